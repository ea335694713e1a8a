/*
 * Creates a PlayService by handing a Retrofit.Builder and an EnvironmentConfig to the module's
 * providePlayService method. Retrofit.Builder is the type the Retrofit builder factory in this
 * package supplies. Each get() call reads both providers again, builder first, then config, and
 * rejects a null service with a NullPointerException.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.services.PlayService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class NetworkModule_ProvidePlayServiceFactory implements Factory<PlayService> {
  private final NetworkModule module;

  /**
   * Supplies an unbuilt Retrofit.Builder. The module receives it along with the environment config
   * and is responsible for producing the service.
   */
  private final Provider<Retrofit.Builder> retrofitProvider;

  private final Provider<EnvironmentConfig> environmentConfigProvider;

  public NetworkModule_ProvidePlayServiceFactory(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.environmentConfigProvider = environmentConfigProvider;
  }

  @Override
  public PlayService get() {
    // Arguments are evaluated left to right. If the builder provider throws, the config provider
    // is never read.
    return Preconditions.checkNotNull(
        module.providePlayService(retrofitProvider.get(), environmentConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvidePlayServiceFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    return new NetworkModule_ProvidePlayServiceFactory(module, retrofitProvider, environmentConfigProvider);
  }

  /**
   * Static form taking a ready builder and config; no Provider is read, and the null rule is
   * unchanged.
   */
  public static PlayService proxyProvidePlayService(NetworkModule instance, Retrofit.Builder retrofit,
      EnvironmentConfig environmentConfig) {
    return Preconditions.checkNotNull(instance.providePlayService(retrofit, environmentConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
