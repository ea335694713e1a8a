/*
 * Dagger factory producing an AuthInterceptor from a CredentialsManager, an EnvironmentConfig and
 * an AuthenticationAPIClient through the NetworkModule's provideAuthInterceptor. get() pulls each
 * dependency from its provider at call time, while the static proxy takes the three objects
 * directly. Both paths throw NullPointerException if the module returns null.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.environment.EnvironmentConfig;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthInterceptorFactory implements Factory<AuthInterceptor> {
    private final Provider<AuthenticationAPIClient> authAPIClientProvider;
    private final Provider<CredentialsManager> credentialsManagerProvider;
    private final Provider<EnvironmentConfig> environmentConfigProvider;
    private final NetworkModule module;

    /**
     * Parameters follow the module method's order (credentials manager, environment config, then
     * API client), not the order in which the fields are declared.
     */
    public static NetworkModule_ProvideAuthInterceptorFactory create(NetworkModule module, Provider<CredentialsManager> credentialsManagerProvider, Provider<EnvironmentConfig> environmentConfigProvider, Provider<AuthenticationAPIClient> authAPIClientProvider) {
        return new NetworkModule_ProvideAuthInterceptorFactory(module, credentialsManagerProvider, environmentConfigProvider, authAPIClientProvider);
    }

    public static AuthInterceptor proxyProvideAuthInterceptor(NetworkModule instance, CredentialsManager credentialsManager, EnvironmentConfig environmentConfig, AuthenticationAPIClient authAPIClient) {
        return Preconditions.checkNotNull(instance.provideAuthInterceptor(credentialsManager, environmentConfig, authAPIClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkModule_ProvideAuthInterceptorFactory(NetworkModule module, Provider<CredentialsManager> credentialsManagerProvider, Provider<EnvironmentConfig> environmentConfigProvider, Provider<AuthenticationAPIClient> authAPIClientProvider) {
        this.module = module;
        this.credentialsManagerProvider = credentialsManagerProvider;
        this.environmentConfigProvider = environmentConfigProvider;
        this.authAPIClientProvider = authAPIClientProvider;
    }

    /**
     * Nothing is cached here: every call fetches all three dependencies again and invokes the
     * module, so repeated calls can yield distinct interceptors unless the module or its providers
     * reuse objects.
     */
    @Override
    public AuthInterceptor get() {
        return Preconditions.checkNotNull(this.module.provideAuthInterceptor(this.credentialsManagerProvider.get(), this.environmentConfigProvider.get(), this.authAPIClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
