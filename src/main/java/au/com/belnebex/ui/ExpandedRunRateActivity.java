/*
 * Shows a full-screen RunRateFragment. start packs series, match, name and status into extras,
 * which onCreate forwards to the fragment on first creation only.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import au.com.belnebex.ui.fragment.RunRateFragment;
import au.com.belnebex.util.CommonUtils;

public class ExpandedRunRateActivity extends ToolbarActivity {


    /**
     * Any of the four strings may be null; getStringExtra then yields null in onCreate and that
     * null is passed on.
     */
    public static void start(Context context, String seriesId, String matchId, String matchName, String matchStatus) {
        Intent intent = new Intent(context, ExpandedRunRateActivity.class);
        intent.putExtra("EXTRA_SERIESID", seriesId);
        intent.putExtra("EXTRA_MATCHID", matchId);
        intent.putExtra("EXTRA_MATCHNAME", matchName);
        intent.putExtra("EXTRA_MATCHSTATUS", matchStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        // Skipped on recreation, so neither the fragment nor the title is set up again.
        if (savedInstanceState == null) {
            String seriesId = getIntent().getStringExtra("EXTRA_SERIESID");
            String matchId = getIntent().getStringExtra("EXTRA_MATCHID");
            String matchName = getIntent().getStringExtra("EXTRA_MATCHNAME");
            String matchStatus = getIntent().getStringExtra("EXTRA_MATCHSTATUS");

            ActionBar actionBar = getSupportActionBar();

            // Below medium size the action bar is hidden outright. The title is still set on every
            // screen size.
            if (!CommonUtils.isAtLeastMediumScreen(this)) {
                actionBar.hide();
            }
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(matchName);
            showFragment(RunRateFragment.newInstance(seriesId, matchId, matchName, matchStatus,true));
        }
    }

    @Override
    protected boolean isToolbarVisible() {
            return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
