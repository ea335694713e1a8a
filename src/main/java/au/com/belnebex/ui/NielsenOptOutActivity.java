/*
 * Shows an opt-out web page in a WebView between a toolbar and two buttons, and closes once the
 * user leaves it. startWithUrl refuses a null URL. onCreate reads the title and URL extras, wires
 * the toolbar and buttons, configures the WebView and loads the page. Every exit goes through
 * finishWithOptOut. The buttons, navigation icon and system back pass null and close without
 * recording anything, while the WebView client passes a navigation URL to NielsenTracker.setOptOut
 * when it begins with the prefix the client tests.
 */
package au.com.belnebex.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import au.com.belnebex.NielsenTracker;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.util.CommonUtils;
import com.bralevik.common.util.OmLogger;

import com.cricketnetwork.R;

/**
 * This activity loads the Nielsen site within a WebView for allowing users to opt out of
 * Nielsen's measurement.
 */
public class NielsenOptOutActivity extends BaseActivity {

    private WebView webView;
    private ProgressDialog loadingDialog;
    /**
     * Log tag used by the WebView client's debug lines.
     */
    private final String tag = NielsenOptOutActivity.class.getSimpleName();
    private Button backButton;
    private Button closeButton;

    /**
     * URL to load in the WebView.
     */
    private String url;

    /**
     * Title shown for this screen.
     */
    private String title = "";


    /**
     * Start this activity with a webview that has the supplied url.
     *
     * @param context Current context.
     * @param title   Title of the current Page
     * @param url     URL to load in the webview.
     */
    public static void startWithUrl(Context context, String title, String url) {
        // A null URL only logs a debug line, and no activity starts.
        if (url == null) {
            OmLogger.debug(NielsenOptOutActivity.class.getName(), "Cannot start webview with a null URL");
        } else {
            Intent i = new Intent(context, NielsenOptOutActivity.class);
            i.putExtra("title", title);
            i.putExtra("url", url);
            context.startActivity(i);
        }
    }

    @Override
    public void applyTitle() {
        // Sets the title read from the intent in onCreate before the inherited applyTitle runs.
        setTitle(title);
        super.applyTitle();
    }

    /**
     * Setup and start loading the webview.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        setLoadingVisible(false);
        setContentView(R.layout.opt_out);
        final NielsenOptOutActivity self = this;

        // toolbarContainer, toolbar and toolbarImage are inherited fields, assigned here from the
        // opt_out layout.
        toolbarContainer = findViewById(R.id.toolbar_container);
        toolbar = (AppToolbar) toolbarContainer.findViewById(R.id.toolbar);
        toolbarImage = (ImageView) toolbarContainer.findViewById(R.id.actionbar_img_bg);
        toolbar.setParentView(toolbarContainer);
        toolbar.getCentreContainer().setVisibility(View.GONE);
        if (toolbar != null){
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
            // The navigation icon routes to onBackPressed, which in this class finishes without
            // recording an opt-out.
            toolbar.setNavigationOnClickListener(v -> self.onNavigationClick(v));
        }

        // A NullPointerException from a missing view is caught and printed; the setup steps after
        // it are skipped while the activity stays open.
        try {
            backButton = (Button) findViewById(R.id.btnOptOutBack);
            backButton.setOnClickListener(v -> self.onBackClick(v));

            closeButton = (Button) findViewById(R.id.btnOptOutClose);
            closeButton.setOnClickListener(v -> self.onCloseClick(v));

            webView = (WebView) this.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // Initial scale 1, together with overview mode and a wide viewport, opens the page
            // zoomed out to its full width; pinch zoom stays available without on-screen zoom
            // controls.
            webView.setInitialScale(1);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // WebViewClient that finishes on "nielsen" URLs.
            webView.setWebViewClient(new OptOutWebViewClient());

            webView.setWebChromeClient(new WebChromeClient());

            // DOM storage is switched on through CommonUtils before the page is loaded.
            CommonUtils.enableDomStorage(webView.getSettings());

            OmLogger.debug("WEB", "Launching: " + url);
            webView.loadUrl(url);

            ActionBar supportBar = getSupportActionBar();
            if (supportBar != null) {
                supportBar.show();
            }

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Both buttons behave the same way: they finish without passing an opt-out URL.
     */
    private void onBackClick(View v) {
        finishWithOptOut(null);
    }

    private void onCloseClick(View v) {
        finishWithOptOut(null);
    }

    /**
     * Records the opt-out URL, if any, and finishes the activity.
     */
    private void finishWithOptOut(String url) {
        // Only a non-null URL is recorded, and finish runs either way.
        if (url != null) {
            NielsenTracker.setOptOut(url);
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        finishWithOptOut(null);
    }

    /**
     * WebViewClient that finishes on URLs starting with "nielsen".
     */
    private class OptOutWebViewClient extends WebViewClient {
        /**
         * Removes the loading dialog, if one is showing, whenever a page finishes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            OmLogger.debug(tag, "FINISHED LOADING: " + url);
            dismissLoadingDialog();
        }

        public void dismissLoadingDialog() {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            OmLogger.debug(tag, "shouldOverrideUrlLoading: " + url);

            // A URL beginning with the tested prefix is recorded as the opt-out and closes the
            // screen, and the method still returns false.
            if (url != null && url.indexOf("nielsen") == 0) {
                finishWithOptOut(url);
                return false;
            }

            // A null URL shows a loading dialog and returns true, so the WebView does not load it;
            // the dialog stays until the next onPageFinished. Other URLs return false and load in
            // the WebView.
            if (url == null) {
                loadingDialog = ProgressDialog.show(NielsenOptOutActivity.this, "OptOut", "Loading...");
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items or calling the inherited method.
        return true;
    }
}
