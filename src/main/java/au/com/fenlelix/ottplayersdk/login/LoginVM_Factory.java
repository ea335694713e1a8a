/*
 * A Dagger factory for LoginVM that keeps four providers and calls them at get() time, not at
 * construction. Each request for a LoginVM resolves the dependencies again. Whether two view
 * models share an instance depends on how each provider is bound.
 */
package au.com.fenlelix.ottplayersdk.login;

import android.content.SharedPreferences;

import au.com.fenlelix.network.auth.AuthenticationApi;
import au.com.fenlelix.network.services.ProfileService;

import com.auth0.android.authentication.storage.CredentialsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new LoginVM from the four providers.
 */
public final class LoginVM_Factory implements Factory<LoginVM> {
  private final Provider<AuthenticationApi> authenticationAPIProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<CredentialsManager> credentialManagerProvider;

  private final Provider<SharedPreferences> prefProvider;

  public LoginVM_Factory(Provider<AuthenticationApi> authenticationAPIProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<CredentialsManager> credentialManagerProvider,
      Provider<SharedPreferences> prefProvider) {
    this.authenticationAPIProvider = authenticationAPIProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.credentialManagerProvider = credentialManagerProvider;
    this.prefProvider = prefProvider;
  }

  @Override
  public LoginVM get() {
    // The argument order must match the LoginVM constructor: authentication API, profile service,
    // credentials manager, then preferences.
    return new LoginVM(authenticationAPIProvider.get(), profileServiceProvider.get(),
        credentialManagerProvider.get(), prefProvider.get());
  }

  public static LoginVM_Factory create(Provider<AuthenticationApi> authenticationAPIProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<CredentialsManager> credentialManagerProvider,
      Provider<SharedPreferences> prefProvider) {
    // Gives the same result as the constructor; each call makes a new factory around the given
    // providers.
    return new LoginVM_Factory(authenticationAPIProvider, profileServiceProvider,
        credentialManagerProvider, prefProvider);
  }
}
