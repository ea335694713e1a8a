/*
 * Builds the screen in a fixed order in onCreate: toolbar, left drawer list, the right live-drawer
 * fragment (reused after recreation), and one TabView per tab. Only then, for a fresh plain
 * MainActivity, does it open HOME and handle the launch intent. Drawer rows, tabs and the section
 * extra all end in navigateTo or showTabFragment, which swap content_container through
 * showFragment and then call updateNavigation. The selection state is currentItem, settingsShown
 * and TabHandler's current tab; onFragmentResumed corrects currentItem from whichever fragment
 * actually resumed. Push alerts wait in pendingAlert until onPostResume. Radio requests wait in
 * pendingRadio until the live-stream state is known and no stored session is still being restored.
 */
package au.com.belnebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import au.com.belnebex.CricketApp;
import au.com.belnebex.LiveStreamManager;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.components.fixtures.FixtureStreamController;
import au.com.belnebex.components.livestreams.LiveStreamsFragment;
import au.com.belnebex.ui.fragment.FixturesSubTabFragment;
import au.com.belnebex.ui.listener.ActionCallback;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.ui.view.NavigationDrawerItemView;
import au.com.belnebex.ui.view.TabView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.RadioServiceHelper;
import au.com.belnebex.util.TabHandler;

import com.cricketnetwork.R;
import com.urbanairship.UAirship;

/**
 * The main screen: the sections of NavigationDrawerItem in a navigation drawer and a bottom tab
 * bar, the section's phone or tablet fragment in content_container, and the live drawer
 * (LiveStreamsFragment) in right_drawer_container. It also opens the screen that the "action"
 * extra of a widget, push or radio notification names.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private ViewGroup tabBar;
    private DrawerAdapter drawerAdapter;
    /**
     * The section shown now, set by navigateTo and corrected by onFragmentResumed; drawer rows
     * compare against its label to mark the selected row.
     */
    private NavigationDrawerItem currentItem;
    /**
     * Run by onBackPressed on each back press that does not just close a drawer.
     */
    private ActionCallback actionCallback;
    /**
     * Together with drawerIndicatorEnabled, decides whether the left indicator is the drawer
     * button or the back arrow.
     */
    private boolean topLevel = true;
    private boolean drawerIndicatorEnabled = true;
    /**
     * While true, the SETTINGS row is the selected drawer row whatever currentItem is.
     */
    private boolean settingsShown;
    /**
     * At most one alert waits; a newer show_ca_notifications intent replaces an unsent one.
     */
    private Intent pendingAlert;
    private LiveStreamsFragment liveStreams;
    /**
     * Null when no radio is waiting, empty for any live match with a radio, otherwise the match id
     * to look for.
     */
    private String pendingRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getLayoutResId so a subclass can supply another layout, as long as it keeps the ids
        // looked up below.
        setContentView(getLayoutResId());

        toolbarContainer = findViewById(R.id.toolbar_container);
        // The toolbar and its background image are found inside toolbar_container, so that
        // container must exist in the layout.
        toolbar = (AppToolbar) toolbarContainer.findViewById(R.id.toolbar);
        toolbarImage = (ImageView) toolbarContainer.findViewById(R.id.actionbar_img_bg);
        if (shouldShowActionBar()) {
            // Subclasses returning false keep the toolbar as a plain view rather than making it
            // the support action bar.
            setSupportActionBar(toolbar);
        }
        toolbar.setParentView(toolbarContainer);
        configureActionBar();
        setToolbarVisible(isToolbarVisible());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerAdapter = new DrawerAdapter();
        drawerList.setAdapter(drawerAdapter);
        // A drawer row click goes through navigateTo, the same path as the tabs and the section
        // extra.
        drawerList.setOnItemClickListener((parent, view, position, id) -> navigateTo(drawerAdapter.getItem(position)));
        setDrawerEnabled(useNavDrawer());

        liveStreams = (LiveStreamsFragment) getSupportFragmentManager().findFragmentById(R.id.right_drawer_container);
        // After recreation the fragment manager restores the live drawer, so a new one is made
        // only when none is found and only one instance exists.
        if (liveStreams == null) {
            Bundle args = new Bundle();
            // The Handler is created on the main thread, so results sent to this receiver are
            // delivered on it.
            args.putParcelable("RadioOperationReceiver", new ResultReceiver(new Handler()));
            liveStreams = (LiveStreamsFragment) Fragment.instantiate(this, LiveStreamsFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer_container, liveStreams).commit();
        }
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Only the right drawer's open and close reach the live drawer; the left
                // navigation drawer's are ignored.
                if (drawerView.getId() == R.id.right_drawer_container) {
                    liveStreams.onVisibilityChanged(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView.getId() == R.id.right_drawer_container) {
                    liveStreams.onVisibilityChanged(false);
                }
            }
        });

        tabBar = (ViewGroup) findViewById(R.id.tab_bar);
        for (TabHandler.Tab tab : TabHandler.Tab.values()) {
            // Tabs are added in enum order while their id is at most TAB_SETTINGS's id; tabs with
            // a higher id are left off the bar. Weight 1 and width 0 share the width evenly.
            if (tab.mTabId <= TabHandler.Tab.TAB_SETTINGS.mTabId) {
                TabView tabView = new TabView(this);
                tabView.setTab(tab);
                tabView.setTabListener(this::selectTab);
                tabBar.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        // Skipped when restoring state, where the fragment manager brings back the content, and
        // for subclasses, which open their own content.
        if (savedInstanceState == null && getClass() == MainActivity.class) {
            navigateTo(section("HOME"));
            handleAction(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls, such as playLiveStream's matchId lookup, read the
        // newest intent.
        setIntent(intent);
        handleAction(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Asked on every resume. The callback starts a waiting radio once the state is known, and
        // onPause clears the listener again.
        CricketApp.getLiveStreamManager().requestLiveStreamCheck(this::onLiveStreamChecked);
        // The content fragments listen for push alerts only while resumed.
        if (pendingAlert != null) {
            Intent alert = pendingAlert;
            pendingAlert = null;
            sendBroadcast(alert);
        }
    }

    @Override
    protected void onPause() {
        onFragmentPaused();
        CricketApp.getLiveStreamManager().clearListener();
        super.onPause();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Section and detail screens take their titles from their fragments.
     */
    @Override
    public void applyTitle() {
    }

    protected boolean useNavDrawer() {
        return true;
    }

    protected boolean shouldShowActionBar() {
        return true;
    }

    /**
     * Opens the screen named by the "action" extra, or the section named by "section".
     */
    private void handleAction(Intent intent) {
        String sectionName = intent.getStringExtra("section");
        if (sectionName != null) {
            // The section is opened before the action, so an action can override it; for example,
            // section=NEWS with action=show_match_list ends on the Scores tab.
            navigateTo(section(sectionName));
        }
        String action = intent.getStringExtra("action");
        if (action == null) {
            return;
        }
        // Removed once read, so handling the same intent again does not repeat the action.
        intent.removeExtra("action");
        // An action matching no case is dropped silently.
        switch (action) {
            case "show_match_list":
                selectTab(TabHandler.Tab.TAB_SCORE);
                break;
            case "listen_radio":
            case "show_radio":
                // Home, and the live match's radio (the radio notification's match)
                navigateTo(section("HOME"));
                playLiveRadio(intent.getStringExtra("MatchId"));
                break;
            case "match_detail":
                MatchDetailActivity.start(this, intent.getStringExtra("seriesId"), intent.getStringExtra("matchId"),
                        intent.getStringExtra("name"), intent.getBooleanExtra("hasTheme", false));
                break;
            case "news_detail":
                NewsArticleActivity.openSingleNews(this, intent.getStringExtra("newsUrl"), intent.getStringExtra("title"),
                        intent.getStringExtra("id"), intent.getStringExtra("imgUrl"), intent.getStringExtra("time"), true);
                break;
            case "show_ca_notifications":
                // Sent the way IntentReceiver broadcasts alerts to a running app.
                pendingAlert = new Intent(UAirship.getPackageName() + ".ca.notification");
                pendingAlert.setPackage(getPackageName());
                // Carries every remaining extra of the notification intent; the action extra was
                // already removed above.
                pendingAlert.putExtras(intent.getExtras());
                break;
        }
    }

    /**
     * The section of that name; a section left out of the build gives the first one (home).
     */
    private static NavigationDrawerItem section(String name) {
        for (NavigationDrawerItem item : NavigationDrawerItem.values()) {
            // Matched by exact, case-sensitive enum constant name; for example, "home" matches
            // nothing and gives the first section.
            if (item.name().equals(name)) {
                return item;
            }
        }
        return NavigationDrawerItem.values()[0];
    }

    public void navigateTo(NavigationDrawerItem item) {
        // The same item can name different fragment classes for tablets and phones.
        Class<?> fragmentClass = CommonUtils.isLargeScreen(this) ? item.mTabletFragmentClass : item.mPhoneFragmentClass;
        currentItem = item;
        // the tablet Settings list opens its pages beside it, in the right pane (as SettingsActivity shows it)
        findViewById(R.id.rhs_content_container).setVisibility(
                fragmentClass == au.com.belnebex.ui.fragment.content.SettingsFragment.class ? View.VISIBLE : View.GONE);
        // A new fragment is built on every call, with the item's args as its arguments, even when
        // that section is already shown.
        showFragment(Fragment.instantiate(this, fragmentClass.getName(), item.mArgs));
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        updateNavigation();
    }

    public void showMainScreen() {
        navigateTo(section("HOME"));
    }

    public void selectTab(TabHandler.Tab tab) {
        // Recorded first, so TabHandler already holds the new tab when navigateTo or
        // showTabFragment redraws the tabs.
        TabHandler.getInstance().setCurrentTab(tab);
        switch (tab) {
            case TAB_SCORE:
                // The phone's Scores tab has its own fragment: live / completed / upcoming and the filter sheet.
                if (CommonUtils.isLargeScreen(this)) {
                    navigateTo(section("MATCHES"));
                } else {
                    // This fragment is not chosen through a section, so currentItem changes only
                    // if onFragmentResumed finds a section owning its class.
                    showTabFragment(tab.mTabId, new FixturesSubTabFragment());
                }
                break;
            case TAB_VIDEOS:
                navigateTo(section(CommonUtils.isLargeScreen(this) ? "VIDEOS_BIG_TABS" : "VIDEOS"));
                break;
            case TAB_SERIES:
                navigateTo(section("SERIES_MATCHES"));
                break;
            case TAB_SETTINGS:
                navigateTo(section("EXTRAS"));
                break;
            default:
                // Any other tab, such as home, opens the HOME section.
                navigateTo(section("HOME"));
        }
    }

    public void showTabFragment(int tabId, Fragment fragment) {
        // An id matching no tab leaves TabHandler's current tab unchanged, but the fragment is
        // still shown.
        for (TabHandler.Tab tab : TabHandler.Tab.values()) {
            if (tab.mTabId == tabId) {
                TabHandler.getInstance().setCurrentTab(tab);
            }
        }
        showFragment(fragment);
        updateNavigation();
    }

    /**
     * Called by every ScreenFragment when it resumes: a section's fragment marks its section.
     */
    public void onFragmentResumed(Class<?> fragmentClass) {
        // The search runs only when currentItem is unset or does not own this class, and the first
        // section in enum order owning it wins. A class owned by no section leaves currentItem as
        // it was.
        if (currentItem == null || (currentItem.mPhoneFragmentClass != fragmentClass && currentItem.mTabletFragmentClass != fragmentClass)) {
            for (NavigationDrawerItem item : NavigationDrawerItem.values()) {
                if (item.mPhoneFragmentClass == fragmentClass || item.mTabletFragmentClass == fragmentClass) {
                    currentItem = item;
                    break;
                }
            }
        }
        updateNavigation();
        // A screen that took the left indicator away when it stopped (the Scores tab's filter) gives it back.
        if (toolbar.getLeftIndicator() != null && toolbar.getLeftIndicator().getVisibility() != View.VISIBLE) {
            updateIndicator();
        }
        // The subclass hook runs first, then onContentReady hides the loading view that
        // showFragment showed.
        onFragmentResumed();
        onContentReady();
    }

    protected void onFragmentResumed() {
    }

    protected void onFragmentPaused() {
    }

    /**
     * Redraws the drawer rows and the tabs for the current section and tab.
     */
    public void updateNavigation() {
        if (drawerAdapter != null) {
            // Rebinding the rows makes getView recompute which one is selected.
            drawerAdapter.notifyDataSetChanged();
        }
        if (tabBar != null) {
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                ((TabView) tabBar.getChildAt(i)).updateTab();
            }
        }
    }

    public void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // AppToolbar shows the title in its own view.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Also runs in onCreate, so the first look comes from resetToolbar.
        resetToolbar();
    }

    /**
     * Back to the screen's own look: the theme colour, the toolbar, and the drawer button on a
     * top-level screen or the back button elsewhere.
     */
    public void resetToolbar() {
        // The theme colour replaces any colour set with applyThemeColor, then visibility and
        // indicator are redone.
        refreshTheme();
        setToolbarVisible(isToolbarVisible());
        updateIndicator();
    }

    private void updateIndicator() {
        // Both flags must be true for the drawer button; for example, topLevel true with the
        // indicator disabled still shows the back arrow.
        if (isTopLevel() && drawerIndicatorEnabled) {
            toolbar.setLeftIndicator(R.drawable.ic_drawer, v -> toggleDrawer());
        } else {
            toolbar.setHomeAsUpIndicator(R.drawable.ic_navigation_back);
        }
    }

    protected boolean isTopLevel() {
        return topLevel;
    }

    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void applyThemeColor(int color) {
        // A one-off colour; the next refreshTheme or resetToolbar puts the theme colour back.
        toolbar.setBackgroundColor(color);
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
        // Each setter redraws the indicator at once, so the toolbar follows the new state
        // immediately.
        updateIndicator();
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
        updateIndicator();
    }

    public void setSettingsShown(boolean shown) {
        settingsShown = shown;
        // Redraws so the SETTINGS row takes or loses the selection.
        updateNavigation();
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        if (drawerLayout != null) {
            // Locked closed unless both the argument and useNavDrawer allow it; locked closed also
            // stops the user swiping it open.
            drawerLayout.setDrawerLockMode(enabled && useNavDrawer()
                    ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void setTabBarVisible(boolean visible) {
        if (tabBar != null) {
            tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTabBarEnabled(boolean enabled) {
        if (tabBar != null) {
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                // Disables touch on each tab view without hiding the bar.
                tabBar.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    public void setBottomToolbarVisible(boolean visible) {
        setTabBarVisible(visible);
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        setDrawerEnabled(enabled);
        setTabBarEnabled(enabled);
    }

    @Override
    public void setRootScreen(boolean rootScreen) {
        setTopLevel(rootScreen);
    }

    /**
     * Landscape hides the tab labels, portrait shows them.
     */
    @Override
    public void updateTabBarLabels(boolean visible) {
        if (tabBar != null) {
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                // Each tab view must contain a txt_tab_title view.
                tabBar.getChildAt(i).findViewById(R.id.txt_tab_title).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Opens the right drawer (right_drawer_container), the live drawer with the matches' streams.
     */
    public void showMatchInfo() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * The watch-live button: the live drawer opens and plays this screen's match's stream.
     */
    public void playLiveStream() {
        // Reads matchId from the current intent, which onNewIntent keeps up to date.
        playLiveStream(getIntent().getStringExtra("matchId"));
    }

    /**
     * Opens the live drawer and plays that match's stream once the drawer has its streams.
     */
    public void playLiveStream(String matchId) {
        showMatchInfo();
        // When the drawer has no streams yet, playing is handed to it as a listener to run once
        // its data arrives.
        if (liveStreams.isDataLoaded()) {
            liveStreams.playBroadcastForMatch(matchId);
        } else {
            liveStreams.setListener(() -> liveStreams.playBroadcastForMatch(matchId));
        }
    }

    /**
     * Plays the radio of that live match (any live match with a radio when null) once the live
     * streams are known and a stored session is back (BackgroundLoginActivity restores it; this
     * screen resumes when it closes).
     */
    public void playLiveRadio(String matchId) {
        // Null becomes "" so that onLiveStreamChecked can tell a request for any match apart from
        // no request waiting.
        pendingRadio = matchId != null ? matchId : "";
        // Tried at once. If the state is unknown or a session is still being restored, the request
        // stays in pendingRadio until a later check callback after resume.
        onLiveStreamChecked(false);
    }

    private void onLiveStreamChecked(boolean checked) {
        AppPreferences preferences = AppPreferences.getInstance(this);
        // A stored session exists but the app is not logged in yet, so the radio waits for the
        // restore.
        boolean restoring = !CricketApp.getAppState().isLoggedIn()
                && BackgroundLoginActivity.isSessionReady(preferences.getAvsGigyaCredentials(), preferences.getGigyaCredentials());
        if (pendingRadio == null || restoring || CricketApp.getLiveStreamManager().getLiveStreamState() == LiveStreamManager.LIVE_STREAM.UNKNOWN) {
            return;
        }
        String matchId = pendingRadio;
        // Cleared before the search, so a request is tried only once; if no match has a playable
        // stream, nothing plays and the request is gone.
        pendingRadio = null;
        FixtureStreamController streams = CricketApp.getLiveStreamManager().getMatchControllers();
        for (int i = 0; i < streams.getMatchCount(); i++) {
            MatchController match = streams.createMatchController(i);
            // Worked case: with an empty id and matches A (no radioStreams) and B (a stream with
            // an Android URL), A is skipped and B plays. Ids compare case-insensitively. A
            // matching match whose streams all lack a URL is passed over and the search goes on.
            if ((matchId.isEmpty() || match.getMatchIdString().equalsIgnoreCase(matchId)) && match.getMatch().radioStreams != null) {
                for (RadioStream stream : match.getMatch().radioStreams) {
                    if (!TextUtils.isEmpty(stream.androidStreamUrl)) {
                        RadioServiceHelper radio = new RadioServiceHelper(null);
                        // Bound to the live drawer fragment before the radio starts.
                        radio.bindFragment(liveStreams);
                        radio.playRadio(this, stream, match);
                        return;
                    }
                }
            }
        }
    }

    public void setBackPressListener(ActionCallback callback) {
        // Read by onBackPressed; setting null stops the callback.
        actionCallback = callback;
    }

    public ActionCallback getActionCallback() {
        return actionCallback;
    }

    /**
     * Stops the radio and the floating video before a stream starts.
     */
    public void prepareForPlayback() {
        CricketApp.getMediaManager().stopRadioService();
        // Both stop first, so the new stream does not play over the radio or a floating video.
        CricketApp.getMediaManager().pauseVideo();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; one press closes both drawers and nothing else
        // happens.
        if (drawerLayout != null && (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END))) {
            drawerLayout.closeDrawers();
            return;
        }
        // The callback cannot stop the back press; BaseActivity's handling always follows it.
        if (actionCallback != null) {
            actionCallback.onAction();
        }
        super.onBackPressed();
    }

    /**
     * The drawer rows: every section once. Entries sharing a label show the plain section (NEWS,
     * VIDEOS); their tabbed variants are the ones the tab bar and the home screen's "see all" open
     * on large screens.
     */
    private class DrawerAdapter extends BaseAdapter {

        private final List<NavigationDrawerItem> items = new ArrayList<>();

        DrawerAdapter() {
            List<Integer> labels = new ArrayList<>();
            for (NavigationDrawerItem item : NavigationDrawerItem.values()) {
                // Rows follow enum order, one per label. A later item repeating a label replaces
                // the earlier row in place only if it is NEWS or VIDEOS; any other duplicate is
                // dropped. For example, if a tabbed variant with the NEWS label came first, NEWS
                // later takes its row.
                if (!labels.contains(item.mTextResId)) {
                    labels.add(item.mTextResId);
                    items.add(item);
                } else if (item == NavigationDrawerItem.NEWS || item == NavigationDrawerItem.VIDEOS) {
                    items.set(labels.indexOf(item.mTextResId), item);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NavigationDrawerItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows are fixed after construction.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when it is a NavigationDrawerItemView, otherwise makes a new
            // one.
            NavigationDrawerItemView view = convertView instanceof NavigationDrawerItemView
                    ? (NavigationDrawerItemView) convertView : new NavigationDrawerItemView(MainActivity.this);
            NavigationDrawerItem item = getItem(position);
            // Outside settings, selection goes by label, so the NEWS row also stays selected while
            // a tabbed news variant sharing its label is shown.
            boolean selected = settingsShown ? item == section("SETTINGS")
                    : currentItem != null && currentItem.mTextResId == item.mTextResId;
            view.setup(item, selected);
            return view;
        }
    }
}
