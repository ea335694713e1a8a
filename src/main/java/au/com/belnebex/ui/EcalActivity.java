/*
 * Shows an EcalWebViewFragment, copying title, URL, privilege flag and two behaviour flags from
 * the launching intent into fragment arguments. Back steps through the web view's history before
 * leaving.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.view.Menu;

import au.com.belnebex.ui.fragment.EcalWebViewFragment;

public class EcalActivity extends ToolbarActivity {

    private EcalWebViewFragment webFragment;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        boolean isPrivileged = getIntent().getBooleanExtra("verdict", false);

        super.onCreate(savedInstanceState);

        webFragment = new EcalWebViewFragment();
        Bundle args = new Bundle();
        args.putString("title", getIntent().getStringExtra("title"));
        args.putString("url", url);
        args.putBoolean("verdict", isPrivileged);
        // Both behaviour flags default to false when the launching intent omits them.
        args.putBoolean("disable_web_view_back", getIntent().getBooleanExtra("disable_web_view_back", false));
        args.putBoolean("ignore_title", getIntent().getBooleanExtra("ignore_title", false));
        webFragment.setArguments(args);

        showFragment(webFragment);

        // The loading indicator is hidden whatever the privilege flag, unlike the other web view
        // screens that hide it only for non-privileged pages.
        setLoadingVisible(false);
    }

    @Override
    public void onBackPressed() {
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
