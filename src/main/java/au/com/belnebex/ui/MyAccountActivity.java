/*
 * Opens the account area on the sign-up, login or settings screen according to an integer launch
 * state in the intent. Activity results are forwarded to whichever fragment is showing. Every back
 * press sets result code 1000 and closes the activity unless the reset-password screen was
 * showing.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.fragment.AccountSettingsFragment;
import au.com.belnebex.ui.fragment.AccountLoginFragment;
import au.com.belnebex.ui.fragment.ResetPasswordFragment;
import au.com.belnebex.ui.fragment.SignUpFragment;

import com.cricketnetwork.R;

public class MyAccountActivity extends ToolbarActivity {

    /**
     * The stream id travels as "free_live_stream_id"; startMyAccount passes null for it.
     */
    public static void startMyAccountWithStream(Context context, int launchState, boolean launchFromStream, String streamId) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra("launch_state", launchState);
        intent.putExtra("from_state", launchFromStream);
        intent.putExtra("free_live_stream_id", streamId);
        context.startActivity(intent);
    }

    public static void startMyAccount(Context context, int launchState, boolean launchFromStream) {
        startMyAccountWithStream(context, launchState, launchFromStream, null);
    }

    private int launchState = 101; // Default to "Login" screen.

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(R.string.settings_my_account);

        Intent intent = getIntent();
        // A missing extra reads as 0, which falls into the last branch below; the field's initial
        // value is overwritten on every onCreate.
        launchState = intent.getIntExtra("launch_state", 0);

        // 100: sign up, 101: login, 102: account settings
        Fragment fragment;
        if (launchState == 100) {
            fragment = new SignUpFragment();
        } else if (launchState == 101) {
            fragment = new AccountLoginFragment();
        } else if (launchState == 102) {
            fragment = new AccountSettingsFragment();
        } else {
            // Any other state: account settings when logged in, else login.
            fragment = CricketApp.getAppState().isLoggedIn() ? new AccountSettingsFragment() : new AccountLoginFragment();
        }

        showFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current fragment sees the result before the inherited handler does.
        Fragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // The fragment is checked before super.onBackPressed runs, so the test uses the screen
        // that was visible when back was pressed; from ResetPasswordFragment the activity is not
        // finished here.
        boolean onBackToPreviousActivity = (fragment instanceof ResetPasswordFragment) == false;

        super.onBackPressed();
        setResult(1000);
        if (onBackToPreviousActivity) {
            finish();
        }
    }
}
