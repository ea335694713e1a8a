/*
 * Dagger factory producing an AuthenticationApi from a Context, an AuthenticationAPIClient, a
 * CredentialsManager and a ProfileRepository through provideAuthenticationApi. get() resolves all
 * four providers when called, whereas the static proxy accepts ready objects. A null result from
 * the module throws NullPointerException with the quoted message on either path.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import au.com.fenlelix.network.auth.AuthenticationApi;
import au.com.fenlelix.network.repository.ProfileRepository;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthenticationApiFactory implements Factory<AuthenticationApi> {
    /**
     * The credentials manager's own factory also takes an AuthenticationAPIClient provider;
     * whether that client and this one are the same object depends on the scoping of the providers
     * wired in.
     */
    private final Provider<AuthenticationAPIClient> authenticationAPIClientProvider;
    private final Provider<CredentialsManager> credentialsManagerProvider;
    private final Provider<Context> contextProvider;
    private final NetworkModule module;
    /**
     * Supplies the ProfileRepository passed as the module's last argument; the field name differs
     * from the type, but the value is used only in that position.
     */
    private final Provider<ProfileRepository> userPreferenceRepositoryProvider;

    public static NetworkModule_ProvideAuthenticationApiFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<AuthenticationAPIClient> authenticationAPIClientProvider, Provider<CredentialsManager> credentialsManagerProvider, Provider<ProfileRepository> userPreferenceRepositoryProvider) {
        return new NetworkModule_ProvideAuthenticationApiFactory(module, contextProvider, authenticationAPIClientProvider, credentialsManagerProvider, userPreferenceRepositoryProvider);
    }

    public static AuthenticationApi proxyProvideAuthenticationApi(NetworkModule instance, Context context, AuthenticationAPIClient authenticationAPIClient, CredentialsManager credentialsManager, ProfileRepository userPreferenceRepository) {
        return Preconditions.checkNotNull(instance.provideAuthenticationApi(context, authenticationAPIClient, credentialsManager, userPreferenceRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkModule_ProvideAuthenticationApiFactory(NetworkModule module, Provider<Context> contextProvider, Provider<AuthenticationAPIClient> authenticationAPIClientProvider, Provider<CredentialsManager> credentialsManagerProvider, Provider<ProfileRepository> userPreferenceRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authenticationAPIClientProvider = authenticationAPIClientProvider;
        this.credentialsManagerProvider = credentialsManagerProvider;
        this.userPreferenceRepositoryProvider = userPreferenceRepositoryProvider;
    }

    /**
     * Each call fetches all four dependencies in the module's parameter order and calls the module
     * again; this class keeps no instance between calls.
     */
    @Override
    public AuthenticationApi get() {
        return Preconditions.checkNotNull(this.module.provideAuthenticationApi(this.contextProvider.get(), this.authenticationAPIClientProvider.get(), this.credentialsManagerProvider.get(), this.userPreferenceRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
