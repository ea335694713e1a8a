/*
 * Supplies SharedPreferences by calling the module's no-argument providePreferences method on
 * every get() call. With no Provider inputs, it can be built from the module alone. The
 * ConnectivityCheck factory in this package takes a SharedPreferences Provider as its input. A
 * null result is rejected with a NullPointerException.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidePreferencesFactory implements Factory<SharedPreferences> {
  private final NetworkModule module;

  public NetworkModule_ProvidePreferencesFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(module.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvidePreferencesFactory create(NetworkModule module) {
    return new NetworkModule_ProvidePreferencesFactory(module);
  }

  /**
   * Static form for callers that hold the module; the null check matches the one in get().
   */
  public static SharedPreferences proxyProvidePreferences(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
