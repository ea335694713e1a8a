/*
 * Holds the app-wide match-day state and decides which gameday-enabled match is nearest to the
 * device. setMatches and setLocation both run updateNearestMatch, which measures the distance to
 * each venue, keeps venues inside the radius and sorts them nearest first. It then either reports
 * the cached gameday match or fetches live data through LiveMatchController. When the fetch
 * returns, setGamedayMatch fills gaps in the fetched match from the listed match and recomputes
 * nearVenue. Results go to the single listener, and the stored state also gates getNearestMatchId.
 */
package au.com.belnebex.components.matchday.controller;

import android.location.Location;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.RequestError;
import au.com.belnebex.api.controller.match.LiveMatchController;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.Video;

import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchDayController {

    private static final String TAG = MatchDayController.class.getSimpleName();

    /**
     * Distances are metres, as returned by Location.distanceTo: 500 m counts as at the venue, and
     * the default search radius is 50 km.
     */
    private final long nearVenueDistance = 500L;
    private final long defaultRadius = 50000L;
    /**
     * 10 minutes is 600000 ms; older locations are reported as stale.
     */
    private final long refreshInterval = TimeUnit.MINUTES.toMillis(10);

    private Location location;

    private Match nearestMatch;
    private Match gamedayMatch;
    private MatchDayListener listener;
    private LiveMatchController matchRequest;
    /**
     * Millisecond timestamp of the last non-null setLocation, or 0 before the first one.
     */
    private long lastLocationTime;
    /**
     * A value of 0 means not yet set; ensureRadius fills it on the first setMatches.
     */
    private int radius;

    private static MatchDayController instance;
    private List<Match> matches = new ArrayList<>();

    private MATCH_DAY_STATE state = MATCH_DAY_STATE.NONE;

    /**
     * Stops a second live-match request from starting while one is in flight; both callbacks clear
     * it.
     */
    private boolean fetching;
    private boolean nearVenue;

    public interface MatchDayListener {
        /**
         * Called when the match day state changes.
         *
         * @param state    The match day state
         * @param match    The match if there is one, null if there isn't
         * @param stale    True if the location data is older than the refresh interval
         */
        void onStateChanged(MATCH_DAY_STATE state, Match match, boolean stale);
    }

    public enum MATCH_DAY_STATE {
        NONE,
        HAS_MATCH,
        NO_MATCH
    }

    private MatchDayController() {
        // private constructor
    }

    /**
     * Get instance of the controller.
     */
    public static MatchDayController getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new MatchDayController();
        }

        return instance;
    }

    public void setMatches(List<Match> matches) {
        // A null or empty list keeps the previous matches, but the radius is still ensured and the
        // nearest match recomputed. The radius must be set first: with a radius of 0, no distance
        // passes the strict check in isWithinRadius.
        if (matches != null && matches.size() > 0) {
            this.matches.clear();
            this.matches.addAll(matches);
        }

        ensureRadius();
        updateNearestMatch();
    }

    // This method finds the nearest match to the current location, within the specified radius and performs gameday relevant actions
    private void updateNearestMatch() {
        // With no location, NONE is reported. With a location but no matches, nothing is reported
        // and the state stays as it was.
        if (location != null) {
            if (matches != null && matches.size() > 0) {
                List<MatchDistance> distances = new ArrayList<>();

                for (Match m : matches) {
                    // Only gameday-enabled matches with both coordinates are measured. Coordinates
                    // that fail to parse are logged, and that match is skipped.
                    if (m.venue != null && !TextUtils.isEmpty(m.venue.latitude) &&
                            !TextUtils.isEmpty(m.venue.longitude) && m.isGamedayEnabled) {

                        try {
                            double lat = Double.parseDouble(m.venue.latitude);
                            double lng = Double.parseDouble(m.venue.longitude);
                            // The provider name is only a label for the venue point.
                            Location venueLocation = new Location(m.name + "#");
                            venueLocation.setLatitude(lat);
                            venueLocation.setLongitude(lng);

                            float distance = location.distanceTo(venueLocation);
                            distance = Math.abs(distance);
                            MatchDistance mdist = new MatchDistance(m, distance);

                            // The check is strict: with the default radius, a venue exactly 50000
                            // m away is excluded.
                            if (isWithinRadius(mdist)) {
                                distances.add(mdist);
                            }

                        } catch (NumberFormatException ne) {
                            OmLogger.verbose(TAG, ne.toString());
                        }
                    }
                }

                if (distances.size() > 1) {
                    // Ascending order, so index 0 is the nearest venue.
                    Collections.sort(distances, (t1, t2) -> compareByDistance(t1, t2));
                }

                // Without a listener, nothing below runs: nearestMatch, nearVenue and state keep
                // their old values.
                if (listener != null) {
                    // For example, with a location taken at time t, the result is stale once the
                    // clock passes t + 600000 ms.
                    boolean stale = (lastLocationTime + refreshInterval < System.currentTimeMillis());

                    if (distances.size() > 0) {
                        nearestMatch = distances.get(0).match;
                        // This check is inclusive (500 m counts as near), whereas updateNearVenue
                        // uses a strict comparison.
                        nearVenue = distances.get(0).distance <= nearVenueDistance;

                        // When the cached gameday match is already the nearest one, it is reported
                        // without a new request; otherwise live data is fetched, unless a fetch is
                        // already running.
                        if (gamedayMatch != null && gamedayMatch.id == nearestMatch.id) {
                            notifyListener(true, MATCH_DAY_STATE.HAS_MATCH, stale);
                        } else {
                            fetchMatchDay(stale);
                        }
                    } else {
                        // The no-match path clears both matches and calls the listener directly
                        // with a null match.
                        state = MATCH_DAY_STATE.NO_MATCH;
                        gamedayMatch = null;
                        nearestMatch = null;
                        listener.onStateChanged(state, null, stale);
                    }
                }
            }
        } else {
            notifyListener(false, MATCH_DAY_STATE.NONE, false);
        }
    }

    /**
     * Orders by ascending float distance; equal distances compare as 0.
     */
    private static int compareByDistance(MatchDistance t1, MatchDistance t2) {
        if (t1.distance > t2.distance)
            return 1;
        if (t1.distance < t2.distance)
            return -1;
        return 0;
    }

    /**
     * Perform the match day request to see if the match has gameday data
     *
     * @param stale True if the location data is stale
     */
    private void fetchMatchDay(boolean stale) {
        if (!fetching) {
            fetching = true;
            // The series and match ids are sent as decimal strings. The stale flag is captured
            // now, so both callbacks report the staleness as it was when the request began.
            matchRequest = new LiveMatchController(CricketApp.getInstance(),
                    () -> onMatchDayFetched(stale),
                    (error) -> onMatchDayFetchFailed(stale, error),
                    nearestMatch.series.id + "", nearestMatch.id + "");
            matchRequest.execute(this);
        }
    }

    private void onMatchDayFetched(boolean stale) {
        // When no match controller is present, no notification is sent and the state is unchanged,
        // but fetching is still reset.
        if (matchRequest.getMatchController() != null) {
            setGamedayMatch(matchRequest.getMatchController().getMatch());

            notifyListener(true, MATCH_DAY_STATE.HAS_MATCH, stale);
        }
        fetching = false;
    }

    private void onMatchDayFetchFailed(boolean stale, RequestError error) {
        // A failed fetch reports NO_MATCH with a null match but leaves gamedayMatch and
        // nearestMatch as they were.
        notifyListener(false, MATCH_DAY_STATE.NO_MATCH, stale);
        fetching = false;
    }

    private void notifyListener(boolean hasMatch, MATCH_DAY_STATE state, boolean stale) {
        // The state is recorded even when no listener is set, because getNearestMatchId depends on
        // it.
        this.state = state;

        if (listener != null) {
            if (hasMatch) {
                listener.onStateChanged(state, gamedayMatch, stale);
            } else {
                listener.onStateChanged(state, null, stale);
            }
        }
    }

    /**
     * Stores the match even when it is null, and merges only when both matches exist. The fetched
     * object is changed in place: its own non-empty values win, and only empty fields are filled
     * from nearestMatch. When the fetched match has no venue, it takes nearestMatch's venue object
     * itself.
     */
    public void setGamedayMatch(Match m) {
        gamedayMatch = m;

        if (nearestMatch == null || gamedayMatch == null) {
            return;
        }

        if (nearestMatch.venue != null) {
            if (gamedayMatch.venue == null) {
                gamedayMatch.venue = nearestMatch.venue;
            } else {
                if (TextUtils.isEmpty(gamedayMatch.venue.latitude))
                    gamedayMatch.venue.latitude = nearestMatch.venue.latitude;
                if (TextUtils.isEmpty(gamedayMatch.venue.longitude))
                    gamedayMatch.venue.longitude = nearestMatch.venue.longitude;
                if (TextUtils.isEmpty(gamedayMatch.venue.name))
                    gamedayMatch.venue.name = nearestMatch.venue.name;
                if (TextUtils.isEmpty(gamedayMatch.venue.shortName))
                    gamedayMatch.venue.shortName = nearestMatch.venue.shortName;
                if (TextUtils.isEmpty(gamedayMatch.venue.antisocialPhoneNumber))
                    gamedayMatch.venue.antisocialPhoneNumber = nearestMatch.venue.antisocialPhoneNumber;
                if (TextUtils.isEmpty(gamedayMatch.venue.image))
                    gamedayMatch.venue.image = nearestMatch.venue.image;
                if (TextUtils.isEmpty(gamedayMatch.venue.mapImage))
                    gamedayMatch.venue.mapImage = nearestMatch.venue.mapImage;
                if (TextUtils.isEmpty(gamedayMatch.venue.description))
                    gamedayMatch.venue.description = nearestMatch.venue.description;
            }
        }

        // Unlike the other fields, the gameday flag is always overwritten from the listed match.
        gamedayMatch.isGamedayEnabled = nearestMatch.isGamedayEnabled;

        if (TextUtils.isEmpty(gamedayMatch.matchSummaryText))
            gamedayMatch.matchSummaryText = nearestMatch.matchSummaryText;

        // Here m and gamedayMatch refer to the same object.
        if (TextUtils.isEmpty(m.gamedayStatus))
            gamedayMatch.gamedayStatus = nearestMatch.gamedayStatus;

        if (m.playOftheDay == null && nearestMatch.playOftheDay != null)
            gamedayMatch.playOftheDay = nearestMatch.playOftheDay;

        if ((m.schedule == null || m.schedule.isEmpty()) && nearestMatch.schedule != null)
            gamedayMatch.schedule = nearestMatch.schedule;

        if (TextUtils.isEmpty(m.matchDayHomeImageUrl) && !TextUtils.isEmpty(nearestMatch.matchDayHomeImageUrl))
            gamedayMatch.matchDayHomeImageUrl = nearestMatch.matchDayHomeImageUrl;

        if ((m.matchDayPromoCards == null || m.matchDayPromoCards.isEmpty()) && nearestMatch.matchDayPromoCards != null)
            gamedayMatch.matchDayPromoCards = nearestMatch.matchDayPromoCards;

        if ((m.matchDayListItems == null || m.matchDayListItems.isEmpty()) && nearestMatch.matchDayListItems != null)
            gamedayMatch.matchDayListItems = nearestMatch.matchDayListItems;

        // nearestMatch is only set after a location exists, so updateNearVenue can read location
        // here.
        updateNearVenue();
    }

    private boolean isWithinRadius(MatchDistance matchDistance) {
        // The radius is compared in metres, as an int against a float distance.
        return radius > matchDistance.distance;
    }

    public Match getGamedayMatch() {
        return gamedayMatch;
    }

    public void clearListener() {
        listener = null;
    }

    private class MatchDistance {
        public Match match;
        public float distance;

        public MatchDistance(Match m, float dist) {
            match = m;
            distance = dist;
        }
    }

    public void setListener(MatchDayListener listener) {
        this.listener = listener;
    }

    public void setLocation(Location location) {
        if (location != null) {
            this.location = location;
            lastLocationTime = System.currentTimeMillis();
            updateNearestMatch();
        }
    }

    private void updateNearVenue() {
        // Only latitude is checked for emptiness. An empty longitude makes parseDouble throw,
        // which is caught and logged, leaving nearVenue unchanged.
        if (gamedayMatch.venue != null && !TextUtils.isEmpty(gamedayMatch.venue.latitude)) {
            try {
                double lat = Double.parseDouble(gamedayMatch.venue.latitude);
                double lng = Double.parseDouble(gamedayMatch.venue.longitude);
                Location venueLocation = new Location(gamedayMatch.name + "#");
                venueLocation.setLatitude(lat);
                venueLocation.setLongitude(lng);

                float distance = location.distanceTo(venueLocation);
                distance = Math.abs(distance);
                nearVenue = distance < nearVenueDistance;
            } catch (NumberFormatException ne) {
                OmLogger.verbose(TAG, ne.toString());
            }
        }
    }

    public String getNearestMatchId() {
        // Gives "" unless the state is HAS_MATCH; for example, match id 123 gives "123".
        return (nearestMatch != null && state == MATCH_DAY_STATE.HAS_MATCH) ? nearestMatch.id + "" : "";
    }

    public boolean isNearVenue() {
        return nearVenue;
    }

    public Video getPlayOfTheDay() {
        if (gamedayMatch != null)
            return gamedayMatch.playOftheDay;

        return null;
    }

    private void ensureRadius() {
        // Resolved only once. The value from CricketApp is cast to int, and if it is 0 the 50000 m
        // default is used.
        if (radius == 0) {
            radius = (int) CricketApp.getMatchdayDistance();

            if (radius == 0) {
                radius = (int) defaultRadius;
            }
        }
    }

    public List<LiveMatchResponse.MatchDayItem> getMatchDayItems() {
        List<LiveMatchResponse.MatchDayItem> items = new ArrayList<>();

        if (gamedayMatch != null && gamedayMatch.matchDayListItems != null) {
            for (LiveMatchResponse.MatchDayItem item : gamedayMatch.matchDayListItems) {
                if (!TextUtils.isEmpty(item.title)) {
                    // Each titled item gets its userDefined action set in place. Items with a
                    // recognised action are kept except PLAYER_BAYS, items without one need a URL,
                    // and untitled items are dropped.
                    item.userDefined = UserDefinedAction.getUserDefinedAction(item.title);

                    if (item.userDefined != null) {
                        if (item.userDefined != UserDefinedAction.PLAYER_BAYS) {
                            items.add(item);
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.url)) {
                            items.add(item);
                        }
                    }
                }
            }
        }

        return items;
    }

    public List<LiveMatchResponse.MatchDayItem> getPromoCards() {
        List<LiveMatchResponse.MatchDayItem> items = new ArrayList<>();

        if (gamedayMatch != null && gamedayMatch.matchDayPromoCards != null) {
            for (LiveMatchResponse.MatchDayItem item : gamedayMatch.matchDayPromoCards) {
                // A promo card is kept only when it has both an image URL and a link URL.
                if (!TextUtils.isEmpty(item.imageUrl) && !TextUtils.isEmpty(item.url)) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    public String getHomeImageUrl() {
        // Returns null until a gameday match has been set.
        return (gamedayMatch != null) ? gamedayMatch.matchDayHomeImageUrl : null;
    }
}
