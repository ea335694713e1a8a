/*
 * Shows a TriviaWebViewFragment for the title and URL passed to open, forwarding the privilege
 * flag under "verdict". Back steps through the web view's history first, and the screen may rotate
 * with the sensor.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import au.com.belnebex.ui.fragment.TriviaWebViewFragment;

public class KFCTriviaActivity extends ToolbarActivity {

    private TriviaWebViewFragment triviaFragment;
    private String url;

    /**
     * Opens the viewers' verdict or trivia page; the extras are the ones onCreate reads.
     */
    public static void open(Context context, String title, String url, boolean isPrivileged) {
        Intent intent = new Intent(context, KFCTriviaActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("verdict", isPrivileged);
        context.startActivity(intent);
    }

    @Override
    protected boolean isToolbarVisible() {
        // Besides returning false, each call sets full-sensor orientation, so rotation is unlocked
        // as a side effect of this check.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they exist while the base class sets up.
        url = getIntent().getStringExtra("url");
        boolean isPrivileged = getIntent().getBooleanExtra("verdict", false);

        super.onCreate(savedInstanceState);

        triviaFragment = new TriviaWebViewFragment();
        Bundle args = new Bundle();
        args.putString("title", getIntent().getStringExtra("title"));
        args.putString("url", url);
        args.putBoolean("verdict", isPrivileged);
        triviaFragment.setArguments(args);

        showFragment(triviaFragment);

        // The loading indicator is hidden only for non-privileged pages.
        if (!isPrivileged) {
            setLoadingVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (triviaFragment.canGoBack()) {
            triviaFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
