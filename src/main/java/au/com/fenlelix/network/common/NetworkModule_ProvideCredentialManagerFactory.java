/*
 * Dagger factory producing a CredentialsManager from an AuthenticationAPIClient and a Storage
 * through provideCredentialManager. get() resolves the client before the storage on each call. The
 * static proxy takes both objects directly, and either path throws NullPointerException with the
 * quoted message on a null result.
 */
package au.com.fenlelix.network.common;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.storage.CredentialsManager;
import com.auth0.android.authentication.storage.Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideCredentialManagerFactory implements Factory<CredentialsManager> {
    private final Provider<AuthenticationAPIClient> authenticationAPIClientProvider;
    private final NetworkModule module;
    private final Provider<Storage> storageProvider;

    public static NetworkModule_ProvideCredentialManagerFactory create(NetworkModule module, Provider<AuthenticationAPIClient> authenticationAPIClientProvider, Provider<Storage> storageProvider) {
        return new NetworkModule_ProvideCredentialManagerFactory(module, authenticationAPIClientProvider, storageProvider);
    }

    public static CredentialsManager proxyProvideCredentialManager(NetworkModule instance, AuthenticationAPIClient authenticationAPIClient, Storage storage) {
        return Preconditions.checkNotNull(instance.provideCredentialManager(authenticationAPIClient, storage), "Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkModule_ProvideCredentialManagerFactory(NetworkModule module, Provider<AuthenticationAPIClient> authenticationAPIClientProvider, Provider<Storage> storageProvider) {
        this.module = module;
        this.authenticationAPIClientProvider = authenticationAPIClientProvider;
        this.storageProvider = storageProvider;
    }

    /**
     * Nothing is kept between calls: each call fetches both dependencies and asks the module
     * again, so two calls give one shared manager only if the module or the providers return the
     * same objects.
     */
    @Override
    public CredentialsManager get() {
        return Preconditions.checkNotNull(this.module.provideCredentialManager(this.authenticationAPIClientProvider.get(), this.storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
