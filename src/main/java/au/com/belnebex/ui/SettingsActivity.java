/*
 * Shows the settings screen. onCreate registers a local broadcast receiver, and on a fresh start
 * only sets up the pane and title and shows the tablet or phone fragment named by
 * NavigationDrawerItem.SETTINGS with the intent extras. The static start methods build those
 * extras: login state, highlighted tile, a flag for coming from the notification popup, and a live
 * stream id. onDestroy unregisters the receiver that onCreate registered.
 */
package au.com.belnebex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.fragment.WebViewFragment;
import au.com.belnebex.ui.fragment.content.SettingsFragment;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class SettingsActivity extends ToolbarActivity {

    /**
     * Set in onCreate and onAttachFragment; the receiver reaches the settings screen only through
     * this field.
     */
    private Fragment currentFragment;

    /**
     * Refreshes the account in SettingsFragment. A non-empty linkEmail bundle is forwarded and
     * ends handling, so a bblSelection flag in the same intent is then ignored. Broadcasts are
     * ignored when currentFragment is not a SettingsFragment. After recreation the field is set
     * again from the restored fragment in onAttachFragment.
     */
    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentFragment instanceof SettingsFragment) {
                ((SettingsFragment)currentFragment).refreshAccount();

                final Bundle extra = intent.getBundleExtra("linkEmail");

                if (extra != null && !extra.isEmpty()) {
                    ((SettingsFragment)currentFragment).forwardActivityResult(extra);
                    return;
                }

                final boolean bblSelection = intent.getBooleanExtra("bblSelection", false);
                if (bblSelection) ((SettingsFragment)currentFragment).refreshTeam();
            }
        }
    };

    public static void start(Context context) {
        startHighlighted(context, false);
    }

    public static void startHighlighted(Context context, boolean highlightNotificationTile) {
        // Login state is 102 when logged in and 101 otherwise; the tile is the notifications item
        // when highlighting is asked for, else the account item. E.g. startHighlighted(context,
        // true) while logged out gives 101 and item_notifications.
        startWithHighlight(context, CricketApp.getSessionManager().isLoggedIn() ? 102 : 101, highlightNotificationTile ? R.id.item_notifications : R.id.item_account);
    }

    public static void startWithLoginState(Context context, int loginState, int highlightedTile, String expandedLiveStreamId) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        // The popup flag is true exactly when the highlighted tile is the notifications item.
        intent.putExtra("isFromNotificationPopup", highlightedTile == R.id.item_notifications);
        intent.putExtra("keyHighlighted", highlightedTile);
        intent.putExtra("keyLoginState", loginState);
        intent.putExtra("free_live_stream_id", expandedLiveStreamId);
        context.startActivity(intent);
    }

    public static void startWithHighlight(Context context, int loginState, int highlightedTile) {
        startWithLoginState(context, loginState, highlightedTile, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LocalBroadcastManager localBroadcastManager
                = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(settingsReceiver,
                new IntentFilter("au.com.belnebex.ui.settingsBroadcast"));

        // On recreation the fragment manager restores the fragment itself, and onAttachFragment
        // sets currentFragment again.
        if (savedInstanceState == null) {
            if (CommonUtils.isLargeScreen(this)) {
                onPrimaryPane();
            } else {
                onSecondaryPane();
            }

            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(NavigationDrawerItem.SETTINGS.mTextResId);

            currentFragment = null;

            if (CommonUtils.isLargeScreen(this)) {
                Class<? extends Fragment> fragmentClass = NavigationDrawerItem.SETTINGS.mTabletFragmentClass;
                currentFragment = Fragment.instantiate(this, fragmentClass.getName());
            } else {
                Class<? extends Fragment> fragmentClass = NavigationDrawerItem.SETTINGS.mPhoneFragmentClass;
                currentFragment = Fragment.instantiate(this, fragmentClass.getName());
            }

            final Bundle extras = getIntent().getExtras();

            // Arguments are set before showFragment attaches the fragment; without extras the
            // fragment gets none.
            if (extras != null) {
                currentFragment.setArguments(extras);
            }

            showFragment(currentFragment);
        }
    }

    @Override
    public void onDestroy() {
        final LocalBroadcastManager localBroadcastManager
                = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(settingsReceiver);
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only a SettingsFragment replaces currentFragment, so other fragments such as
        // WebViewFragment leave it unchanged.
        if (fragment instanceof SettingsFragment) {
            currentFragment = fragment;
        }
    }

    @Override
    protected boolean useNavDrawer() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without adding items, so no menu items appear.
        return true;
    }

    @Override
    public void onBackPressed() {
        // On large screens back uses the default handling only while the right pane holds a
        // WebViewFragment; otherwise the activity finishes. Other screens always use the default
        // handling.
        if (CommonUtils.isLargeScreen(this)) {
            Fragment prefs = getSupportFragmentManager().findFragmentById(R.id.rhs_content_container);

            if (prefs instanceof WebViewFragment) {
                super.onBackPressed();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }
}
