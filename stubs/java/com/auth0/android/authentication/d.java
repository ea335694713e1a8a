// Stands in for the app's helper in Auth0's package (shrunk to "d"; not part of the served Auth0
// 1.13.2 AAR): a(client) gives the package-private OkHttp 2 client of an AuthenticationAPIClient.
package com.auth0.android.authentication;

import com.squareup.okhttp.OkHttpClient;

public final class d {

    private d() {
    }

    public static OkHttpClient a(AuthenticationAPIClient apiClient) {
        return apiClient.client;
    }
}
