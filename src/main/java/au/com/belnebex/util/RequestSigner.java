package au.com.belnebex.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamp and signature headers of an API request. The signature is the Base64 SHA-256 of the
 * method, the URL and the timestamp, so both headers come from one instance.
 */
public class RequestSigner {

    private final int method;
    private final String url;
    private final String timestamp;

    public RequestSigner(int method, String url) {
        this.method = method;
        this.url = url;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.timestamp = format.format(new Date());
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String sign() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((method + "\n" + url + "\n" + timestamp).getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
