/*
 * Shows a web page in a WebView, taking the action bar title and the URL from the key_title and
 * key_url arguments, both empty when absent.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class SeatUpgradeFragment extends MatchDayFragment
{
    private static final String LOG_TAG = SeatUpgradeFragment.class.getName();
    private WebView webView;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_seat_upgrade, null);
        setupWebView(view);
        return view;
    }

    /**
     * Set up the web view
     * 
     * @param view
     */
    private void setupWebView(View view)
    {
        String title = "";
        String url = "";
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("key_title", "");
            url = bundle.getString("key_url", "");
        }

        setActionBarTitle(title);

        webView = (WebView)view.findViewById(R.id.md_seatupgradelayout);
        // The client overrides nothing, so links followed in the page load inside this WebView.
        webView.setWebViewClient(new SeatUpgradeWebClient(null));
        // The JavaScript, zoom, overview and wide-viewport settings let full-width pages render
        // scaled to fit the screen.
        webView.getSettings()
            .setJavaScriptEnabled(true);
        webView.getSettings()
            .setBuiltInZoomControls(true);
        webView.getSettings()
            .setLoadWithOverviewMode(true);
        webView.getSettings()
            .setUseWideViewPort(true);
        // DOM storage is switched on through a shared helper before the page loads.
        CommonUtils.enableDomStorage(webView.getSettings());
        webView.loadUrl(url);
    }

    /**
     * Web view client for the seat upgrade page
     */
    public class SeatUpgradeWebClient extends WebViewClient
    {
        public SeatUpgradeWebClient(ProgressBar progressBar)
        {
        }
    }
}
