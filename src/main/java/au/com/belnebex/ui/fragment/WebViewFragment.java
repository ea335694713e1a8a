/*
 * Loads the "url" argument into a WebView with JavaScript, DOM storage and zoom turned on. A
 * spinner dialog stays up until the page finishes, the user cancels it, or the fragment stops.
 * Arguments also set receiver registration, the toolbar title and whether back presses may walk
 * the web history. When the host asks, onBackPressed steps back through the page history unless
 * that is disabled.
 */
package au.com.belnebex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.util.BackPressListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

/**
 * Shows web content in a fragment.
 */
public class WebViewFragment extends ContentFragment implements BackPressListener {
    /**
     * Last title read from the arguments; setupTitle fills it.
     */
    private String title;
    /**
     * When true, back presses skip the web history and go to the host.
     */
    private boolean disableBack;

    /**
     * Set only while a loading dialog exists; onStop clears it to null.
     */
    private android.app.ProgressDialog progressDialog;
    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected View createContentView(LayoutInflater inflater, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (WebView) view.findViewById(R.id.item_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        CommonUtils.enableDomStorage(webView.getSettings());
        // Any page finishing, including later link clicks, closes the loading dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
        if (getArguments() != null) {
            // Closes any earlier dialog before a new one is created, so no dialog is left orphaned
            // on screen.
            dismissLoadingDialog();
            webView.loadUrl(getArguments().getString("url"));
            showLoadingDialog();
            setReceiverRegistered(getArguments().getBoolean("verdict"));
            // Defaults to false, so back walks the web history unless the caller opts out.
            disableBack = getArguments().getBoolean("disable_web_view_back", false);
        } else {
            OmLogger.error(WebViewFragment.class.getName(), "args null");

        }
        // Runs on every call, so subclasses can hide or change the toolbar even when arguments are
        // null.
        setupTitle();

        setSponsorVisible(false);
        ((BaseActivity) getActivity()).setBottomBarVisible(false);
        return view;
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        if (getArguments() != null) {
            // Without a "title" key the toolbar title is left untouched. An empty or null title
            // falls back to the app's string resource.
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
                if (!TextUtils.isEmpty(title))
                    getToolbar().setTitle(title);
                else {
                    getToolbar().setTitle(getResources().getString(R.string.viewerverdict_activity_title));
                }
                // "ignore_title" wins over any title set above and blanks the toolbar.
                if (getArguments().getBoolean("ignore_title", false)) {
                    getToolbar().setTitle("");
                }
            }
        }
    }

    public boolean canGoBack() {
        // The web history is used only when it exists and back is not disabled.
        return !disableBack && webView.canGoBack();
    }

    public void goBack(){
        webView.goBack();
    }

    private void showLoadingDialog() {
        progressDialog = new android.app.ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        // Only the back key can cancel the dialog, which then leaves the screen through
        // onLoadingCancelled.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialog -> onLoadingCancelled(dialog));
        progressDialog.show();
    }

    private void onLoadingCancelled(DialogInterface dialog) {
        dismissLoadingDialog();
        // Skips the back press if the fragment is detached or the host is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing and clearing the dialog here turns a later onPageFinished into a no-op.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true when it consumed the press by going back in the page, and false to let the
        // host handle it.
        if (webView != null && canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
