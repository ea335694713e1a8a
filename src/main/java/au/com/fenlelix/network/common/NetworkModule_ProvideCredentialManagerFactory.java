package au.com.fenlelix.network.common;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.storage.a_2;
import com.auth0.android.authentication.storage.c_2;

import dagger.internal.Factory;
import di.providers.Preconditions;

import javax.inject.Provider;

/**
 * Builds the credentials manager from the API client and the storage binding; every get() resolves
 * both again.
 */
public final class NetworkModule_ProvideCredentialManagerFactory implements Factory<a_2> {
    private final Provider<AuthenticationAPIClient> authenticationAPIClientProvider;
    private final NetworkModule module;
    private final Provider<c_2> storageProvider;

    /**
     * Argument order is API client, then storage, matching provideCredentialManager.
     */
    public static NetworkModule_ProvideCredentialManagerFactory create(NetworkModule module, Provider<AuthenticationAPIClient> authenticationAPIClientProvider, Provider<c_2> storageProvider) {
        return new NetworkModule_ProvideCredentialManagerFactory(module, authenticationAPIClientProvider, storageProvider);
    }

    public static a_2 proxyProvideCredentialManager(NetworkModule instance, AuthenticationAPIClient authenticationAPIClient, c_2 storage) {
        return Preconditions.checkNotNull(instance.provideCredentialManager(authenticationAPIClient, storage), "Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkModule_ProvideCredentialManagerFactory(NetworkModule module, Provider<AuthenticationAPIClient> authenticationAPIClientProvider, Provider<c_2> storageProvider) {
        this.module = module;
        this.authenticationAPIClientProvider = authenticationAPIClientProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public a_2 get() {
        // A null result fails the check rather than reaching an injection site.
        return Preconditions.checkNotNull(this.module.provideCredentialManager(this.authenticationAPIClientProvider.get(), this.storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
