/*
 * Builds Volley GET requests for the venue, players and stream-view endpoints on the configured
 * Azure authority. Each factory method feeds a path and one query parameter into a RequestBuilder.
 * Its build call then appends format=json and wraps the URL in a GsonRequest that parses the body
 * into the matching response model. Nothing here sends the request; the caller must add it to a
 * RequestQueue.
 */
package au.com.belnebex.api.request;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.azure.PlayerResponse;
import au.com.belnebex.api.model.azure.StreamViewResponse;
import au.com.belnebex.api.model.azure.VenueResponse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AzureRequestFactory {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private AzureRequestFactory(){}

    public static Request<VenueResponse> venueResponse(Response.Listener<VenueResponse> listener,
                                                 Response.ErrorListener errorListener,
                                                 String legacyFixtureId) {

        RequestBuilder<VenueResponse> builder = new RequestBuilder<>(CricketApp.getConfig().getAzureAuthority());
        builder.appendEncodedPath("venue");
        builder.appendQueryParameter("LegacyFixtureId", legacyFixtureId);
        // The anonymous TypeToken subclass captures VenueResponse as a generic type, which Gson
        // later uses to pick the target class.
        return builder.build(listener, errorListener, new TypeToken<VenueResponse>(){});
    }

    public static Request<PlayerResponse> playerResponse(Response.Listener<PlayerResponse> listener,
                                                   Response.ErrorListener errorListener,
                                                   int playerId) {

        RequestBuilder<PlayerResponse> builder = new RequestBuilder<>(CricketApp.getConfig().getAzureAuthority());
        builder.appendEncodedPath("players");
        // Concatenating with an empty string turns the int into its decimal text, so 42 becomes
        // "42".
        builder.appendQueryParameter("PlayerId", "" + playerId);
        return builder.build(listener, errorListener, new TypeToken<PlayerResponse>(){});
    }

    public static Request<StreamViewResponse> streamFixtures(Response.Listener<StreamViewResponse> listener,
                                                   Response.ErrorListener errorListener) {

        RequestBuilder<StreamViewResponse> builder = new RequestBuilder<>(CricketApp.getConfig().getAzureAuthority());
        builder.appendEncodedPath("views/stream");
        // The country is read from app state when the request is built, so a later change needs a
        // new request.
        builder.appendQueryParameter("Country", CricketApp.getAppState().getCountry());
        return builder.build(listener, errorListener, new TypeToken<StreamViewResponse>(){});
    }

    /**
     * Formats now plus offsetMillis as a yyyy-MM-dd date; a new formatter per call means no
     * formatter state is shared.
     */
    private static String getCurrentUTCTime(long offsetMillis)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        // Fixing UTC makes the date independent of the device zone: at 08:00 local time in UTC+10
        // the result is the previous day.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        date.setTime(System.currentTimeMillis() + offsetMillis);
        return sdf.format(date);
    }
}
