/*
 * Shows the page given by the "url" argument in a WebView with JavaScript, DOM storage and zoom
 * enabled, behind a progress dialog that closes when a page finishes or the fragment stops. A
 * fixed set of exact addresses is handed to the external browser instead of loading in place, and
 * HTTP auth requests are answered only for the host of the starting URL. Back presses step back
 * through the WebView's history before leaving the screen.
 */
package au.com.belnebex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class TriviaWebViewFragment extends WebViewFragment {

    private ProgressDialog loadingDialog;
    private WebView webView;
    private String title;
    private String authHost;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.item_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        // Overview mode together with a wide viewport fits the page to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        CommonUtils.enableDomStorage(webView.getSettings());

        webView.setWebViewClient(new WebViewClient() {
            // Only exact string matches are sent out, and returning true stops the WebView from
            // loading them; any other URL goes to the default handling, which loads it in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("https://www.sportsportal.example/privacy")) {
                    CommonUtils.openInBrowser(getActivity(), url, true);
                    return true;
                } else if (url.equals("https://www.sportsportal.example/terms-conditions")) {
                    CommonUtils.openInBrowser(getActivity(), url, true);
                    return true;
                } else if (url.equals("https://www.sportsportal.example/collection-statement")) {
                    CommonUtils.openInBrowser(getActivity(), url, true);
                    return true;
                } else if (url.equals("https://www.sportsportal.example/contact")) {
                    CommonUtils.openInBrowser(getActivity(), url, true);
                    return true;
                } else if (url.equals("https://www.sportsportal.example/advertise")) {
                    CommonUtils.openInBrowser(getActivity(), url, true);
                    return true;
                } else if (url.equals("https://www.surveymonkey.com/s/M2YF75R")) {
                    CommonUtils.openInBrowser(getActivity(), url, true);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Credentials go only to the host parsed from the starting URL, compared ignoring
            // case; other hosts get the default handling, which cancels the request.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                if (host != null && host.equalsIgnoreCase(authHost)) {
                    handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            // Runs for every finished page; dismissLoadingDialog ignores calls when the dialog is
            // gone or not showing.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });

        if (getArguments() != null) {
            // Closes any earlier dialog before a new one is created; the new one is shown after
            // loadUrl because loading proceeds asynchronously.
            dismissLoadingDialog();
            String url = getArguments().getString("url");
            // Stays null when no URL is given, so no auth request matches.
            authHost = url != null ? Uri.parse(url).getHost() : null;
            webView.loadUrl(url);
            showLoadingDialog();

            setVerdictMode(getArguments().getBoolean("verdict"));
        } else {
            OmLogger.error(WebViewFragment.class.getName(), "args null");
        }

        setupTitle();
        setSponsorVisible(false);
        // On screens that are not large, the host must be a MainActivity, or this cast fails.
        if (!CommonUtils.isLargeScreen(getActivity())) {
            ((MainActivity) getActivity()).setNavigationVisible(false);
        }
        return view;
    }

    @Override
    public void onContextReady(Context ctx) {

    }

    /**
     * Applies the "title" argument only when the key is present; a blank value falls back to the
     * verdict title string, and a missing key leaves the base title in place.
     */
    @Override
    protected void setupTitle() {
        super.setupTitle();


        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");

                if (!TextUtils.isEmpty(title)) {
                    getToolbar().setTitle(title);
                } else {
                    getToolbar().setTitle(getResources().getString(R.string.viewerverdict_activity_title));
                }
            }
        }

    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }


    @Override
    public void goBack() {
        webView.goBack();
    }

    private void showLoadingDialog() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Outside taps cannot cancel the dialog; a cancel such as a back press closes it and
        // leaves the screen.
        loadingDialog.setOnCancelListener((di) -> onLoadingCancelled(di)
        );
        loadingDialog.show();
    }

    private void onLoadingCancelled(DialogInterface di) {
        dismissLoadingDialog();
        getActivity().onBackPressed();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Drops the dialog so a page finishing after stop finds nothing to dismiss.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Returns true when the WebView consumed the back press by going back a page, and false to let
     * the host handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
