package au.com.belnebex.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * One web page (a news article) in a WebView, with a spinner until the page has loaded.
 */
public class WebPageFragment extends Fragment {

    /**
     * Set once WebPageClient has sent the twitter page back.
     */
    boolean twitterHandled;
    private WebView webView;
    private View progress;
    private WebChromeClient chromeClient;

    public static WebPageFragment newInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The chrome client gets the page's full-screen video; set it before the view is created.
     */
    public void setChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web_page, container, false);
        progress = root.findViewById(R.id.progress);
        webView = (WebView) root.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        CommonUtils.enableDomStorage(webView.getSettings());
        webView.setWebViewClient(new WebPageClient(this));
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        webView.loadUrl(getArguments().getString("url"));
        return root;
    }

    void onPageLoaded() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        webView = null;
        progress = null;
        super.onDestroyView();
    }
}
