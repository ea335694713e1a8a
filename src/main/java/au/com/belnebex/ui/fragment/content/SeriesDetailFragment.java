/*
 * Builds the series screen: it reads the series fields from its arguments, fills the header, puts
 * a SeriesMediaFragment into media_container and sets up a three-page pager. The standings and
 * teams pages start as EmptyStateFragment placeholders and are swapped for real fragments when
 * they are scrolled to or selected. When the fixtures page calls onFixturesChanged, the fragment
 * takes that page's live match controller, wires it to the watch-live view and refreshes the
 * notify icon. The icon's tag holds the drawable id it is showing, and onNotifyClick reads that
 * tag to decide which way to toggle. Playing a live stream needs a login; if the user is not
 * logged in, the start is handed to DeferredTask and run from onResume once they are.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.PagerTabStrip;
import au.com.belnebex.ui.SocialConnectActivity;
import au.com.belnebex.ui.adapter.TabbedFragmentAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.fragment.EmptyStateFragment;
import au.com.belnebex.ui.fragment.TeamListFragment;
import au.com.belnebex.ui.fragment.SeriesFixturesFragment;
import au.com.belnebex.ui.fragment.MatchMediaFragment;
import au.com.belnebex.ui.fragment.SeriesStandingsFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.LiveVideoView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.DynamicNetworkImageView;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMTextView;
import com.bralevik.common.ui.widget.OMViewPager;

import java.util.Locale;

/**
 * Series screen: a header, a news pane in media_container, and a right-hand pager holding the
 * fixtures tab, a standings tab and a teams tab. It hears from the news pane when it has no articles and from
 * the fixtures tab when its match controller is ready.
 */
public class SeriesDetailFragment extends ContentFragment implements
        SeriesMediaFragment.OnEmptyListener, SeriesFixturesFragment.FixturesListener {

    /**
     * All copied from the fragment arguments in createContentView; a non-empty seriesThemeUrl is
     * what switches on isMatchTheme.
     */
    private String seriesId, seriesName, seriesStatus, seriesLogo, seriesDateRange, seriesUrl,
            seriesThemeUrl;

    private OMViewPager viewPager;
    private PagerTabStrip tabIndicator;
    private TabbedFragmentAdapter pagerAdapter;
    private ViewBuilder viewFinder;
    /**
     * Restored from saved state under "selected tab right" and passed to trackTab in setupTabs.
     */
    private int selectedTab = 0;
    /**
     * Set in setupTabs; onFixturesChanged, updateNotifyIcon and onNotifyClick all query this page,
     * and the first two do nothing while it is null.
     */
    private SeriesFixturesFragment fixturesFragment;
    /**
     * Its tag always holds the drawable resource id it is showing, so onNotifyClick can tell the
     * on state from the off state.
     */
    private ImageView notifyIcon;

    /**
     * Picks the tab style, the divider, the icon colour filter and the recolouring in
     * applyBblTheme, and is passed on to the child fragments.
     */
    private boolean isMatchTheme;
    /**
     * Taken from the fixtures page in onFixturesChanged; while it is null, or while its live
     * stream id is empty, playVideo does nothing.
     */
    private MatchController matchController;

    /**
     * A new instance is made on each floating play.
     */
    private FloatingVideoPlayerView floatingPlayer;

    // Store the pending button tap action until after a user has logged in
    private Runnable pendingTapAction;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The view is inflated with a null root, so layout params come from the layout file alone.
        View view = inflater.inflate(R.layout.fragment_series_detail, null);
        getToolbar().setTitle(R.string.title_series);
        setReceiverRegistered(true);

        notifyIcon = (ImageView) view.findViewById(R.id.notify_icon);
        // Seeds the tag with the off drawable, so the int cast in onNotifyClick works even before
        // updateNotifyIcon has run.
        notifyIcon.setTag(R.drawable.ic_fixtures_notify_series);

        // The fragment must be created with an arguments bundle; if there is none, the reads below
        // throw.
        Bundle args = this.getArguments();
        seriesId = args.getString("seriesId");
        seriesName = args.getString("seriesName");
        seriesStatus = args.getString("seriesStatus");
        seriesLogo = args.getString("seriesLogo");
        seriesDateRange = args.getString("seriesDateRange");
        seriesUrl = args.getString("seriesUrl");
        seriesThemeUrl = args.getString("seriesThemeUrl");

        // Hidden at once when notifications are off; updateNotifyIcon checks the same flag again
        // later.
        if (!CricketApp.isNotificationsEnabled()) {
            notifyIcon.setVisibility(View.GONE);
        }

        // The theme is decided before the pager and strip are built, because the strip's style and
        // divider depend on it.
        if (!TextUtils.isEmpty(seriesThemeUrl)) {
            isMatchTheme = true;
            // MULTIPLY with black darkens the icon for the themed header.
            notifyIcon.setColorFilter(getResources().getColor(R.color.black),
                                      PorterDuff.Mode.MULTIPLY);
        } else {
            notifyIcon.clearColorFilter();
        }

        // right pane
        pagerAdapter = new TabbedFragmentAdapter(getActivity(), getChildFragmentManager());
        viewPager = (OMViewPager) view.findViewById(R.id.viewpager_right);
        viewPager.setAdapter(pagerAdapter);
        // With three tabs, a limit of 3 keeps every page alive, so swapped-in tab content is
        // not torn down when swiping away.
        viewPager.setOffscreenPageLimit(3);

        LinearLayout indicatorRight = (LinearLayout) view.findViewById(R.id.indicator_right);
        // Clears anything the layout placed in the container, so the strip built below is its only
        // child.
        indicatorRight.removeAllViews();
        Context context = getActivity().getApplicationContext();
        // The themed context wrapper gives the strip the match-theme style or the light style.
        int style = (isMatchTheme) ? R.style.CricketTheme_Bbl : R.style.CricketTheme_Light;
        tabIndicator =
                new PagerTabStrip(context, new ContextThemeWrapper(context, style), isMatchTheme);
        indicatorRight.addView(tabIndicator, LinearLayout.LayoutParams.MATCH_PARENT,
                               LinearLayout.LayoutParams.WRAP_CONTENT);
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setDivider((isMatchTheme) ?
                                        R.drawable.fixtures_button_bar_divider_bbl :
                                        R.drawable.fixtures_button_bar_divider);
        // The listener sits on the strip, not on the pager.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Only a settled selection is reported to analytics.
                trackTab(i);
                showTabContent(i);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scrolling also swaps in placeholders, so the page is usually loaded before the
                // selection settles. The repeated calls cost little, because showTabContent does
                // nothing once the page is no longer an EmptyStateFragment.
                showTabContent(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes.
            selectedTab = savedInstanceState.getInt("selected tab right", 0);
        }

        // viewFinder must exist before bindHeader and applyBblTheme, which look up views through
        // it.
        viewFinder = new ViewBuilder(view);
        bindHeader();

        // Runs after tabIndicator is created, because setupTabs calls refreshTabs on it.
        setupTabs();

        showMediaFragment();

        // Runs last, so the theme colours and typeface override what bindHeader and the layout
        // set.
        applyBblTheme();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the pager's current page, which is read back into selectedTab on recreation.
        outState.putInt("selected tab right", viewPager.getCurrentItem());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Large screens keep their layout. On other screens, portrait shows the strip and allows
        // swiping, while landscape hides the strip and locks the pager.
        if (!CommonUtils.isLargeScreen(getActivity())) {
            boolean portrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

            setIndicatorVisible(portrait);

            // The sponsor is hidden in both orientations.
            setSponsorVisible(false);

            ((BaseActivity) getActivity()).setPortraitMode(
                    portrait);

            // disable the swiping listener on the pager.
            viewPager.setSwipeable(portrait);

            ((BaseActivity) getActivity()).updateTabBarLabels(
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    private void setIndicatorVisible(boolean visible) {
        // Looks the strip container up through the activity's views rather than through
        // viewFinder.
        new ViewBuilder(getActivity()).child(R.id.indicator_right).gone(!visible);
    }

    private void bindHeader() {
        FadeInNetworkImageView teamLogo =
                viewFinder.child(R.id.img_team_logo).findView(FadeInNetworkImageView.class);
        // shield_default is the fallback drawable for the logo image view.
        teamLogo.setDefaultImageResId(R.drawable.shield_default);
        teamLogo.setImageUrl(seriesLogo, CricketApp.getImageLoader());
        // The status text view shows the series date range.
        viewFinder.child(R.id.txt_match_status).findView(TextView.class)
                  .setText(seriesDateRange);
        viewFinder.child(R.id.txt_series_name).findView(TextView.class)
                  .setText(seriesName);
    }

    /**
     * Tab order fixes the analytics mapping in trackTab: 0 fixtures, 1 standings, 2 teams. clearPages first
     * keeps repeated calls from duplicating tabs. The adapter is notified before refreshTabs so
     * the strip sees the new page count.
     */
    private void setupTabs() {
        // Reports the restored page before the pages are rebuilt.
        trackTab(selectedTab);
        pagerAdapter.clearPages();

        // A new fixtures page is made on every call, with this fragment as its listener so that
        // onFixturesChanged fires.
        fixturesFragment = new SeriesFixturesFragment();
        fixturesFragment.setListener(this);
        // Passes the seriesId and an empty match id, so the page lists fixtures for the whole
        // series.
        pagerAdapter
                .addMatchFragment(R.string.title_tab_series_fixture, fixturesFragment, seriesId, "",
                                  isMatchTheme);
        // standings and teams content is loaded lazily when its tab is shown.
        pagerAdapter
                .addFragmentByResId(R.string.title_tab_series_standings_tab, new EmptyStateFragment());
        pagerAdapter.addFragmentByResId(R.string.title_tab_series_team, new EmptyStateFragment());
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.refreshTabs();
    }

    /***
     * Show the selected tab's content
     * @param tabId Pager View's Tab Id
     */
    private void showTabContent(int tabId) {
        // This only acts while the page at tabId is still a placeholder. The page title,
        // uppercased, is compared without regard to case against the tab title strings to choose
        // the real fragment. For example, scrolling to page 1, whose title matches
        // title_tab_series_standings_tab, puts a SeriesStandingsFragment with seriesId and
        // isMatchTheme in its place. Later calls for page 1 then fall through, because it is no
        // longer an EmptyStateFragment. An empty adapter returns at once.
        if (pagerAdapter.getCount() > 0
                && pagerAdapter.getItem(tabId) instanceof EmptyStateFragment) {
            if (pagerAdapter.getPageTitle(tabId).toString().toUpperCase(Locale.US)
                            .equalsIgnoreCase(getResources().getString(R.string.title_tab_series_news))) {
                // A news title gets a MatchMediaFragment with the seriesId and an empty match id,
                // and no theme flag.
                Fragment fragment = new MatchMediaFragment();
                // A new fragment has no arguments bundle yet, so one is created before the
                // putString calls.
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putString("matchId", "");
                // The page is replaced, then the adapter is notified, then the strip is refreshed,
                // in the same order setupTabs uses.
                pagerAdapter.replaceFragment(tabId, fragment);
                pagerAdapter.notifyDataSetChanged();
                tabIndicator.refreshTabs();
            } else if (pagerAdapter.getPageTitle(tabId).toString().toUpperCase(Locale.US)
                                   .equalsIgnoreCase(getResources().getString(R.string.title_tab_series_standings_tab))) {
                // The standings page gets the seriesId and the theme flag.
                Fragment fragment = new SeriesStandingsFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putBoolean("isMatchTheme", isMatchTheme);
                pagerAdapter.replaceFragment(tabId, fragment);
                pagerAdapter.notifyDataSetChanged();
                tabIndicator.refreshTabs();
            } else if (pagerAdapter.getPageTitle(tabId).toString().toUpperCase(Locale.US)
                                   .equalsIgnoreCase(getResources().getString(R.string.title_tab_series_team))) {
                // The teams page gets the same two arguments as standings.
                Fragment fragment = new TeamListFragment();
                if (fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle());
                }
                fragment.getArguments().putString("seriesId", seriesId);
                fragment.getArguments().putBoolean("isMatchTheme", isMatchTheme);
                pagerAdapter.replaceFragment(tabId, fragment);
                pagerAdapter.notifyDataSetChanged();
                tabIndicator.refreshTabs();
            }
        }
    }

    private void trackTab(int tabNumber) {
        // Maps page index to screen path: 0 to fixture, 1 to stats, 2 to teams. For a seriesId of
        // 123 on page 1 this tracks "nap/series/123/stats"; any other index is not tracked.
        if (tabNumber == 0) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/fixture");
        } else if (tabNumber == 1) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/stats");
        } else if (tabNumber == 2) {
            AnalyticsTracker.newInstance().trackScreen("nap/series/" + seriesId + "/teams");
        }
    }

    private void showMediaFragment() {
        // The news pane reports back through onEmpty, which recolours the left container.
        Fragment fragment = new SeriesMediaFragment();
        ((SeriesMediaFragment) fragment).setOnEmptyListener(this);
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        fragment.getArguments().putString("seriesId", seriesId);
        fragment.getArguments().putString("matchId", "");
        fragment.getArguments().putBoolean("isMatchTheme", isMatchTheme);

        // Uses the host's fragment manager, not the child manager, and replaces whatever is in
        // media_container; commit schedules the transaction rather than running it at once.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.media_container, fragment);
        transaction.commit();
    }

    private void setupLiveVideo() {
        // Called from onFixturesChanged. While matchController is null, the live view is left
        // unset and no clicks reach playVideo.
        LiveVideoView liveVideoView = viewFinder.child(R.id.media_watch_live)
                                                .findView(LiveVideoView.class);
        MatchCardClickListener listener = (v, mc) -> playVideo(v, mc);
        if (matchController != null) {
            matchController.setListener(listener);
            liveVideoView.setup(matchController);
        }
    }

    /**
     * Acts only on the play image or the video foreground, and reads the matchController field
     * rather than its argument. If the user is logged in, it plays straight away. If not,
     * startVideo is stored as a pending task and the login screen is launched.
     */
    private void playVideo(View view, MatchController matchController) {
        if (view.getId() == R.id.play_img || view.getId() == R.id.view_foreground_video) {
            if (this.matchController != null && !TextUtils
                    .isEmpty(this.matchController.getLiveStreamId())) {
                // Channel 0 is tracked as a free stream; any other channel is tracked as premium.
                AnalyticsTracker.newInstance().trackScreenWithSection(
                        this.matchController.getLiveChannel() == 0 ?
                                "nap/video/stream/free" :
                                "nap/video/stream/premium",
                        this.matchController.getLiveStreamId(), false);
                // Check the user's login status
                if (!CricketApp.getLoginManager().isLoggedIn()) {
                    // Save the pending task so it can be actioned on their return
                    pendingTapAction = () -> startVideo(view);
                    // DeferredTask holds the start; onResume runs it once the user comes back
                    // logged in, or else drops the local reference.
                    DeferredTask.getInstance().setPendingTask(pendingTapAction);
                    SocialConnectActivity.launch(getContext(),
                                                SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                } else {
                    // Playback goes ahead only when checkSocialLogin returns false.
                    if (!VideoPlayerView
                            .checkSocialLogin(getContext(),
                                              this.matchController.getLiveChannel() + "",
                                              this.matchController.getSeriesIdString(),
                                              this.matchController.getMatchIdString())) {
                        if (CricketApp.isFloatingVideoEnabled()) {
                            // The floating view is created before the overlay check; without
                            // overlay permission no player is shown.
                            floatingPlayer = new FloatingVideoPlayerView(getContext());
                            if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
                                CricketApp.getFloatingPlayerManager()
                                          .showFloatingVideoAt(getContext(), floatingPlayer,
                                                        CommonUtils.getViewCenter(view));
                                CricketApp.getFloatingPlayerManager().showFloatingView();
                                floatingPlayer.playVideo(
                                        this.matchController.getLiveStreamId(),
                                        this.matchController.getMatchTitle(), true, null,
                                        this.matchController.getLiveChannel());
                            }
                        } else {
                            // Clears any floating player before the full-screen activity opens at
                            // the tapped view's centre.
                            CricketApp.getFloatingPlayerManager().resetFloatingVideo();
                            VideoPlayerActivity.start(getActivity(), this.matchController.getLiveStreamId(),
                                                      this.matchController.getMatchTitle(), true,
                                                      "",
                                                      this.matchController.getLiveChannel(),
                                                      CommonUtils.getViewCenter(view));
                        }
                    }
                }
            }
        }
    }

    /**
     * We check to see if the user has logged on in the activity return so we can play the video
     * @param view View so we can get the correct centrePos again
     */
    private void startVideo(View view) {
        // Repeats the logged-in path of playVideo for the deferred start. It relies on
        // matchController still being set and uses the view kept from the original tap to place
        // the player.
        if (!VideoPlayerView
                .checkSocialLogin(getContext(), this.matchController.getLiveChannel() + "",
                                  this.matchController.getSeriesIdString(),
                                  this.matchController.getMatchIdString())) {
            if (CricketApp.isFloatingVideoEnabled()) {
                floatingPlayer = new FloatingVideoPlayerView(getContext());
                if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
                    CricketApp.getFloatingPlayerManager()
                              .showFloatingVideoAt(getContext(), floatingPlayer, CommonUtils.getViewCenter(view));
                    CricketApp.getFloatingPlayerManager().showFloatingView();
                    floatingPlayer.playVideo(this.matchController.getLiveStreamId(),
                                             this.matchController.getMatchTitle(), true, null,
                                             this.matchController.getLiveChannel());
                }
            } else {
                CricketApp.getFloatingPlayerManager().resetFloatingVideo();
                VideoPlayerActivity.start(getActivity(), this.matchController.getLiveStreamId(),
                                          this.matchController.getMatchTitle(), true,
                                          "",
                                          this.matchController.getLiveChannel(),
                                          CommonUtils.getViewCenter(view));
            }
        }
    }

    private void applyBblTheme() {
        // The colours and typeface are loaded on every call, but they are applied only in the
        // match theme.
        int color = getResources().getColor(R.color.black);
        int colorDarkGrey = getResources().getColor(R.color.color_charcoal_black);
        int colorYellow = getResources().getColor(R.color.verdict_yellow);

        String FONT_BERTHOLD_MEDIUM = "fonts/berthold-city-medium.ttf";
        Typeface tfMedium =
                Typeface.createFromAsset(getResources().getAssets(), FONT_BERTHOLD_MEDIUM);

        if (isMatchTheme) {
            // Black Header and Vertical Separators
            viewFinder.child(R.id.left_container_envelope).getView().setBackgroundColor(color);
            viewFinder.child(R.id.news_label).getView().setBackgroundColor(color);
            ((OMTextView) viewFinder.child(R.id.news_label)
                                    .getView()).setTextColor(colorYellow);
            viewFinder.child(R.id.viewpager_right).getView().setBackgroundColor(color);
            viewFinder.child(R.id.left_container).getView()
                      .setBackgroundColor(colorDarkGrey);
            viewFinder.getView().setBackgroundColor(colorDarkGrey);

            // BBL Header Image
            CricketApp.getInstance();
            // seriesId must parse as an int, or NumberFormatException is thrown; the returned
            // theme is used without a null check.
            Theme currentTheme = CricketApp.getTheme(Integer.parseInt(seriesId));

            DynamicNetworkImageView seriesHeaderBg =
                    viewFinder.child(R.id.series_header_bg).findView
                            (DynamicNetworkImageView.class);

            seriesHeaderBg.setDefaultImageResId(R.drawable.bbl_concrete_bg);
            // The theme's tablet banner is loaded over bbl_concrete_bg, which serves as the
            // default image.
            seriesHeaderBg.setImageUrl(currentTheme.tabletBanner, CricketApp.getImageLoader());

            viewFinder.child(R.id.txt_match_status).textColor(color);
            viewFinder.child(R.id.txt_series_name).textColor(color);
            viewFinder.child(R.id.txt_series_name).findView(TextView.class)
                      .setTypeface(tfMedium);
            // The series name is set to 24sp in the theme font.
            viewFinder.child(R.id.txt_series_name).findView(TextView.class).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            viewFinder.child(R.id.card_separator).getView().setBackgroundColor(color);
            viewFinder.child(R.id.right_vertical_sep).getView().setBackgroundColor(color);

            // Asks the activity to rebuild its options menu after the themed colours are applied.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onContextReady(Context context) {}

    @Override
    public void onFixturesChanged() {
        // Ignored until setupTabs has made the fixtures page. Each report clears loading, takes
        // the live match again, rewires the watch-live view and refreshes the icon.
        if (fixturesFragment != null) {
            setLoading(false);
            matchController = fixturesFragment.getLiveMatchWithReplay();
            setupLiveVideo();
            updateNotifyIcon();
        }
    }

    private void updateNotifyIcon() {
        // When notifications are off, the icon stays hidden and gets no click handler.
        if (!CricketApp.isNotificationsEnabled()) {
            notifyIcon.setVisibility(View.GONE);
            return;
        }

        if (fixturesFragment != null) {
            // The active drawable shows when every fixture is followed. The tag is kept in step
            // with the drawable, and the icon is shown only while upcoming matches exist.
            int resId = fixturesFragment.allFollowed() ?
                    R.drawable.ic_fixtures_notify_series_active :
                    R.drawable.ic_fixtures_notify_series;
            notifyIcon.setImageResource(resId);
            notifyIcon.setTag(resId);
            notifyIcon.setVisibility(
                    fixturesFragment.hasUpcomingMatches() ? View.VISIBLE : View.GONE);

            if (isMatchTheme) {
                notifyIcon
                        .setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                notifyIcon.clearColorFilter();
            }

            // The click handler is set again on every refresh.
            notifyIcon.setOnClickListener(v -> onNotifyClick(v));
        }
    }

    private void onNotifyClick(View v) {
        // The tag flips to the other drawable, and the follow state is pushed to every fixture
        // through setAllFollowed; only turning alerts on shows a tip.
        if ((int) notifyIcon.getTag() == R.drawable.ic_fixtures_notify_series_active) {
            // turn off notifications
            notifyIcon.setImageResource(R.drawable.ic_fixtures_notify_series);
            notifyIcon.setTag(R.drawable.ic_fixtures_notify_series);
            fixturesFragment.setAllFollowed(false);
            if (isMatchTheme) {
                notifyIcon
                        .setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                notifyIcon.clearColorFilter();
            }
        } else {
            // turn on notifications
            notifyIcon.setImageResource(R.drawable.ic_fixtures_notify_series_active);
            notifyIcon.setTag(R.drawable.ic_fixtures_notify_series_active);
            fixturesFragment.setAllFollowed(true);
            // The series name fills the txt_series_alerts_on format string.
            String message = String.format(getString(R.string.txt_series_alerts_on), seriesName);
            if (isMatchTheme) {
                notifyIcon
                        .setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                notifyIcon.clearColorFilter();
            }
            showTip(message);
        }
    }

    private void showTip(String message) {
        // inflate the layout of the popup window
        LayoutInflater inflater =
                LayoutInflater.from(getActivity());
        // Inflated with a null root, so the popup takes the size of its wrapped content.
        View popupView = inflater.inflate(R.layout.tip_layout, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // show the popup window
        int[] location = new int[2];
        notifyIcon.getLocationOnScreen(location);
        // The popup sits just below the icon: an icon whose top is at y 300 px and whose height is
        // 48 gives y 348, placed against the right edge because of Gravity.RIGHT with x 0.
        int y = location[1] + notifyIcon.getHeight();

        popupWindow.showAtLocation(notifyIcon, Gravity.TOP | Gravity.RIGHT, 0, y);

        // set the text
        TextView tipText = (TextView) popupView.findViewById(R.id.tip_text);
        // The text is set after the popup is shown, which still works because it is a view already
        // in the popup.
        tipText.setText(message);

        // automatically dismiss the window after a delay
        viewFinder.getView().postDelayed(() -> dismissPopup(popupWindow), 2000);
    }

    /**
     * Posted from showTip through the root view 2000 ms after showing.
     */
    private static void dismissPopup(PopupWindow toDismiss) {
        toDismiss.dismiss();
    }

    @Override
    public void onEmpty() {
        // Called when the news pane has no articles: the left container turns charcoal in the
        // match theme and white otherwise.
        if (isMatchTheme) {
            viewFinder.child(R.id.left_container).getView()
                      .setBackgroundColor(getResources().getColor(R.color.bbl_charcol));
        } else {
            viewFinder.child(R.id.left_container).getView()
                      .setBackgroundColor(getResources().getColor(com.brightcove.ima.R.color.white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingTapAction is set only when a tap needed a login. On return, a logged-in user gets
        // the deferred start run, and otherwise the pending action is dropped.
        if (pendingTapAction != null) {
            if (CricketApp.getLoginManager().isLoggedIn()) {
                // The user has logged in so play out the pending action
                DeferredTask.getInstance().runPendingTask();
            } else {
                // The user didn't complete the log in process so clear the
                // pending action
                pendingTapAction = null;
            }
        }
    }
}
