package au.com.belnebex.api.request;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.FluentUriBuilder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.bralevik.common.util.OmLogger;

/**
 * URI builder that starts with https, the given authority and GET, and produces GsonRequests.
 */
public class RequestBuilder<T> extends FluentUriBuilder {

    private static final String TAG = RequestBuilder.class.getSimpleName();

    private static final String SCHEME = "https";
    
    private int mMethod;

    public RequestBuilder() {
        // Defaults to the general API authority; the Azure factories pass their own.
        this(CricketApp.getConfig().getApiAuthority());
    }

    public RequestBuilder(String auth) {
        scheme(SCHEME);
        encodedAuthority(auth);
        mMethod = Request.Method.GET;
    }

    public RequestBuilder<T> method(int method) {
        mMethod = method;
        return this;
    }

    /**
     * Returns an {@link Request} object that can be used to load data
     * from the specified URL.
     *
     * @param listener Listener to receive the response.
     * @param errorListener Error listener.
     * @param typeToken Type of the parsed response.
     * @return a {@link Request} instance.
     */
    public Request<T> build(Response.Listener<T> listener,
                                 Response.ErrorListener errorListener,
                                 TypeToken<T> typeToken) {
        // format=json always goes last. The separator depends on whether a query already exists,
        // e.g. ".../venue?LegacyFixtureId=5" becomes ".../venue?LegacyFixtureId=5&format=json".
        String url = build().toString();
        if (url.contains("?")) {
            url += "&format=json";
        } else {
            url += "?format=json";
        }

        OmLogger.verbose(TAG, "Request URL: " + url);
        // The finished URL, including format=json, is what CricketRequest signs.
        return new GsonRequest<>(mMethod, url, listener, errorListener, typeToken);
    }


}
