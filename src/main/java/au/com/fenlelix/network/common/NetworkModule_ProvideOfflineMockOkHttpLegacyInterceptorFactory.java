package au.com.fenlelix.network.common;

import javax.inject.Provider;

import di.providers.b_2;
import di.providers.c_2;
import au.com.fenlelix.network.ConnectivityCheck;

/**
 * Supplies MockInterceptor from the same ConnectivityCheck input as the OfflineMockInterceptor2
 * factory. Its type is not among the inputs the OkHttpClient factory takes.
 */
public final class NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory implements b_2<MockInterceptor> {
  private final NetworkModule module;

  private final Provider<ConnectivityCheck> networkSettingsProvider;

  public NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public MockInterceptor get() {
    return c_2.a(module.provideOfflineMockOkHttpLegacyInterceptor(networkSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory create(
      NetworkModule module, Provider<ConnectivityCheck> networkSettingsProvider) {
    return new NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory(module, networkSettingsProvider);
  }

  /**
   * For callers that already hold a ConnectivityCheck. It calls the same module method as get().
   */
  public static MockInterceptor proxyProvideOfflineMockOkHttpLegacyInterceptor(NetworkModule instance,
      ConnectivityCheck networkSettings) {
    return c_2.a(instance.provideOfflineMockOkHttpLegacyInterceptor(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
