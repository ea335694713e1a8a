/*
 * Hosts a match detail screen, using TabletMatchDetailFragment on large screens and
 * MatchDetailFragment otherwise, with the launch extras as its arguments. The start overloads fill
 * in defaults and funnel into one that builds the intent. The activity also keeps state its
 * fragments reach through getters and setters: the MatchDetailController, selected tab and two
 * titles. Large screens are held in landscape, show a toolbar without a title and give Back to a
 * one-shot backHandler. Smaller screens slide when asked and lock scorecards to portrait while
 * fragments are resumed.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.LiveStreamManager;
import au.com.belnebex.api.controller.match.MatchDetailController;
import au.com.belnebex.ui.fragment.MatchDetailFragment;
import au.com.belnebex.ui.fragment.ScorecardsFragment;
import au.com.belnebex.ui.fragment.content.TabletMatchDetailFragment;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class MatchDetailActivity extends ToolbarActivity {

    private MatchDetailController matchData;
    private Fragment contentFragment;
    private int selectedTab;
    private String matchTitle = "";
    private String displayTitle = "";
    private String matchId;
    private boolean showAnimation;

    /**
     * Defaults to tab 0, no wrap article and no animation.
     */
    public static void start(Context context, String seriesId, String matchId,
                             String matchName, boolean isMatchTheme) {
        start(context, seriesId, matchId,
                matchName, isMatchTheme, 0);
    }

    public static void start(Context context, String seriesId, String matchId,
                             String matchName, boolean isMatchTheme, int defaultTab) {
        start(context, seriesId, matchId,
                matchName, isMatchTheme, defaultTab, false);
    }

    public static void start(Context context, String seriesId, String matchId,
                             String matchName, boolean isMatchTheme, int defaultTab,
                             boolean isWrapArticle) {
        start(context, seriesId, matchId,
                matchName, isMatchTheme, defaultTab, isWrapArticle, false);
    }

    /**
     * Every overload ends here; onCreate turns all these extras into the content fragment's
     * arguments.
     */
    public static void start(Context context, String seriesId, String matchId,
                             String matchName, boolean isMatchTheme, int defaultTab,
                             boolean isWrapArticle, boolean showAnimation) {
        Intent intent = new Intent(context, MatchDetailActivity.class);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("matchId", matchId);
        intent.putExtra("matchName", matchName);
        intent.putExtra("isMatchTheme", isMatchTheme);
        intent.putExtra("defaultTab", defaultTab);
        intent.putExtra("isWrapArticle", isWrapArticle);
        intent.putExtra("isShowAnimation", showAnimation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so hasLiveStream can ask about this match.
        matchId = getIntent().getStringExtra(
                "matchId");
        if (CommonUtils.isLargeScreen(this)) {
            // large screens stay in landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // Only smaller screens read the animation flag. On large screens showAnimation stays
            // false, so neither the enter nor the exit slide runs there.
            showAnimation = getIntent().getExtras().getBoolean("isShowAnimation", false);
        }
        if(showAnimation){
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
        // A fragment already on screen, for example after recreation, is reused instead of adding
        // a new one. This keeps contentFragment pointing at the live instance for the resume and
        // pause hooks.
        if (getCurrentFragment() == null) {
            if (CommonUtils.isLargeScreen(this)) {
                contentFragment = new TabletMatchDetailFragment();

            } else {
                contentFragment = new MatchDetailFragment();
            }
            // Every launch extra, including seriesId, matchName and defaultTab, reaches the
            // fragment as an argument.
            contentFragment.setArguments(getIntent().getExtras());
            showFragment(contentFragment);

        } else {
            contentFragment = getCurrentFragment();
        }
    }

    @Override
    public void configureActionBar() {
        // On large screens the right drawer is pushed down by the action bar height and the drawer
        // layout's top margin is cleared. Each margin changes only when its params have the
        // expected type; otherwise it is left as is.
        if (CommonUtils.isLargeScreen(this)) {
            ViewGroup rightDrawer = (ViewGroup) findViewById(R.id.right_drawer_container);
            ViewGroup.LayoutParams layoutParams = rightDrawer.getLayoutParams();
            if (layoutParams instanceof DrawerLayout.LayoutParams) {
                ((DrawerLayout.LayoutParams) layoutParams).topMargin = (int) getResources().getDimension(R.dimen.action_bar_height);
            }
            ViewGroup drawerLayout = (ViewGroup) findViewById(R.id.drawer_layout);
            ViewGroup.LayoutParams drawerLayout_layoutParams = drawerLayout.getLayoutParams();
            if (drawerLayout_layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) drawerLayout_layoutParams).topMargin = 0;
            }

            // hide the title text
            getToolbar().setTitle("");
        } else {
            super.configureActionBar();

        }
    }

    @Override
    public void resetToolbar() {
        // Large screens skip the base reset, keeping the toolbar without a title that
        // configureActionBar set up.
        if (!CommonUtils.isLargeScreen(MatchDetailActivity.this)) {
            super.resetToolbar();
        }
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
        // This local shadows the field: this.contentFragment is the host fragment, and the local
        // is the child it currently shows.
        Fragment contentFragment = null;
        if(this.contentFragment instanceof TabletMatchDetailFragment){
            contentFragment = ((TabletMatchDetailFragment)this.contentFragment).getCurrentFragment();
        }
        else if(this.contentFragment instanceof MatchDetailFragment){
            contentFragment = ((MatchDetailFragment)this.contentFragment).getCurrentFragment();
        }

        // On smaller screens a shown ScorecardsFragment is locked to portrait while fragments are
        // resumed; onFragmentPaused unlocks it again.
        if (!CommonUtils.isLargeScreen(MatchDetailActivity.this)) {
            if (contentFragment != null && contentFragment instanceof ScorecardsFragment) {
                ((ScorecardsFragment) contentFragment).setPortraitLocked(true);
            }
        }
    }

    @Override
    protected void onFragmentPaused() {
        super.onFragmentPaused();
        Fragment contentFragment = null;
        if(this.contentFragment instanceof TabletMatchDetailFragment){
            contentFragment = ((TabletMatchDetailFragment)this.contentFragment).getCurrentFragment();
        }
        else if(this.contentFragment instanceof MatchDetailFragment){
            contentFragment = ((MatchDetailFragment)this.contentFragment).getCurrentFragment();
        }
        // Reverses the lock set in onFragmentResumed, for the same child and the same screen
        // sizes.
        if (!CommonUtils.isLargeScreen(MatchDetailActivity.this)) {
            if (contentFragment != null && contentFragment instanceof ScorecardsFragment) {
                ((ScorecardsFragment) contentFragment).setPortraitLocked(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On large screens a registered handler takes one Back press and the next press finishes
        // the activity. Smaller screens use normal Back and add the reverse slide if the screen
        // slid in.
        if (CommonUtils.isLargeScreen(this)) {
            if (backHandler != null) {
                backHandler.onBackPressed();
                // reset it, it's a one hit field
                backHandler = null;
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
            if(showAnimation) {
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        }
    }

    /**
     * Null until a fragment stores one through setMatchData.
     */
    public MatchDetailController getMatchData() {
        return matchData;
    }

    public void setMatchData(MatchDetailController matchData) {
        this.matchData = matchData;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Only stored here, for fragments to read back through getSelectedTab.
     */
    public void setSelectedTab(int selectTab) {
        this.selectedTab = selectTab;
    }

    public void setMatchInfo(String matchTitle, String displayTitle) {
        this.matchTitle = matchTitle;
        this.displayTitle = displayTitle;
    }

    /**
     * Returns displayTitle when asked, otherwise matchTitle. Both are empty strings until
     * setMatchInfo runs.
     */
    public String getDisplayName(boolean useDisplayTitle) {
        return useDisplayTitle ? displayTitle:matchTitle;
    }

    @Override
    public boolean hasLiveStream() {
        // True only when the manager reports streams exist and has one for this matchId. Any other
        // state returns false without asking about the match.
        if(CricketApp.getLiveStreamManager().getLiveStreamState() == LiveStreamManager.LIVE_STREAM.EXISTS){
            return CricketApp.getLiveStreamManager().hasLiveStreams(matchId);
        }
        return false;
    }
}
