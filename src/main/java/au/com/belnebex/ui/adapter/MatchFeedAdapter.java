package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.ui.adapter.binder.MatchControllerBinder;

/**
 * Adapter that provides the match items in the match feed.
 */
public class MatchFeedAdapter extends ViewTypeBinderAdapter<Object> {

    private FixturesController matchSource;
    private Context context;

    /**
     * The context is kept so createBinder can build binders later, when the list asks for them.
     */
    public MatchFeedAdapter(Context context, FixturesController matchSource) {
        super(context);
        this.matchSource = matchSource;
        this.context = context;
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        super.bindView(context, view, viewHolder, position);
    }


    @Override
    public int getCount() {
        // No null check here, so matchSource must be set whenever the list asks for its count.
        return matchSource.getFilteredCount();
    }

    @Override
    public Object getItem(int position) {
        return getMatch(position);
    }

    @Override
    protected ItemBinder createBinder(int viewType) {
        // Every view type gets a MatchControllerBinder, so this feed has only match rows.
        return new MatchControllerBinder(context, matchSource);
    }

    /**
     * Get the match that is associated with a list position.
     * @param globalIndex where the index is in terms of the combined list of items
     * @return the match, or null when there are no matches
     */
    public Match getMatch(int globalIndex) {

        // No ads are interleaved, so the list position is used directly as the index into the
        // filtered matches.
        if (matchSource == null || matchSource.getFilteredMatches().isEmpty()) {
            return null;
        }
        // find the matching match for this index...
        return matchSource.getFilteredMatches().get(globalIndex);
    }

    public void setMatchSource(FixturesController matchSource) {
        this.matchSource = matchSource;
        this.notifyDataSetChanged();
    }
}
