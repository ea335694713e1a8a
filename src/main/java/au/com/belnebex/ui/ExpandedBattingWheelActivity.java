/*
 * Shows a full-screen WheelFragment. createIntent packs series, match, name and toggle flags into
 * extras, and onCreate unpacks them into the fragment on first creation only.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import au.com.belnebex.ui.fragment.WheelFragment;
import au.com.belnebex.util.CommonUtils;

public class ExpandedBattingWheelActivity extends ToolbarActivity {

    /**
     * Returns the intent without starting it, so the caller decides how to launch it.
     */
    public static Intent createIntent(Context context, String seriesId, String matchId, String matchName, int toggles) {
        Intent intent = new Intent(context, ExpandedBattingWheelActivity.class);
        intent.putExtra("EXTRA_SERIESID", seriesId);
        intent.putExtra("EXTRA_MATCHID", matchId);
        intent.putExtra("EXTRA_MATCHNAME", matchName);
        intent.putExtra("EXTRA_TOGGLEFLAGS", toggles);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        // Runs only on first creation; when the activity is recreated nothing is re-added and the
        // title is not set again.
        if (savedInstanceState == null) {
            String seriesId = getIntent().getStringExtra("EXTRA_SERIESID");
            String matchId = getIntent().getStringExtra("EXTRA_MATCHID");
            String matchName = getIntent().getStringExtra("EXTRA_MATCHNAME");
            // The toggle flags default to 0 when the intent lacks them.
            int toggles = getIntent().getIntExtra("EXTRA_TOGGLEFLAGS", 0);

            // The match name becomes the title only on screens smaller than medium; larger screens
            // keep the bar's existing title state.
            if (!CommonUtils.isAtLeastMediumScreen(this)) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(matchName);
            }

            showFragment(WheelFragment.newInstance(seriesId, matchId, matchName, toggles, true));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }
}
