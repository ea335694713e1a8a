/*
 * Turns a ConnectivityCheck into an OfflineMockInterceptor through the module's
 * provideOfflineMockInterceptor method. Each time get() runs, it pulls a value from
 * networkSettingsProvider, then rejects a null result with a NullPointerException. The constructor
 * and create() only store their arguments, so no interceptor exists until get() is called.
 */
package au.com.fenlelix.network.common;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import au.com.fenlelix.network.ConnectivityCheck;

/**
 * Supplies OfflineMockInterceptor, built from a ConnectivityCheck. This is the interceptor type
 * the OkHttpClient factory takes as its first input.
 */
public final class NetworkModule_ProvideOfflineMockInterceptorFactory implements Factory<OfflineMockInterceptor> {
  private final NetworkModule module;

  /**
   * Read once per get() call; the ConnectivityCheck is passed straight to the module and not
   * cached here.
   */
  private final Provider<ConnectivityCheck> networkSettingsProvider;

  public NetworkModule_ProvideOfflineMockInterceptorFactory(NetworkModule module, Provider<ConnectivityCheck> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public OfflineMockInterceptor get() {
    // The provider is read before the module method runs, so an exception from the provider means
    // the module is never called.
    return Preconditions.checkNotNull(module.provideOfflineMockInterceptor(networkSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOfflineMockInterceptorFactory create(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    return new NetworkModule_ProvideOfflineMockInterceptorFactory(module, networkSettingsProvider);
  }

  /**
   * Skips the Provider: the caller's ConnectivityCheck goes straight to the module, with the same
   * null rule as get().
   */
  public static OfflineMockInterceptor proxyProvideOfflineMockInterceptor(NetworkModule instance,
      ConnectivityCheck networkSettings) {
    return Preconditions.checkNotNull(instance.provideOfflineMockInterceptor(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
