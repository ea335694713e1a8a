/*
 * Shows venue information for the current gameday match: a web page from the match's whatToKnow
 * URL, plus a venue image and caption taken from its venue. Tapping the image opens a map of the
 * venue. Each of these reads MatchDayController's gameday match, which must already be set when
 * the view is created.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.AnalyticsWebInterface;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Venue;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.MapViewActivity;
import au.com.belnebex.components.matchday.ui.StaticMapViewActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;
import com.google.android.gms.maps.model.LatLng;
import com.bralevik.common.util.OmLogger;

public class VenueInfoFragment extends MatchDayFragment {
    private static final String tag = "g";
    private WebView webView;
    private ViewBuilder views;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_venue_info, null);
        views = new ViewBuilder(contentView);
        // The web view is configured and its page requested before the venue image and caption are
        // filled in; each step reads the gameday match on its own.
        setupWebView(contentView);
        showVenue();
        // Screen tracking runs once each time the content view is built.
        FirebaseAnalyticsTracker tracker = new FirebaseAnalyticsTracker(getActivity());
        tracker.trackScreen(getActivity(), "/matchday/venueinfo", "/matchday/venueinfo");

        return contentView;
    }

    private void showVenue() {
        //Get image from Venue Model
        FadeInNetworkImageView imageView = views.child(R.id.venue_info_image).findView(FadeInNetworkImageView.class);
        // Any tap on the image goes to openVenueMap, even when no image URL was set.
        imageView.setOnClickListener((v) -> {
            onImageClick(v);
        });

        Venue venue = MatchDayController.getInstance().getGamedayMatch().venue;
        if (venue != null) {
            String imageUrl = venue.image;
            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setImageUrl(imageUrl, CricketApp.getImageLoader());
            }

            // An empty or null name leaves the caption blank; a name such as Oval yields "Explore
            // the Oval".
            String description = TextUtils.isEmpty(venue.name) ? "" : "Explore the " + venue.name;
            views.child(R.id.venue_info_description).text(description);
        }

    }

    private void onImageClick(View view) {
        openVenueMap();
    }

    private void setupWebView(View contentView) {
        webView = (WebView) contentView.findViewById(R.id.venue_info_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is enabled before the page loads; CommonUtils.enableDomStorage then adjusts
        // the same settings object.
        webView.getSettings().setJavaScriptEnabled(true);
        CommonUtils.enableDomStorage(webView.getSettings());

        // Setting a WebViewClient keeps link navigation inside this WebView; its onPageFinished
        // only defers to the default.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The analytics bridge is exposed to page scripts as AnalyticsWebInterface only from API
        // 17 upward; older devices get a warning log and no bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new AnalyticsWebInterface(getContext()), "AnalyticsWebInterface");
        } else {
            Log.w(tag, "Not adding JavaScriptInterface, API Version: " + Build.VERSION.SDK_INT);
        }

        String url = getWhatToKnowUrl();
        // With an empty or null whatToKnow URL the web view is left blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * A static map from getVenueMapUrl(venueName) takes priority. Otherwise the interactive map
     * opens when the coordinates parse. When neither applies, nothing opens but tracking still
     * runs.
     */
    private void openVenueMap() {
        Venue venue = MatchDayController.getInstance().getGamedayMatch().venue;
        LatLng venueLatLng = null;
        // Starts empty for the no-venue case; with a venue it becomes the name or, failing that,
        // the location.
        String venueName = "";
        if (venue != null) {
            if (!TextUtils.isEmpty(venue.name)) {
                venueName = venue.name;
            } else {
                venueName = venue.location;
            }

            if (!TextUtils.isEmpty(venue.latitude) && !TextUtils.isEmpty(venue.longitude)) {
                try {
                    venueLatLng = new LatLng(Double.parseDouble(venue.latitude), Double.parseDouble(venue.longitude));
                } catch (NumberFormatException e) {
                    OmLogger.verbose(tag,e.toString());
                }
            }
        }

        String staticMapUrl = CricketApp.getInstance().getVenueMapUrl(venueName);
        if (!TextUtils.isEmpty(staticMapUrl)) {
            StaticMapViewActivity.launch(getContext(), staticMapUrl);
        } else if (venueLatLng != null) {
            MapViewActivity.launch(getContext(), venueName, venueLatLng.latitude, venueLatLng.longitude);
        }

        AnalyticsTracker.newInstance().trackScreen("nap/atmatch/venueinfo");

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private String getWhatToKnowUrl() {
        // May return null; setupWebView treats null and empty alike.
        return MatchDayController.getInstance().getGamedayMatch().whatToKnow;
    }
}
