/*
 * Shows a venue on a Google map. The static launch call puts the venue name and coordinates into
 * intent extras. onCreate builds the layout, sponsor bar and toolbar, then asks the map fragment
 * for its map. onMapReady places the venue marker, plus one marker for each schedule event whose
 * coordinates parse. Every added marker is kept in a list with its kind so later passes can
 * restyle it. A camera move listener sorts the zoom into a band and, when the band changes, posts
 * a delayed runnable that resizes event icons or hides the markers when zoomed far out.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.model.Event;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.view.MatchDaySponsorView;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapViewActivity extends BaseActivity implements OnMapReadyCallback {
    private GoogleMap map;
    private Marker venueMarker;
    private Toolbar toolbar;
    /**
     * Starts at STREET, which matches the initial camera zoom of 18, so no restyle is posted until
     * the zoom leaves the street band.
     */
    private ZoomLevel zoomLevel = ZoomLevel.STREET;
    /**
     * Created while the activity is constructed on the main thread; it is used to debounce restyle
     * runs.
     */
    private Handler handler = new Handler();
    /**
     * Each marker is paired with its kind, so updateMarkers swaps icons on event markers only and
     * leaves the venue marker's default icon alone.
     */
    private List<Pair<Marker, MarkerType>> markers = new ArrayList<>();

    /**
     * The extra keys here must match the ones read in onMapReady, and FLAG_ACTIVITY_NEW_TASK lets
     * a non-activity context start this screen.
     */
    public static void launch(Context context, String venueName, double lat, double lng) {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("venue-name", venueName);
        intent.putExtra("venue-lat", lat);
        intent.putExtra("venue-lon", lng);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        // Enter slide; onBackPressed plays the mirrored pair when the screen is left.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        toolbar = (Toolbar) findViewById(R.id.toolbar_md);
        setupSponsorBar(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.GAMEDAY));
        setupToolbar();

        // All map work is deferred until onMapReady, which getMapAsync calls with this activity as
        // the callback.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        String venueName = getIntent().getStringExtra("venue-name");
        // Missing coordinate extras default to 0, which would put the venue marker at latitude 0,
        // longitude 0.
        double lat = getIntent().getDoubleExtra("venue-lat", 0);
        double lng = getIntent().getDoubleExtra("venue-lon", 0);
        LatLng venueLocation = new LatLng(lat, lng);
        venueMarker = map.addMarker(new MarkerOptions().position(venueLocation).title(venueName));
        markers.add(new Pair<>(venueMarker, MarkerType.VENUE));
        // Opens the info window so the venue name shows without a tap.
        venueMarker.showInfoWindow();

        addEventMarkers();
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Zoom 18 lies in the STREET band (at least 15), which agrees with the zoomLevel field's
        // starting value.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(venueLocation)
                .zoom(18)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Registered only after every marker has been added, so each restyle covers the full
        // marker list.
        registerCameraListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super, which finishes the activity, so the exit slides toward the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.newInstance().trackScreen("nap/atmatch/venuemap");
        new FirebaseAnalyticsTracker(this).trackScreen(this, "/matchday/venuemap", "/matchday/venuemap");
    }

    private void addEventMarkers() {
        // Event markers come from the shared match-day controller, not from the intent; if there
        // is no match or no schedule, only the venue marker appears.
        Match match = MatchDayController.getInstance().getGamedayMatch();
        if (match != null && match.schedule != null) {
            MarkerOptions markerOptions;
            for (Event event : match.schedule) {
                // Skips null events and events with empty or unparsable coordinates, so the
                // parseDouble calls below cannot throw.
                if (event != null && isValidLatLng(event.latitude, event.longitude)) {
                    String eventTitle = event.title;
                    // A null or empty title becomes an empty string.
                    if (TextUtils.isEmpty(eventTitle))
                        eventTitle = "";
                    LatLng eventLocation = new LatLng(Double.parseDouble(event.latitude), Double.parseDouble(event.longitude));
                    markerOptions = new MarkerOptions();
                    markerOptions.position(eventLocation).title(eventTitle);
                    // Starts with the medium icon, the size the STREET band uses.
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_venue_poi_medium));
                    Marker marker = map.addMarker(markerOptions);
                    markers.add(new Pair<>(marker, MarkerType.EVENT));
                }
            }
        }
    }

    private void registerCameraListener() {
        // Each camera move re-checks the zoom band.
        map.setOnCameraMoveListener(() -> updateZoomLevel());
    }

    /**
     * Maps the camera zoom to a band and, only when the band changes, removes any pending restyle
     * and posts a new one 300 ms later, so a continuous pinch leads to one restyle after the last
     * band change. Zoom of 15 or more is STREET, 5 up to 15 is CONTINENT, and below 5 is WORLD.
     * For example, zoom 12 becomes CONTINENT and zoom 3 becomes WORLD. This method never assigns
     * CITY.
     */
    private void updateZoomLevel() {
        float zoom = map.getCameraPosition().zoom;
        if (zoom >= ZoomLevel.STREET.mZoomLevel) {
            if (zoomLevel != ZoomLevel.STREET) {
                handler.removeCallbacks(zoomRunnable);
                zoomLevel = ZoomLevel.STREET;
                handler.postDelayed(zoomRunnable, 300);
            }
        } else if (zoom >= ZoomLevel.CONTINENT.mZoomLevel) {
            if (zoomLevel != ZoomLevel.CONTINENT) {
                zoomLevel = ZoomLevel.CONTINENT;
                handler.removeCallbacks(zoomRunnable);
                handler.postDelayed(zoomRunnable, 300);
            }
        } else {
            if (zoomLevel != ZoomLevel.WORLD) {
                zoomLevel = ZoomLevel.WORLD;
                handler.removeCallbacks(zoomRunnable);
                handler.postDelayed(zoomRunnable, 300);
            }
        }
    }

    /**
     * Sets the same visibility on every marker, the venue included, but swaps the icon only on
     * EVENT markers.
     */
    private void updateMarkers(int iconResId, boolean isVisible) {
        for (Pair<Marker, MarkerType> pair : markers) {
            pair.first.setVisible(isVisible);
            if (pair.second == MarkerType.EVENT)
                pair.first.setIcon(BitmapDescriptorFactory.fromResource(iconResId));
        }
    }

    // Applies marker icon size and visibility for the current zoom level
    private Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads zoomLevel when it runs, not when it was posted, so it reflects the latest
            // band; it does nothing before onMapReady has created the venue marker.
            if (venueMarker != null) {
                switch (zoomLevel) {
                    case STREET:
                        // Street band: medium event icons, all markers shown.
                        updateMarkers(R.drawable.ic_venue_poi_medium, true);
                        break;
                    case CONTINENT:
                    // CITY shares the CONTINENT styling: small event icons, all markers shown.
                    case CITY:
                        updateMarkers(R.drawable.ic_venue_poi_small, true);
                        break;
                    case WORLD:
                        // World band: every marker is hidden, the venue marker too.
                        updateMarkers(R.drawable.ic_venue_poi_small, false);
                        break;
                }
            }
        }
    };

    /**
     * Each band holds the lowest zoom at which it applies; updateZoomLevel tests the camera zoom
     * against these thresholds from highest to lowest.
     */
    enum ZoomLevel {
        STREET(15), CITY(10), CONTINENT(5), WORLD(1);
        int mZoomLevel;

        ZoomLevel(int zoomLevel) {
            mZoomLevel = zoomLevel;
        }
    }

    /**
     * Does nothing if the layout has no toolbar_md; the navigation icon's tap calls finish
     * directly, which skips the reverse slide that onBackPressed applies.
     */
    protected void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
            toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
            actionBar.setTitle(R.string.txt_opt_venue_map);
        }
    }

    private void onNavigateBack(View v) {
        finish();
    }

    private void setupSponsorBar(SponsorItem sponsorItem) {
        View sponsorView = findViewById(R.id.item_sponsor_bottom_bar_container);
        // Sets up the sponsor bar only when the layout holds its container; the inner view is cast
        // to MatchDaySponsorView.
        if (sponsorView != null) {
            MatchDaySponsorView sv = (MatchDaySponsorView) sponsorView.findViewById(R.id.item_sponsor_bottom_bar);
            sv.setup(sponsorItem);
        }
    }

    /**
     * Returns true only when both strings are non-empty and parse as doubles. For example
     * ("-37.8", "144.9") gives true, while ("", "144.9") and ("abc", "1") give false. Numeric
     * range is not checked.
     */
    public static boolean isValidLatLng(String lat, String lng) {
        boolean valid = true;
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            try {
                Double.parseDouble(lat);
                Double.parseDouble(lng);
            } catch (NumberFormatException e) {
                valid = false;
                CommonUtils.noOp("INVALID - LAT-LNG Found");
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * VENUE marks the single intent-based marker, and EVENT marks the schedule markers.
     */
    private enum MarkerType {VENUE, EVENT}
}
