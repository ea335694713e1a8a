/*
 * Dagger factory that builds AuthenticationHelper from a CredentialsManager provider and an
 * AuthenticationApi provider. The providers are stored at construction, and nothing is read from
 * them until get is called. Each get call then draws both dependencies and builds a new helper, so
 * any reuse depends on the providers themselves.
 */
package au.com.fenlelix.ottplayersdk.authentication;

import au.com.fenlelix.network.auth.AuthenticationApi;

import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationHelper_Factory implements Factory<AuthenticationHelper> {
    private final Provider<CredentialsManager> credentialsManagerProvider;

    private final Provider<AuthenticationApi> authenticationApiProvider;

    public AuthenticationHelper_Factory(final Provider<CredentialsManager> credentialsManagerProvider,
                                        final Provider<AuthenticationApi> authenticationApiProvider) {
        this.credentialsManagerProvider = credentialsManagerProvider;
        this.authenticationApiProvider = authenticationApiProvider;
    }

    @Override
    public final AuthenticationHelper get() {
        // The argument order must match the AuthenticationHelper constructor: the credentials
        // manager first, then the API.
        return new AuthenticationHelper(AuthenticationHelper_Factory.this.credentialsManagerProvider.get(), AuthenticationHelper_Factory.this.authenticationApiProvider.get());
    }

    /**
     * Static entry point that gives the same result as calling the constructor directly.
     */
    public static AuthenticationHelper_Factory create(final Provider<CredentialsManager> credentialsManagerProvider, final Provider<AuthenticationApi> authenticationApiProvider) {
        return new AuthenticationHelper_Factory(credentialsManagerProvider, authenticationApiProvider);
    }
}
