/*
 * Builds a ConnectivityCheck by fetching a SharedPreferences from preferencesProvider and handing
 * it to the module's provideNetworkSettings method. Each get() call repeats both steps. A null
 * ConnectivityCheck from the module stops with a NullPointerException that carries the fixed
 * message. ConnectivityCheck is the input type taken by the interceptor and image URL factories in
 * this package.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import au.com.fenlelix.network.ConnectivityCheck;

public final class NetworkModule_ProvideNetworkSettingsFactory implements Factory<ConnectivityCheck> {
  private final NetworkModule module;

  /**
   * Read only inside get(), after construction, so the preferences are fetched only when a
   * ConnectivityCheck is first requested.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public NetworkModule_ProvideNetworkSettingsFactory(NetworkModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ConnectivityCheck get() {
    return Preconditions.checkNotNull(module.provideNetworkSettings(preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideNetworkSettingsFactory create(NetworkModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new NetworkModule_ProvideNetworkSettingsFactory(module, preferencesProvider);
  }

  /**
   * Takes the preferences directly instead of through a Provider, and applies the same null check
   * as get().
   */
  public static ConnectivityCheck proxyProvideNetworkSettings(NetworkModule instance, SharedPreferences preferences) {
    return Preconditions.checkNotNull(instance.provideNetworkSettings(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
