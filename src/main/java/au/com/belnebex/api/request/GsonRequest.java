/*
 * Volley request that turns a JSON body into an object of the type given by its TypeToken. On
 * Volley's network thread, parseNetworkResponse calls getModel to decode and parse the body. It
 * then extends the cache entry's lifetime, records the server's Date header, and returns success;
 * an empty body becomes a ServerError. The constructor and handleCacheControl apply caching under
 * the same two conditions.
 */
package au.com.belnebex.api.request;

import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.AppConstants;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bralevik.common.util.OmLogger;

import java.lang.reflect.Type;

public class GsonRequest<T> extends CricketRequest<T> {

    private static final String TAG = GsonRequest.class.getSimpleName();
    
    private final TypeToken<T> mTypeToken;
    
    private long mServerTime;
    
    /**
     * Make a request whose JSON response is parsed with Gson.
     * 
     * @param method HTTP method.
     * @param url URL to fetch.
     * @param listener Listener to receive the response.
     * @param errorListener Error listener; must not be null.
     * @param typeToken Type of the parsed response.
     */
    public GsonRequest(int method, String url,
            Response.Listener<T> listener, Response.ErrorListener errorListener,
            TypeToken<T> typeToken) {
        super(method, url, listener, errorListener);
        mTypeToken = typeToken;

        // Same test as handleCacheControl: app caching on and CommonUtils.containsKeyword false
        // for the URL.
        if (CricketApp.isCachingEnabled() && !CommonUtils.containsKeyword(getUrl())) {
            setShouldCache(true);
        }
    }
    
    private static long getServerTimeFromHeaders(NetworkResponse response) {
        // 0 means no Date header; otherwise it holds the epoch milliseconds Volley parses from the
        // header.
        long serverTimeUTC = 0;
        String dateStr = response.headers.get("Date");
        if (dateStr != null) {
            serverTimeUTC = HttpHeaderParser.parseDateAsEpoch(dateStr);
        }
        return serverTimeUTC;
    }
    
	/**
	 * Stays 0 until a response parses, and keeps its old value when getModel throws first.
	 */
	public long getServerTime() {
		return mServerTime;
	}

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // A JsonSyntaxException from getModel is not a VolleyError, so it is not caught here
            // and leaves the method.
            T model = getModel(response);
            Cache.Entry entry = handleCacheControl(HttpHeaderParser.parseCacheHeaders(response));
            mServerTime = getServerTimeFromHeaders(response);
            return Response.success(model, entry);
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    private T getModel(NetworkResponse response) throws ServerError {
        if (getUrl().contains("avs")) {
            for (String key: response.headers.keySet()) {
                OmLogger.verbose(TAG, key + ":" + response.headers.get(key));
            }
        }

        // Decoded with the platform default charset; a zero-length body gives an empty string and
        // so a ServerError.
        String json = new String(response.data);
        if (TextUtils.isEmpty(json)) {
            throw new ServerError(response);
        }

        GsonBuilder builder = new GsonBuilder();
        // A default Gson matches JSON keys to field names exactly, so the model fields must keep
        // the capitalised names used in the JSON.
        Gson gson = builder.create();
        
        Type type = mTypeToken.getType();
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            OmLogger.error(TAG, "JSON data error");
            OmLogger.error(TAG, json);
            throw e;
        }
    }

    public Type getType() {
        return mTypeToken.getType();
    }

    private Cache.Entry handleCacheControl(Cache.Entry entry) {
        if (CricketApp.isCachingEnabled() && !CommonUtils.containsKeyword(getUrl())) {
            // parseCacheHeaders yields null for no-cache or no-store responses, which then stay
            // uncached.
            if (entry != null) {
                // Volley's ttl is an absolute time, so the constant is added to now rather than
                // stored alone.
                entry.ttl = System.currentTimeMillis() + AppConstants.SEVEN_DAYS;
            }
        }

        return entry;
    }
}
