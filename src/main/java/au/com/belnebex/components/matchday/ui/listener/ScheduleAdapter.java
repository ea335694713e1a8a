/*
 * Lists the match-day schedule events, sorted by start time, as cards that open one at a time to
 * show a description and a venue map. expandedStates holds one COLLAPSED or EXPANDED flag per
 * event index. toggleItem rewrites those flags and rebinds every row through notifyDataSetChanged,
 * and onBindViewHolder reads them to show or hide the details. For an open card with valid
 * coordinates, a SupportMapFragment is placed in the card's map container after a 500 ms delay and
 * then given a venue marker and a camera position. Opening a card also sends a screen-tracking
 * event named after its header.
 */
package au.com.belnebex.components.matchday.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.api.model.Event;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.MapViewActivity;
import au.com.belnebex.components.matchday.ui.MatchDayScheduleActivity;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bralevik.common.ui.widget.OMTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    private static int COLLAPSED = 0;
    private static int EXPANDED = 1;
    /**
     * Zoom level for the camera in setupMap.
     */
    private static int MAP_ZOOM = 15;
    private FirebaseAnalyticsTracker tracker = null;
    private Context context;
    private Activity activity;
    private List<Event> events;
    /**
     * Indexed like events, so its size must equal the number of events or get(position) throws.
     */
    private List<Integer> expandedStates = new ArrayList<>();

    public ScheduleAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        tracker = new FirebaseAnalyticsTracker(context);
        // A null schedule leaves both lists empty and the count at 0; Collections.sort reorders
        // the controller's schedule list in place.
        events = MatchDayController.getInstance().getGamedayMatch().schedule;
        if (events != null) {
            events = sortByStartTime(events);
            expandedStates.clear();
            for (Event event : events) {
                expandedStates.add(COLLAPSED);
            }
        }
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_schedule_card, parent, false);
        return new ScheduleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ScheduleViewHolder holder, final int position) {
        Log.d("test", "=== onBindViewHolder - for " + position);
        final Event event = events.get(position);
        holder.header.setText(event.title);
        holder.description.setText(event.description);
        holder.time.setText(CommonUtils.getUtcToLocalFormatted(event.startDateTime, "HH:mm"));
        // Gives each row's container a distinct positive id, so position 2 gets id 3;
        // addMapFragment uses that id as the fragment's container and tag.
        holder.mapContainer.setId(position + 1);
        // The arrow is hidden when there is no description, but the card still responds to taps.
        if (!TextUtils.isEmpty(holder.description.getText())) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }
        // removeAllViews drops any map left in a recycled holder that was open before.
        if (expandedStates.get(position) == COLLAPSED) {
            holder.description.setVisibility(View.GONE);
            holder.mapContainer.setVisibility(View.GONE);
            holder.arrow.setImageResource(R.drawable.ic_arrow_down);
            holder.mapContainer.removeAllViews();
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.ic_arrow_up);
            // Add the google map view ONLY when its expanded
            prepareMap(position, holder);
        }
        // The captured position stays valid because every toggle calls notifyDataSetChanged, which
        // rebinds all rows.
        holder.card.setOnClickListener(view -> toggleItem(position, holder, view));
    }

    /**
     * With three cards in states [COLLAPSED, EXPANDED, COLLAPSED], tapping card 0 gives [EXPANDED,
     * COLLAPSED, COLLAPSED], and tapping card 0 again gives all COLLAPSED, so at most one card is
     * ever open. Tracking fires only when a card opens.
     */
    private void toggleItem(int position, @NonNull ScheduleViewHolder holder, View view) {
        if (expandedStates.get(position) == COLLAPSED) {
            // Collapse all cards including the current one
            int i = 0;
            // set replaces values without a structural change, so changing the list while
            // iterating over it does not throw.
            for (Integer state : expandedStates) {
                expandedStates.set(i++, COLLAPSED);
            }
            // Expand this card
            expandedStates.set(position, EXPANDED);

            tracker.trackScreen(activity, "/matchday/dayschedule/" + holder.header.getText(), "/matchday/dayschedule/" + holder.header.getText());
            notifyDataSetChanged();
        } else {
            expandedStates.set(position, COLLAPSED);
            notifyDataSetChanged();
        }
    }

    private void prepareMap(int position, ScheduleViewHolder holder) {
        // Add a map view
        Event event = events.get(position);
        // A null event or invalid coordinates skips the map entirely.
        if (event == null || !MapViewActivity.isValidLatLng(event.latitude, event.longitude)) {
            return;
        }
        LatLng venue = new LatLng(Double.valueOf(event.latitude), Double.valueOf(event.longitude));
        holder.mapContainer.removeAllViews();
        holder.mapContainer.setVisibility(View.VISIBLE);
        // The container is emptied and made visible first, so the delayed fragment gets a clean,
        // shown host.
        holder.mapContainer.postDelayed(() -> addMapFragment(holder, event, venue), 500);
    }

    private void addMapFragment(ScheduleViewHolder holder, Event event, LatLng venue) {
        // The context must be a MatchDayScheduleActivity, or this cast throws.
        FragmentManager fm = ((MatchDayScheduleActivity) context).getSupportFragmentManager();
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        // The delayed call can run after the activity is gone; a destroyed manager cannot take
        // transactions.
        if (fm.isDestroyed()) {
            return;
        }
        // commitAllowingStateLoss avoids an exception if the state has already been saved; the tag
        // is the container id as text, for example "3".
        fm.beginTransaction().replace(holder.mapContainer.getId(), supportMapFragment, "" + holder.mapContainer.getId()).commitAllowingStateLoss();
        supportMapFragment.getMapAsync(googleMap -> setupMap(event, venue, holder, googleMap));
    }

    private static void setupMap(Event event, LatLng venue, ScheduleViewHolder holder, GoogleMap googleMap) {
        // Removes any markers left from an earlier callback on this map.
        googleMap.clear();
        String markerTitle = event.title;
        if (TextUtils.isEmpty(markerTitle)) {
            markerTitle = "";
        }
        // Add the venue marker
        Marker locationMarker = googleMap.addMarker(new MarkerOptions().position(venue).title(markerTitle).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_venue_poi_medium)));

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The camera sits 0.002 degrees of latitude north of the venue, so the marker appears
        // below the centre of the map.
        LatLng cameraTarget = new LatLng(venue.latitude + 0.002, venue.longitude);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(cameraTarget).zoom(MAP_ZOOM).build()));
        googleMap.setOnMarkerClickListener(marker -> onMarkerClick(holder, locationMarker, googleMap, cameraTarget, marker));
    }

    /**
     * Returning false keeps the map's default marker handling, which opens the info window and
     * moves the camera to the marker; the posted call then runs afterwards and moves the view back
     * to the offset target.
     */
    private static boolean onMarkerClick(ScheduleViewHolder holder, Marker locationMarker, GoogleMap googleMap, LatLng location, Marker marker) {
        // Recenter the map when the venue marker itself is clicked
        holder.mapContainer.post(() -> centerIfSamePosition(marker, locationMarker, googleMap, location));
        return false;
    }

    private static void centerIfSamePosition(Marker marker, Marker locationMarker, GoogleMap googleMap, LatLng location) {
        // Compares the two markers by their "latitude:longitude" text, so any marker at the
        // venue's exact position counts as the venue marker.
        if ((marker.getPosition().latitude + ":" + marker.getPosition().longitude).equalsIgnoreCase(locationMarker.getPosition().latitude + ":" + locationMarker.getPosition().longitude)) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        }
    }

    @Override
    public int getItemCount() {
        if (events != null) {
            return events.size();
        } else {
            return 0;
        }
    }

    /**
     * Only lists with two or more events are sorted; start times are parsed as UTC with a literal
     * trailing Z.
     */
    private List<Event> sortByStartTime(List<Event> events) {
        if (events.size() > 1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Collections.sort(events, (o1, o2) -> compareStartTimes(dateFormat, o1, o2));
        }
        return events;
    }

    /**
     * If either start time cannot be parsed, the pair is treated as equal and keeps its order.
     */
    private static int compareStartTimes(DateFormat dateFormat, Event o1, Event o2) {
        int result = 0;
        try {
            result = dateFormat.parse(o1.startDateTime).compareTo(dateFormat.parse(o2.startDateTime));
        } catch (ParseException e) {
            // Unparsable start times are treated as equal
        }
        return result;
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        OMTextView header, time, description;
        ImageView arrow;
        RelativeLayout mapContainer;
        CardView card;

        ScheduleViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.md_sch_header);
            time = itemView.findViewById(R.id.text_md_sch_time);
            description = itemView.findViewById(R.id.md_sch_description);
            mapContainer = itemView.findViewById(R.id.map_view_container);
            arrow = itemView.findViewById(R.id.sch_arrow);
            card = itemView.findViewById(R.id.md_sch_card);
        }

    }
}
