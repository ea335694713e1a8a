/*
 * Shows the page passed to open in a WebViewFragment and routes the back key into the web view's
 * history first.
 */
package au.com.belnebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.com.belnebex.ui.fragment.WebViewFragment;

/**
 * Shows a help-centre page (the FAQ) in a web view under the toolbar.
 */
public class ZenDeskWebViewActivity extends ToolbarActivity {

    /**
     * Set in onCreate and read by onBackPressed, so back handling depends on onCreate having run.
     */
    private WebViewFragment webFragment;

    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, ZenDeskWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new fragment is built and shown on every onCreate, including after recreation, so this
        // field always refers to the fragment just shown.
        webFragment = new WebViewFragment();
        Bundle args = new Bundle();
        // Only title and url are copied into fresh arguments, so no other intent extra reaches the
        // fragment.
        args.putString("title", getIntent().getStringExtra("title"));
        args.putString("url", getIntent().getStringExtra("url"));
        webFragment.setArguments(args);
        showFragment(webFragment);

        setLoadingVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the activity.
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
