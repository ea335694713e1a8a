package au.com.belnebex.util;

import android.net.Uri;

/**
 * A Uri.Builder whose setters return this builder, so subclasses can chain them.
 */
public class FluentUriBuilder {

    private final Uri.Builder builder = new Uri.Builder();

    public FluentUriBuilder scheme(String scheme) {
        builder.scheme(scheme);
        return this;
    }

    public FluentUriBuilder encodedAuthority(String authority) {
        builder.encodedAuthority(authority);
        return this;
    }

    public FluentUriBuilder appendEncodedPath(String path) {
        builder.appendEncodedPath(path);
        return this;
    }

    public FluentUriBuilder appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public Uri build() {
        return builder.build();
    }
}
