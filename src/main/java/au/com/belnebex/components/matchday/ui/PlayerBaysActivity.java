/*
 * Picks which player-bay screen to show from the stored player-bay preference. validateSession
 * checks whether the stored bay belongs to the nearest match and clears it if it belongs to
 * another match; a new session shows the welcome fragment. Otherwise a non-zero position shows the
 * user's bay. A title of "-1" or "-2" shows the invalid fragment with that state, and any other
 * title shows the pending fragment. Permission results for request 104 go to the waiting fragment.
 */
package au.com.belnebex.components.matchday.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.fragment.PlayerBayInvalidFragment;
import au.com.belnebex.components.matchday.ui.fragment.PlayerBayPendingFragment;
import au.com.belnebex.components.matchday.ui.fragment.PlayerBayYourBayFragment;
import au.com.belnebex.components.matchday.ui.fragment.PlayerBaysWelcomeFragment;

import com.cricketnetwork.R;

public class PlayerBaysActivity extends MatchDayBaseActivity {

    public static final String TAG = "PlayerBaysActivity";

    @Override
    public void initFragment() {
        // True means no bay with a title is recorded for the nearest match yet.
        if (validateSession()) {
            Fragment fragment = PlayerBaysWelcomeFragment.instantiate(this, PlayerBaysWelcomeFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.md_fragment_container, fragment)
                    .commit();
        } else {
            // Reached only when validateSession found a stored bay for this match with a non-empty
            // title.
            AppPreferences.PlayerBay playerBay = AppPreferences.getInstance(this).getPlayerBay();
            // A non-zero position wins over any title value.
            if (playerBay.position != 0) {
                Fragment fragment = PlayerBayYourBayFragment.instantiate(this, PlayerBayYourBayFragment.class.getName(), getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.md_fragment_container, fragment)
                        .commit();
            } else if (!TextUtils.isEmpty(playerBay.title)) {
                // The "-1" and "-2" branches differ only in the key_state value passed; unlike the
                // welcome and your-bay fragments, these fragments do not get the launch extras.
                if (playerBay.title.equalsIgnoreCase("-1")) {
                    Fragment fragment = PlayerBayInvalidFragment.instantiate(this, PlayerBayInvalidFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_state", -1);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.md_fragment_container, fragment)
                            .commit();
                } else if (playerBay.title.equalsIgnoreCase("-2")) {
                    Fragment fragment = PlayerBayInvalidFragment.instantiate(this, PlayerBayInvalidFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_state", -2);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.md_fragment_container, fragment)
                            .commit();
                } else {
                    // Any other non-empty title is treated as a pending request.
                    Fragment fragment = PlayerBayPendingFragment.instantiate(this, PlayerBayPendingFragment.class.getName());
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.md_fragment_container, fragment)
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean validateSession() {
        // Starts true, so a missing preference counts as a new session.
        boolean isNew = true;
        AppPreferences.PlayerBay playerBay = AppPreferences.getInstance(this).getPlayerBay();
        if (playerBay != null) {
            // The stored bay's name holds the match it was recorded for, compared
            // case-insensitively with the controller's nearest match id.
            if (playerBay.name.equalsIgnoreCase(MatchDayController.getInstance().getNearestMatchId())) {
                if (!TextUtils.isEmpty(playerBay.title)) {
                    isNew = false;
                }
            } else {
                // A bay from a different match is cleared so it cannot show for this match; the
                // result stays true.
                AppPreferences.getInstance(this).setPlayerBay(null);
            }
        }
        return isNew;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only for request code 104 when a fragment is waiting; the field is then
        // cleared so the result is delivered once.
        if (requestCode == 104 && permissionFragment != null) {
            permissionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionFragment = null;
        }
    }
}
