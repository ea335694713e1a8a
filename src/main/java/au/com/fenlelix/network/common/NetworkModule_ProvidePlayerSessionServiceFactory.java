/*
 * Creates a PlayerSessionService by passing a Retrofit.Builder and an EnvironmentConfig to the
 * module's providePlayerSessionService method. It takes the same two input types as the play and
 * profile service factories here, so each service is built from its own builder and config
 * lookups. On every get() call, both providers are read and a null service is rejected with a
 * NullPointerException.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.services.PlayerSessionService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class NetworkModule_ProvidePlayerSessionServiceFactory implements Factory<PlayerSessionService> {
  private final NetworkModule module;

  /**
   * Read once per get() call. The builder it yields is passed on and not stored in this factory.
   */
  private final Provider<Retrofit.Builder> retrofitProvider;

  /**
   * Read after the builder on each get() call, and handed to the module as its second argument.
   */
  private final Provider<EnvironmentConfig> environmentConfigProvider;

  public NetworkModule_ProvidePlayerSessionServiceFactory(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.environmentConfigProvider = environmentConfigProvider;
  }

  @Override
  public PlayerSessionService get() {
    // A failure in either provider, or a null from the module, ends get() with an exception; no
    // partial service is returned.
    return Preconditions.checkNotNull(
        module.providePlayerSessionService(retrofitProvider.get(), environmentConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvidePlayerSessionServiceFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitProvider, Provider<EnvironmentConfig> environmentConfigProvider) {
    return new NetworkModule_ProvidePlayerSessionServiceFactory(module, retrofitProvider, environmentConfigProvider);
  }

  /**
   * Static form taking a ready builder and config, with the same argument order and null rule as
   * get().
   */
  public static PlayerSessionService proxyProvidePlayerSessionService(NetworkModule instance,
      Retrofit.Builder retrofit, EnvironmentConfig environmentConfig) {
    return Preconditions.checkNotNull(instance.providePlayerSessionService(retrofit, environmentConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
