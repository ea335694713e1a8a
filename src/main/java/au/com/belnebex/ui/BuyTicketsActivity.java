/*
 * Opens a RestrictedWebViewFragment for a given title and URL under the toolbar, copying the
 * title, URL and privilege flag from intent extras into fragment arguments. Back walks the web
 * view's history before leaving.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import au.com.belnebex.ui.fragment.RestrictedWebViewFragment;

import com.bralevik.common.util.OmLogger;

public class BuyTicketsActivity extends ToolbarActivity {

    private RestrictedWebViewFragment webFragment;
    private String url;

    /**
     * Resolves the title from a string resource, then delegates to start.
     */
    public static void startWithTitleResource(Context ctx, int title, String url, boolean isPrivileged) {
        BuyTicketsActivity.start(ctx, ctx.getResources().getString(title), url, isPrivileged);
    }

    public static void start(Context ctx, String title, String url, boolean isPrivileged) {
        // A null URL is only logged at debug level and nothing opens, so callers get no error.
        if (url == null) {
            OmLogger.debug(BuyTicketsActivity.class.getName(), "Cannot start webview with a null URL");
            return;
        }

        Intent intent = new Intent(ctx, BuyTicketsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The privilege flag travels under the key "verdict", which onCreate reads back and hands
        // to the fragment.
        intent.putExtra("verdict", isPrivileged);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they already exist while the base class
        // sets up.
        url = getIntent().getStringExtra("url");
        boolean isPrivileged = getIntent().getBooleanExtra("verdict", false);

        super.onCreate(savedInstanceState);

        webFragment = new RestrictedWebViewFragment();

        Bundle args = new Bundle();
        args.putString("title", getIntent().getStringExtra("title"));
        args.putString("url", url);
        args.putBoolean("verdict", isPrivileged);
        webFragment.setArguments(args);

        showFragment(webFragment);
        // Only non-privileged pages hide the loading indicator here. For privileged ones it is
        // left as the base class set it.
        if (!isPrivileged) {
            setLoadingVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history and closes the activity only once there is none left.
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

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

}
