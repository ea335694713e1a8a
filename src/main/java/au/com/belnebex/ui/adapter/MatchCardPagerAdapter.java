/*
 * Pages through HomeMatchCardView cards, one per match from a MatchCardProvider, and opens the
 * match detail screen when a card is clicked. bindView stores each card's position as its tag, and
 * getItemPosition reads that tag back to set the card up again with the provider's current
 * controller before deferring to the base class. setMatchSource replaces the provider, registers
 * the click listener on it, then refreshes.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.view.HomeMatchCardView;
import au.com.belnebex.components.home.ui.MatchCardProvider;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.listener.MatchCardClickListener;

public class MatchCardPagerAdapter extends BaseCardPagerAdapter implements MatchCardClickListener {

    /**
     * Null when the context-only constructor is used; getCount returns 0 until a provider is set.
     */
    private MatchCardProvider matchSource;

    public MatchCardPagerAdapter(Context context) {
        super(context);
    }

    public MatchCardPagerAdapter(MatchCardProvider matchSource, Context context) {
        this(context);
        this.matchSource = matchSource;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return new HomeMatchCardView(inflater.getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        MatchController match = matchSource.getMatchController(position);
        HomeMatchCardView matchView = (HomeMatchCardView) view;
        // getItemPosition unboxes this tag, so every card must pass through bindView before the
        // pager asks for its position.
        matchView.setTag(position);
        matchView.setup(match);
    }

    @Override
    public int getCount() {
        if (matchSource == null) {
            return 0;
        }
        return matchSource.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        HomeMatchCardView matchView = (HomeMatchCardView) object;
        MatchController match = matchSource.getMatchController(((Integer) matchView.getTag()).intValue());
        // A null controller leaves the card showing what it was last bound with.
        if (match != null) {
            matchView.setup(match);
        }
        return super.getItemPosition(object);
    }

    @Override
    public void onMatchCardClick(View extraViews, MatchController controller) {
        // Only the clicked controller is used; the extra view is ignored.
        MatchDetailActivity.start(
            getContext(),
            controller.getSeriesIdString(), controller.getMatchIdString(),
            controller.getMatchTitle(), controller.hasSeriesTheme());
    }

    public void setMatchSource(MatchCardProvider matchSource, MatchCardClickListener listener) {
        this.matchSource = matchSource;
        // The listener lives on the provider, so the provider passed in must be non-null.
        this.matchSource.setListener(listener);
        notifyDataSetChanged();
    }
}
