/*
 * Produces a MockInterceptor by passing a ConnectivityCheck to the module's
 * provideOfflineMockOkHttpLegacyInterceptor method. The module and networkSettingsProvider are
 * fixed at construction. On every call, get() reads the provider and then calls the module. Any
 * null from the module becomes a NullPointerException with the fixed message rather than reaching
 * the caller.
 */
package au.com.fenlelix.network.common;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import au.com.fenlelix.network.ConnectivityCheck;

/**
 * Supplies MockInterceptor from the same ConnectivityCheck input as the OfflineMockInterceptor
 * factory. Its type is not among the inputs the OkHttpClient factory takes.
 */
public final class NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory implements Factory<MockInterceptor> {
  private final NetworkModule module;

  /**
   * The same input type the OfflineMockInterceptor factory reads; each factory holds its own
   * reference.
   */
  private final Provider<ConnectivityCheck> networkSettingsProvider;

  public NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public MockInterceptor get() {
    // If the provider throws, the module method is not reached. If the module returns null,
    // checkNotNull throws instead of returning.
    return Preconditions.checkNotNull(module.provideOfflineMockOkHttpLegacyInterceptor(networkSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory create(
      NetworkModule module, Provider<ConnectivityCheck> networkSettingsProvider) {
    return new NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory(module, networkSettingsProvider);
  }

  /**
   * Static form taking an existing ConnectivityCheck; no Provider lookup happens, but the null
   * rule is unchanged.
   */
  public static MockInterceptor proxyProvideOfflineMockOkHttpLegacyInterceptor(NetworkModule instance,
      ConnectivityCheck networkSettings) {
    return Preconditions.checkNotNull(instance.provideOfflineMockOkHttpLegacyInterceptor(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
