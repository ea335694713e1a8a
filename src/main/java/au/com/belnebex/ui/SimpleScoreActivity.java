/*
 * Shows a single match's score in SimpleMatchScoreFragment with the toolbar hidden and the screen
 * kept on. start puts seriesId and matchId on the intent, and onCreate copies just those two into
 * the fragment's arguments. The pane callbacks only hide the loading indicator, and the content
 * and toolbar hooks do nothing.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import au.com.belnebex.ui.fragment.SimpleMatchScoreFragment;

public class SimpleScoreActivity extends ToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only these two keys are passed on; a missing extra becomes a null string value.
        Bundle extras = new Bundle();
        extras.putString("seriesId", getIntent().getStringExtra("seriesId"));
        extras.putString("matchId", getIntent().getStringExtra("matchId"));

        Fragment fragment = Fragment.instantiate(this, SimpleMatchScoreFragment.class.getName());
        fragment.setArguments(extras);
        showFragment(fragment);

        setToolbarVisible(false);
    }

    public static void start(Context context, String seriesId, String matchId) {
        Intent intent = new Intent(context, SimpleScoreActivity.class);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("matchId", matchId);
        context.startActivity(intent);
    }

    @Override
    public void onSecondaryPane() {
        setLoadingVisible(false);
    }

    @Override
    public void onPrimaryPane() {
        setLoadingVisible(false);
    }

    @Override
    public void onPrepareContent() {

    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void resetToolbar() {

    }
}
