/*
 * Fixes the order of the shared lifecycle steps. onCreate registers the FoxSubscriptionHelper and
 * may start BackgroundLoginActivity. onPostCreate runs after the subclass's onCreate: it hides a
 * disabled sponsor bar, applies the title and only then calls loadData. Subclasses assign
 * toolbarContainer, toolbar and toolbarImage themselves, so the toolbar setters here check for
 * null first. Back presses go first to a one-shot handler, then to the current fragment if it is a
 * BackPressListener, and only then to the default behaviour.
 */
package au.com.belnebex.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.components.common.FoxSubscriptionHelper;
import au.com.belnebex.ui.listener.PermissionResultListener;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.util.BackPressListener;

import com.cricketnetwork.R;

/**
 * Base of every activity: the toolbar fields, the loading overlay, permission results, back
 * handling and the OTT subscription helper. The chrome setters act on whatever views the
 * subclass layout holds; the ones about the drawer and the tab bar are hooks that MainActivity
 * fills in.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shape of the listener AccountLoginFragment passes for the accounts permission (request 103).
     */
    public interface GrantResultListener extends PermissionResultListener {
    }

    /**
     * Only this exact value makes setContentMode turn full screen on; for example, mode 0 restores
     * toolbar and tab bar.
     */
    public static final int CONTENT_MODE_FULL_SCREEN = 25;

    /**
     * Null until a subclass assigns them after setContentView; MainActivity looks them up inside
     * toolbar_container.
     */
    protected View toolbarContainer;
    protected AppToolbar toolbar;
    protected ImageView toolbarImage;

    /**
     * Takes one result of request 102 (location) or 103 (accounts) and is then cleared.
     */
    protected PermissionResultListener permissionListener;
    /**
     * Takes one result of request 104 (PlayerBaysActivity).
     */
    protected Fragment permissionFragment;
    /**
     * Takes a single back press and is then cleared.
     */
    protected BackPressListener backHandler;

    /**
     * One helper per activity, returned by getFoxSubscriptionHelper.
     */
    private final FoxSubscriptionHelper foxSubscriptionHelper = new FoxSubscriptionHelper();
    /**
     * Built on the first showProgress(true) and reused afterwards; onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Applied to every options menu item in onPrepareOptionsMenu; true by default, so menus show
     * unless a screen turns them off.
     */
    private boolean menuEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added as an observer at the start of onCreate, so it follows the lifecycle from its
        // first event onward.
        getLifecycle().addObserver(foxSubscriptionHelper);
        super.onCreate(savedInstanceState);
        // Screens that need a session send the user through the background login first.
        if (requiresLogin() && AppPreferences.getInstance(this).needsLogin()) {
            // This activity is not finished, so it stays under the login screen and resumes when
            // that screen closes.
            startActivity(new android.content.Intent(this, BackgroundLoginActivity.class));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View sponsorBar = findViewById(R.id.item_sponsor_bottom_bar_container);
        // The sponsor bar is optional in the layout: nothing happens when it is absent, and it is
        // hidden only when the subclass disables it.
        if (sponsorBar != null && !isSponsorBarEnabled()) {
            sponsorBar.setVisibility(View.GONE);
        }
        // The title is applied before loadData, and both run after the subclass's onCreate has set
        // up its views.
        applyTitle();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Closes any showing progress dialog before the activity is torn down.
        showProgress(false);
        super.onDestroy();
    }

    /**
     * Zero means no layout of its own; subclasses that pass this to setContentView, as
     * MainActivity does, override it.
     */
    public int getLayoutResId() {
        return 0;
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    protected boolean isTitleVisible() {
        return true;
    }

    protected boolean isSponsorBarEnabled() {
        return true;
    }

    /**
     * Every screen needs a session by default; a screen that should open without one overrides
     * this to return false.
     */
    protected boolean requiresLogin() {
        return true;
    }

    /**
     * Shows the activity title in the toolbar, once the activity is created.
     */
    public void applyTitle() {
        if (toolbar != null && isTitleVisible()) {
            toolbar.setTitle(String.valueOf(getTitle()));
        }
    }

    public void loadData() {
    }

    public void onDataLoaded() {
    }

    public void onPrepareContent() {
        // Paired with onContentReady: showFragment shows the loading view before swapping content,
        // and MainActivity hides it again when the new fragment resumes.
        setLoadingVisible(true);
    }

    public void onContentReady() {
        setLoadingVisible(false);
    }

    public AppToolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showToolbar() {
        setToolbarVisible(true);
    }

    public void hideToolbar() {
        setToolbarVisible(false);
    }

    public void setActionBarVisible(boolean visible) {
        setToolbarVisible(visible);
    }

    public void setLoadingVisible(boolean visible) {
        // Looked up on each call, so screens whose layout lacks layout_loading simply ignore it.
        View loading = findViewById(R.id.layout_loading);
        if (loading != null) {
            loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A modal spinner, for example while a social login runs.
     */
    public void showProgress(boolean show) {
        // When the activity is finishing, showProgress(true) still builds the dialog but does not
        // show it, and showProgress(false) before any show does nothing.
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable, so the back key does not dismiss the spinner; only
                // showProgress(false) or onDestroy does.
                progressDialog.setCancelable(false);
            }
            if (!isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Full screen (25) hides the toolbar and the navigation; any other mode restores them.
     */
    public void setContentMode(int mode) {
        setFullScreenMode(mode == CONTENT_MODE_FULL_SCREEN);
    }

    public void setFullScreenMode(boolean fullScreen) {
        // Toolbar and tab bar switch together; on this class the tab bar call is an empty hook, so
        // only the toolbar changes.
        setToolbarVisible(!fullScreen);
        setTabBarVisible(!fullScreen);
    }

    /**
     * Landscape on phones gives the content the whole screen.
     */
    public void setPortraitMode(boolean portrait) {
        // Worked case: setPortraitMode(false) calls setFullScreenMode(true), which hides the
        // toolbar and calls setTabBarVisible(false).
        setFullScreenMode(!portrait);
    }

    public void setPortraitLayout(boolean portrait) {
        setPortraitMode(portrait);
    }

    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
        // Invalidating makes the framework call onPrepareOptionsMenu again, which applies the new
        // flag to the items.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            // Each item's visibility is overwritten by the flag, whatever the menu itself set.
            menu.getItem(i).setVisible(menuEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void refreshTheme() {
        if (toolbar != null) {
            // Uses the app's current theme colour, so calling this after a team or theme change
            // recolours the toolbar.
            toolbar.setBackgroundColor(CricketApp.getDataManager().getThemeColor());
        }
    }

    public FoxSubscriptionHelper getFoxSubscriptionHelper() {
        return foxSubscriptionHelper;
    }

    // The navigation (drawer and tab bar) lives in MainActivity; here these do nothing.

    public void setDrawerEnabled(boolean enabled) {
    }

    /**
     * Empty here; MainActivity shows or hides its tab bar. The aliases below all route to this one
     * method.
     */
    public void setTabBarVisible(boolean visible) {
    }

    public void setBottomBarVisible(boolean visible) {
        setTabBarVisible(visible);
    }

    public void setBottomNavigationVisible(boolean visible) {
        setTabBarVisible(visible);
    }

    public void setNavigationVisible(boolean visible) {
        setTabBarVisible(visible);
    }

    public void setNavigationEnabled(boolean enabled) {
    }

    public void setRootScreen(boolean rootScreen) {
    }

    public void updateTabBarLabels(boolean visible) {
    }

    public Fragment getCurrentFragment() {
        // The fragment now in content_container, or null before any fragment has been added there.
        return getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    public void showFragment(Fragment fragment) {
        // Loading shows first. commit() is asynchronous, so the new fragment is not yet attached
        // when this method returns.
        onPrepareContent();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, fragment)
                .commit();
    }

    public void setPermissionResultListener(PermissionResultListener listener) {
        permissionListener = listener;
    }

    public void setOnBackPressedHandler(BackPressListener handler) {
        backHandler = handler;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requests 102 and 103 reach the listener. It is cleared before the call, so a
        // listener set during the callback survives for the next request.
        if ((requestCode == 102 || requestCode == 103) && permissionListener != null) {
            PermissionResultListener listener = permissionListener;
            permissionListener = null;
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            // Cleared before the call, so the handler can register a new one for the next press;
            // the press is consumed whatever the handler does.
            BackPressListener handler = backHandler;
            backHandler = null;
            handler.onBackPressed();
            return;
        }
        Fragment fragment = getCurrentFragment();
        // A fragment that returns true consumes the press; false falls through to the default back
        // behaviour.
        if (fragment instanceof BackPressListener && ((BackPressListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
