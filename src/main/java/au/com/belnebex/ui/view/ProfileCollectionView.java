/*
 * Pages through player cards in a ViewPager with a circle indicator. It also binds the current
 * bowler card, and on large screens the previous bowler card. The first setup call creates the
 * adapter and wires the pager and the indicator. Every call hands the controller to the adapter
 * and hides the view when there are no cards. A change in card count makes the pager jump to the
 * controller's highlight index. Each call then reattaches the adapter, keeps the page position,
 * refreshes the title, and swaps in one page listener that updates the title and logs swipes.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.ui.adapter.PlayerCardPagerAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class ProfileCollectionView extends RelativeLayout {
    private static final String TAG = ProfileCollectionView.class.getSimpleName();
    private ViewPager pager;
    private com.viewpagerindicator.CirclePageIndicator indicator;
    private ViewBuilder viewFinder;
    private PlayerCardPagerAdapter adapter;
    private MatchSummaryController matchController;
    /**
     * The page last known to this view; the listener compares against it so that only real page
     * changes are logged.
     */
    private int currentPage;
    /**
     * The card count from the last non-empty setup. A value of 0 means no count has been recorded
     * yet.
     */
    private int lastCount;
    /**
     * Kept so the next setup can remove this listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public ProfileCollectionView(Context context) {
        super(context);
        inflateLayout();
    }

    public ProfileCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ProfileCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public void setup(MatchSummaryController controller) {
        // A null controller field marks the first call, so the adapter and the indicator are
        // created only once.
        if (matchController == null) {
            matchController = controller;
            adapter = new PlayerCardPagerAdapter(getContext());
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            adapter.setController(matchController);
            int highlightIndex = matchController.getHighlightIndex();
            // Index 0 is skipped because it is already the pager's starting page.
            if (highlightIndex > 0) {
                 pager.setCurrentItem(highlightIndex);
            }
        } else {
            matchController = controller;
            adapter.setController(matchController);
        }

        if (adapter.getCount() > 0) {
            // The first non-empty count is only recorded. Later, a change in count, such as 3 to 4
            // cards, moves the pager to the highlight index again.
            if (lastCount == 0) {
                lastCount = adapter.getCount();
            } else {
                if (lastCount != adapter.getCount()) {
                    lastCount = adapter.getCount();
                    int highlightIndex = matchController.getHighlightIndex();
                    if (highlightIndex > 0) {
                        pager.setCurrentItem(highlightIndex);
                    }
                }
            }
            // The bowler cards are bound, and this view is shown, only while the adapter has
            // cards.
            bindBowlers();
            viewFinder.gone(false);
        } else {
            viewFinder.gone(true);
        }

        // The current index is saved first so it survives the adapter being set again, which makes
        // the pager rebuild its pages.
        currentPage = pager.getCurrentItem();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        updateTitle(currentPage);
        // Each setup call replaces the previous listener, so onPageSelected runs once per swipe.
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe is logged only when the position differs from the stored page; the title
                // is refreshed either way.
                if (currentPage != position) {
                    currentPage = position;
                    AnalyticsTracker.newInstance().trackEvent("UI Action", "Swipe", "/matches/match/summary/batting");
                }
                updateTitle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void inflateLayout() {
        LayoutInflater inflater =
                LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_profile_collection, this, true);
        setBackgroundResource(R.color.white);
        // Stops child views from taking focus, so focus does not move into the pager's cards.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        viewFinder = new ViewBuilder(this);
        // Starts hidden until setup finds at least one card.
        viewFinder.gone(true);
        pager = viewFinder.child(R.id.viewpager)
                .findView(ViewPager.class);
        indicator = (com.viewpagerindicator.CirclePageIndicator) viewFinder
                .child(R.id.indicator).getView();
    }

    private void bindBowlers() {
        CardData card = matchController.getCurrentBowlerCard();
        // Without a current bowler card, neither bowler card is bound, and that includes the
        // previous bowler card.
        if (card != null) {
            // The layout holds a different bowler view class on large screens, so the class given
            // to findView has to match the screen size.
            if (CommonUtils.isLargeScreen(getContext())) {
                viewFinder.child(R.id.card_current_bowler)
                        .findView(CurrentBowlersViewTablet.class)
                        .bind(matchController, card);
            }
            else {
                viewFinder.child(R.id.card_current_bowler)
                        .findView(CurrentBowlersView.class)
                        .bind(matchController, card);
            }
            bindPreviousBowler();
        }
    }

    private void bindPreviousBowler() {
        // On smaller screens the previous bowler card is never bound here.
        if (CommonUtils.isLargeScreen(getContext())) {
            viewFinder.child(R.id.card_previous_bowler)
                    .findView(PreviousBowlersViewTablet.class)
                    .bind(matchController, matchController.getCurrentBowlerDetail());
        }
    }

    private void updateTitle(int position) {
        // Skips layouts that have no title view, and an empty adapter, before asking for a page
        // title.
        if (viewFinder.child(R.id.card_title).getView() != null &&
                adapter.getCount() > 0) {
            //noinspection ResourceType
            viewFinder.child(R.id.card_title)
                    .findView(TextView.class)
                    .setText(adapter.getCardTitle(position));
        }
    }
}
