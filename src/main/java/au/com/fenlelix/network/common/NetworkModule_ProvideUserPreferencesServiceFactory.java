/*
 * Supplies the ServiceMarker bound for user preferences: get() pulls a Retrofit.Builder and an
 * EnvironmentConfig from their providers and hands both to
 * NetworkModule.provideUserPreferencesService, rejecting a null result.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.services.ServiceMarker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideUserPreferencesServiceFactory implements Factory<ServiceMarker> {
  private final NetworkModule module;

  /**
   * Holds a provider of a builder, not of a built Retrofit, so the module receives it unfinished
   * together with the EnvironmentConfig.
   */
  private final Provider<Retrofit.Builder> retrofitProvider;

  private final Provider<EnvironmentConfig> environmentConfigProvider;

  public NetworkModule_ProvideUserPreferencesServiceFactory(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.environmentConfigProvider = environmentConfigProvider;
  }

  @Override
  public ServiceMarker get() {
    // A new service is requested from the module on every get(); any reuse comes from scoping
    // outside this class.
    return proxyProvideUserPreferencesService(module, retrofitProvider.get(), environmentConfigProvider.get());
  }

  public static NetworkModule_ProvideUserPreferencesServiceFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    return new NetworkModule_ProvideUserPreferencesServiceFactory(module, retrofitProvider, environmentConfigProvider);
  }

  public static ServiceMarker proxyProvideUserPreferencesService(NetworkModule instance,
      Retrofit.Builder retrofit, EnvironmentConfig environmentConfig) {
    // Throws a NullPointerException with this message instead of passing on a null from the
    // module.
    return Preconditions.checkNotNull(instance.provideUserPreferencesService(retrofit, environmentConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
