/*
 * Loads the URL passed in the fragment arguments into a zoomable, JavaScript-enabled WebView, with
 * a spinner shown from the load request until a page finishes or the fragment stops. When the host
 * activity has a layout_video container, an inner chrome client moves the page's fullscreen view
 * into it and hides the WebView, then reverses this on hide or the back key. releaseWebView
 * destroys the WebView for an owner that is done with it.
 */
package au.com.belnebex.ui.fragment.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

/**
 * Fragment to show web page in WebView.
 */
public class WebViewFragment extends ContentFragment {

    private ProgressBar progressBar;
    private WebView webView;
    private FrameLayout videoContainer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_fragment_webview, null);
        webView = (WebView) v.findViewById(R.id.item_webview);

        // Looked up in the activity's layout, not this fragment's view. If it is absent, no chrome
        // client is set and fullscreen video has nowhere to go.
        videoContainer = (FrameLayout) getActivity().findViewById(R.id.layout_video);

        if (videoContainer != null) {
            webView.setWebChromeClient(new FullscreenChromeClient(webView, videoContainer));
        }

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Together with the wide viewport, the page first renders zoomed out to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        CommonUtils.enableDomStorage(settings);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_spinner);
        progressBar.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load inside this same WebView rather than leaving the app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }});

        // The arguments carry the "url" string and a "verdict" flag passed to
        // setReceiverRegistered; without arguments nothing loads and only an error is logged.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString("url"));
            showProgress();
            setReceiverRegistered(getArguments().getBoolean("verdict"));
        } else {
            OmLogger.error(WebViewFragment.class.getName(), "args null");
        }

        return v;
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the spinner from staying visible when the page never finished before the fragment
        // stopped.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Removes the child views and destroys the webview.
     */
    public void releaseWebView() {
        // The null check covers a call made before createContentView has run.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onContextReady(final Context pContext) {
    	
    }

    @Override
    protected void setupTitle() {

    }


    /**
     * Swaps the page's fullscreen view in and out of the activity container and closes it on the
     * back key.
     */
    private class FullscreenChromeClient extends WebChromeClient implements View.OnKeyListener {
        private WebView webView;
        private CustomViewCallback customViewCallback;
        private FrameLayout container;

        public FullscreenChromeClient(WebView webView, FrameLayout container) {
            this.container = container;
            this.webView = webView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            if (this.customViewCallback != null) {
                // Tells the WebView the fullscreen view is gone so it can resume normal rendering.
                this.customViewCallback.onCustomViewHidden();
            }

            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            this.customViewCallback = callback;
            ((FrameLayout)view).getChildAt(0).setOnKeyListener(this);

            if (container != null) {
                container.addView(view);
                container.setVisibility(View.VISIBLE);
            }

            webView.setVisibility(View.GONE);
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Back is consumed after closing fullscreen; every other key passes through.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                onHideCustomView();
                return true;
            }

            return false;
        }
    }
}
