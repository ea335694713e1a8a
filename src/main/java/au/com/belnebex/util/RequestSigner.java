/*
 * The method number, URL and timestamp are fixed at construction, so sign() returns the same value
 * on every call and always matches getTimestamp() of the same instance.
 */
package au.com.belnebex.util;

import android.util.Base64;

import com.android.volley.Request;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Signs one API request: the signature is the Base64 SHA-256 digest of
 * "METHOD\nURL\nTIMESTAMP", where the timestamp (UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'") is taken when
 * the signer is made and is sent alongside the signature.
 */
public class RequestSigner {

    private final int method;
    private final String url;
    private final String timestamp;

    public RequestSigner(int method, String url) {
        this.method = method;
        this.url = url;
        // Locale.US keeps the digits ASCII whatever the device locale, and the UTC zone makes the
        // literal 'Z' true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.timestamp = format.format(new Date());
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String sign() {
        String text = methodName(method) + "\n" + url + "\n" + timestamp;
        try {
            // The text is hashed as UTF-8 bytes, so non-ASCII characters in the URL give the same
            // digest on every device.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            // NO_WRAP leaves out line breaks, including the trailing newline that the default
            // flags add.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected; it is rethrown
            // unchecked so sign() declares no exception.
            throw new IllegalStateException(e);
        }
    }

    private static String methodName(int method) {
        // Any value not listed here, Request.Method.GET among them, signs as "GET".
        switch (method) {
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return "GET";
        }
    }
}
