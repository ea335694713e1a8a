/*
 * Supplies a ProfileRepository to Dagger by resolving six dependencies from their providers and
 * passing them, with the module, to NetworkModule.provideUserPreferencesRepository. Each call to
 * get() asks every provider again and calls the module method anew, so any sharing of instances
 * comes from the providers and scoping around this factory, not from this class. The static proxy
 * method makes the module call and rejects a null result, and create() builds the factory without
 * touching any provider.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import au.com.fenlelix.network.repository.ImageUrlBuilder;
import au.com.fenlelix.network.repository.ProfileRepository;
import au.com.fenlelix.network.services.ProfileService;
import au.com.fenlelix.network.services.ServiceMarker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideUserPreferencesRepositoryFactory implements Factory<ProfileRepository> {
  private final NetworkModule module;

  /**
   * Supplies the ImageUrlBuilder that the module receives as its repositoryHelper argument.
   */
  private final Provider<ImageUrlBuilder> repositoryHelperProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ProfileService> profileServiceProvider;

  /**
   * Supplies the ServiceMarker handed over as the userPreferencesService argument, the same type
   * that the user-preferences service factory produces.
   */
  private final Provider<ServiceMarker> userPreferencesServiceProvider;

  private final Provider<com.auth0.android.authentication.storage.CredentialsManager> credentialsManagerProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  public NetworkModule_ProvideUserPreferencesRepositoryFactory(NetworkModule module,
      Provider<ImageUrlBuilder> repositoryHelperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<ServiceMarker> userPreferencesServiceProvider,
      Provider<com.auth0.android.authentication.storage.CredentialsManager> credentialsManagerProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    this.module = module;
    this.repositoryHelperProvider = repositoryHelperProvider;
    this.preferencesProvider = preferencesProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.userPreferencesServiceProvider = userPreferencesServiceProvider;
    this.credentialsManagerProvider = credentialsManagerProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public ProfileRepository get() {
    // Providers are resolved left to right in the module method's parameter order, so a provider
    // that throws stops the call before the module method runs.
    return proxyProvideUserPreferencesRepository(module, repositoryHelperProvider.get(), preferencesProvider.get(), profileServiceProvider.get(), userPreferencesServiceProvider.get(), credentialsManagerProvider.get(), authInterceptorProvider.get());
  }

  /**
   * Static counterpart of the constructor; it only stores the providers, so no dependency is built
   * until get() is called.
   */
  public static NetworkModule_ProvideUserPreferencesRepositoryFactory create(NetworkModule module,
      Provider<ImageUrlBuilder> repositoryHelperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<ServiceMarker> userPreferencesServiceProvider,
      Provider<com.auth0.android.authentication.storage.CredentialsManager> credentialsManagerProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new NetworkModule_ProvideUserPreferencesRepositoryFactory(module, repositoryHelperProvider, preferencesProvider, profileServiceProvider, userPreferencesServiceProvider, credentialsManagerProvider, authInterceptorProvider);
  }

  public static ProfileRepository proxyProvideUserPreferencesRepository(NetworkModule instance,
      ImageUrlBuilder repositoryHelper, SharedPreferences preferences,
      ProfileService profileService, ServiceMarker userPreferencesService,
      com.auth0.android.authentication.storage.CredentialsManager credentialsManager, AuthInterceptor authInterceptor) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so callers of get() never receive null.
    return Preconditions.checkNotNull(instance.provideUserPreferencesRepository(repositoryHelper, preferences, profileService, userPreferencesService, credentialsManager, authInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
