package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.View;

import au.com.belnebex.api.controller.match.FixturesController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.ui.adapter.binder.IabAdBinder;
import au.com.belnebex.ui.adapter.binder.MatchControllerBinder;
import au.com.belnebex.util.AdUnitBuilder;

import com.google.android.gms.ads.AdSize;

/**
 * Adapter that provides views for match feed with ads.
 */
public class MatchAdFeedAdapter extends ViewTypeBinderAdapter<Object> {

    /**
     * View types must run from 0 to getViewTypeCount() - 1, which is why there are two constants
     * and getViewTypeCount returns 2.
     */
    private static final int VIEW_TYPE_MATCH = 0;
    private static final int VIEW_TYPE_IAB_AD = 1;
    private FixturesController matchSource;
    private Context context;

    public MatchAdFeedAdapter(Context context, FixturesController matchSource) {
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
        // Matches plus ad rows. For example, 7 filtered matches give 7 / 3 = 2 ads, so 9 rows,
        // with ads at positions 3 and 7.
        return matchSource.getFilteredCount() + countAdSlots(matchSource.getFilteredCount());
    }

    @Override
    public Object getItem(int position) {
        return getMatch(position);
    }

    @Override
    protected ItemBinder createBinder(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_MATCH:
                return new MatchControllerBinder(context, matchSource);
            case VIEW_TYPE_IAB_AD:

                // A new ad binder is built each time the ad type is first needed. It uses the
                // matches screen and the medium rectangle size.
                AdUnitBuilder.AdUnitConfigBuilder adUnitConfigBuilder = new AdUnitBuilder.AdUnitConfigBuilder()
                        .setScreenType(AdUnitBuilder.ScreenType.MATCHES)
                        .setCategoryType(AdUnitBuilder.AdCategoryType.MEDIUM_RECTANGLE)
                        .setAdSize(AdSize.MEDIUM_RECTANGLE);
                return new IabAdBinder(adUnitConfigBuilder.build());
            default:
                // Not reached, because getItemViewType only returns the two constants above.
                throw new IllegalArgumentException();
        }
    }

    public void setMatchSource(FixturesController matchSource) {
        this.matchSource = matchSource;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int globalIndex) {

        int adSlots = countAdSlots(matchSource.getFilteredCount());

        if (isAdPosition(globalIndex)){
            return VIEW_TYPE_IAB_AD;
        }
        else {
            return VIEW_TYPE_MATCH;
        }
    }

    /**
     * Returns the match shown at the given list position.
     *
     * @param globalIndex where the index is in terms of the combined list of items
     *
     * @return the match, or null when there is none.
     */
    public Match getMatch(int globalIndex) {

        // No source or no filtered matches gives null for every position.
        if (matchSource == null || matchSource.getFilteredMatches().isEmpty()) {
            return null;
        }

        int adSlots = globalIndex / 4;
        int matchIndex = globalIndex - adSlots;

        // step back when the position itself is an ad slot
        if (getItemViewType(globalIndex) == VIEW_TYPE_IAB_AD) {
            matchIndex--;
        }

        // An index at or past the end of the filtered list gives null instead of throwing.
        if (matchIndex < matchSource.getFilteredMatches().size()) {
            return matchSource.getFilteredMatches().get(matchIndex);
        } else {
            return null;
        }
    }

    /**
     * Every fourth position is an ad.
     *  @param globalIndex
     */
    private boolean isAdPosition(int globalIndex) {
        // Positions 3, 7, 11 and so on are ads, so three match rows come before each ad.
        return (globalIndex + 1) % 4 == 0;
    }

    /**
     * Number of ad slots for the given item count: none below three, then one per three items.
     *
     * @param itemCount
     *
     */
    private int countAdSlots(int itemCount) {
        if(itemCount < 3){
            return 0;
        }
        // 2+1 is 3. For example, 2 items give 0 ads, 3 give 1 ad, 8 give 2 ads and 9 give 3 ads.
        return (itemCount) / (2+1);
    }
}
