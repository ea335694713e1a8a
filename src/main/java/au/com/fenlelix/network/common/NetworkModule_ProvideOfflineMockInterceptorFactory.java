package au.com.fenlelix.network.common;

import javax.inject.Provider;

import di.providers.b_2;
import di.providers.c_2;
import au.com.fenlelix.network.ConnectivityCheck;

/**
 * Supplies OfflineMockInterceptor2, built from a ConnectivityCheck. This is the interceptor type
 * the OkHttpClient factory takes as its first input.
 */
public final class NetworkModule_ProvideOfflineMockInterceptorFactory implements b_2<OfflineMockInterceptor2> {
  private final NetworkModule module;

  private final Provider<ConnectivityCheck> networkSettingsProvider;

  public NetworkModule_ProvideOfflineMockInterceptorFactory(NetworkModule module, Provider<ConnectivityCheck> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public OfflineMockInterceptor2 get() {
    // The constructor stores its arguments without checks, so a null module shows up here as a
    // NullPointerException, not at construction.
    return c_2.a(module.provideOfflineMockInterceptor(networkSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOfflineMockInterceptorFactory create(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    return new NetworkModule_ProvideOfflineMockInterceptorFactory(module, networkSettingsProvider);
  }

  public static OfflineMockInterceptor2 proxyProvideOfflineMockInterceptor(NetworkModule instance,
      ConnectivityCheck networkSettings) {
    return c_2.a(instance.provideOfflineMockInterceptor(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
