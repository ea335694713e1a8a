// Stands in for the app's helper in Auth0's package (not part of the served Auth0 1.13.2 AAR):
// getClient(apiClient) gives the package-private OkHttp 2 client of an AuthenticationAPIClient.
package com.auth0.android.authentication;

import com.squareup.okhttp.OkHttpClient;

public final class AuthenticationClientAccessor {

    private AuthenticationClientAccessor() {
    }

    public static OkHttpClient getClient(AuthenticationAPIClient apiClient) {
        return apiClient.client;
    }
}
