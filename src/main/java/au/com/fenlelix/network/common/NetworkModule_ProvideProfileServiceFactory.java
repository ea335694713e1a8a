/*
 * Creates a ProfileService by passing a Retrofit.Builder and an EnvironmentConfig to the module's
 * provideProfileService method. The constructor and create() only store the module and the two
 * providers. On each get() call, the builder is read first, then the config, and the module is
 * called with both. A null service from the module becomes a NullPointerException with the fixed
 * message.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.services.ProfileService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class NetworkModule_ProvideProfileServiceFactory implements Factory<ProfileService> {
  private final NetworkModule module;

  /**
   * Yields the same Retrofit.Builder type that the other service factories here read.
   */
  private final Provider<Retrofit.Builder> retrofitProvider;

  /**
   * Handed to the module next to the builder, so the module can choose settings per environment
   * for this service.
   */
  private final Provider<EnvironmentConfig> environmentConfigProvider;

  public NetworkModule_ProvideProfileServiceFactory(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.environmentConfigProvider = environmentConfigProvider;
  }

  @Override
  public ProfileService get() {
    // If the builder provider throws, the config provider is never read and the module is not
    // called.
    return Preconditions.checkNotNull(
        module.provideProfileService(retrofitProvider.get(), environmentConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideProfileServiceFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    return new NetworkModule_ProvideProfileServiceFactory(module, retrofitProvider, environmentConfigProvider);
  }

  /**
   * Static form taking a ready builder and config, applying the same null rule as get().
   */
  public static ProfileService proxyProvideProfileService(NetworkModule instance, Retrofit.Builder retrofit,
      EnvironmentConfig environmentConfig) {
    return Preconditions.checkNotNull(instance.provideProfileService(retrofit, environmentConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
