/*
 * Looks up the device location by fetching a JSON response over HTTPS on a background thread. load
 * starts the thread and fetchLocation reads and parses the response. A ResponseRunnable posted to
 * the handler then passes the result, or null on failure, to onResponse on the handler's thread.
 * setResult fills empty COUNTRY and LOC fields with defaults before storing the response.
 */
package au.com.belnebex.api.controller.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.model.LocationResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LocationController extends RequestController<LocationResponse> {

    private final String tag = LocationController.class.getSimpleName();
    private Handler handler;

    public LocationController(Context context, ControllerResultListener simpleListener, ControllerErrorListener errorListener) {
        super(context, simpleListener, errorListener);
        // The no-argument Handler binds to the constructing thread's looper, so the controller
        // must be created on a thread with a looper; results are delivered back there.
        handler = new Handler();
    }

    @Override
    protected Request<?> createRequest() {
        return RequestFactory.getLoc(getContext(), this, this, CricketApp.getConfig().getApiAuthority());
    }

    @Override
    public void load(Object requestTag) {
        // The request tag is ignored; each call starts a new thread and a new fetch.
        new Thread(this::fetchLocation).start();
    }

    private void fetchLocation() {
        HttpsURLConnection urlConnection = null;
        LocationResponse data = null;
        String url = "https://" + CricketApp.getConfig().getApiAuthority() + "/appconfig/getloc";

        try {
            final URL requestUrl = new URL(url);
            CommonUtils.noOp(requestUrl.toString() + "");
            urlConnection = (HttpsURLConnection) HttpInstrumentation.openConnection(requestUrl.openConnection());
            final InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            // read response characters into a string writer
            char[] buf = new char[1024];
            InputStreamReader reader = new InputStreamReader(in, "UTF8");
            StringWriter writer = new StringWriter();

            // Reads up to 1024 characters at a time until read returns -1, appending each chunk to
            // the writer.
            while (true) {
                int charsRead = reader.read(buf);
                if (-1 == charsRead) {
                    break;
                }
                writer.write(buf, 0, charsRead);
            }

            Gson gson = new Gson();
            data = gson.fromJson(writer.toString(), LocationResponse.class);

        } catch (Exception e) {
            // Any failure, including a bad response or bad JSON, is only logged and leaves data
            // null.
            com.bralevik.common.util.OmLogger.verbose(tag, e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Posted in finally so the callback fires even when the fetch fails, with null in that
            // case.
            handler.post(new ResponseRunnable(data));
        }
    }

    private class ResponseRunnable implements Runnable {
        private LocationResponse location = null;

        public ResponseRunnable(LocationResponse loc) {
            location = loc;
        }

        @Override
        public void run() {
            onResponse(location);
        }
    }

    @Override
    public void setResult(LocationResponse responseObject) {
        applyLocation(responseObject);
    }

    public void applyLocation(LocationResponse location) {

        if (location != null) {
            // An empty COUNTRY becomes "XY" and an empty LOC becomes "BLACKLIST"; a null response
            // is stored unchanged.
            if (TextUtils.isEmpty(location.COUNTRY)) {
                location.COUNTRY = "XY";
            }

            if (TextUtils.isEmpty(location.LOC)) {
                location.LOC = "BLACKLIST";
            }
        }

        super.setResult(location);
    }

    public String getCountry() {
        // Returns "" before a result; once one is stored, COUNTRY is non-empty because
        // applyLocation fills it.
        String country = "";

        if (hasResult()) {
            country = getResult().COUNTRY;
        }

        return country;
    }


}
