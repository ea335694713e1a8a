/*
 * Base Volley request that signs itself when constructed. The constructor rejects null listeners,
 * sets a retry policy, and fills a header map with a user id, a RequestSigner timestamp and
 * signature, and a JSON content type. Volley later reads those headers through getHeaders, takes
 * form parameters from getParams, and hands parsed results to deliverResponse. Subclasses supply
 * the parsing.
 */
package au.com.belnebex.api.request;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.FluentUriBuilder;
import au.com.belnebex.util.RequestSigner;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public abstract class CricketRequest<T> extends Request<T> {
    
    @SuppressWarnings("unused")
    private static final String TAG = CricketRequest.class.getSimpleName();
    
    /**
     * Stays null until setPostData is first called; a null map makes Volley send no body.
     */
    private Map<String, String> mPostData;
    
    private final Response.Listener<T> mListener;
    
    private final Map<String, String> mHeaders;

    private static final String SCHEME_HTTP = "http";
    
    private static final String USERID_VALUE = "1";
    private static final String USERID_KEY = "X-CUSTOM-API-USERID";
    private static final String DATE_KEY = "X-CUSTOM-DATE";
    private static final String SIGNATURE_KEY = "X-CUSTOM-SIGNATURE";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_VALUE = "application/json";

    /**
     * Make a signed request.
     * 
     * @param method HTTP method.
     * @param url URL to fetch.
     * @param listener Listener to receive the response.
     * @param errorListener Error listener; must not be null.
     */
    public CricketRequest(int method, String url,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        
        if (listener == null) {
            throw new IllegalArgumentException("null listener");
        }
        if (errorListener == null) {
            throw new IllegalArgumentException("null error listener");
        }

        mHeaders = new HashMap<String, String>();
        mListener = listener;
        // 30 s first timeout, two retries, backoff 2: Volley adds twice the current timeout on
        // each retry, giving attempts of 30, 90 and 270 s before the error listener fires.
        setRetryPolicy(new DefaultRetryPolicy(30000, 2, 2.0F));

        // Signing happens once here, so every retry resends the same timestamp and signature.
        addHeaders(method, url);
    }

    /**
     * Starts a URI on the API authority with plain http, unlike RequestBuilder, which uses https.
     */
    protected static FluentUriBuilder buildUri() {
        String authority = CricketApp.getConfig().getApiAuthority();
        FluentUriBuilder builder = new FluentUriBuilder();
        builder.scheme(SCHEME_HTTP);
        return builder.encodedAuthority(authority);
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }
    
    private void addHeaders(int method, String uri){
        //Adding headers
        RequestSigner signer = new RequestSigner(method, uri);
        String dateTime = signer.getTimestamp();
        String signature = signer.sign();
        
        mHeaders.put(USERID_KEY, USERID_VALUE);
        mHeaders.put(DATE_KEY, dateTime);
        mHeaders.put(SIGNATURE_KEY, signature);
        mHeaders.put(USERID_KEY, USERID_VALUE);
        mHeaders.put(CONTENT_TYPE, CONTENT_TYPE_VALUE);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mPostData;
    }
    
    /**
     * Adds one form parameter; a repeated key overwrites the earlier value. Call it before the
     * request is dispatched, because getParams is read when the body is built.
     */
    public void setPostData(String key, String value) {
        if (mPostData == null) {
            mPostData = new HashMap<String, String>();
        }
        mPostData.put(key, value);
    }
    
}
