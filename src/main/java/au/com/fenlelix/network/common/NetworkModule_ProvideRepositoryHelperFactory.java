/*
 * Builds an ImageUrlBuilder from a ConnectivityCheck through the module's provideRepositoryHelper
 * method. It reads the same input type that the network settings factory supplies and that both
 * interceptor factories here read. Each get() call pulls a fresh ConnectivityCheck from the
 * provider, calls the module, and rejects a null result with a NullPointerException.
 */
package au.com.fenlelix.network.common;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import au.com.fenlelix.network.ConnectivityCheck;
import au.com.fenlelix.network.repository.ImageUrlBuilder;

public final class NetworkModule_ProvideRepositoryHelperFactory implements Factory<ImageUrlBuilder> {
  private final NetworkModule module;

  /**
   * Read only inside get(), so the ConnectivityCheck is obtained when an ImageUrlBuilder is
   * requested, not when the factory is created.
   */
  private final Provider<ConnectivityCheck> networkSettingsProvider;

  public NetworkModule_ProvideRepositoryHelperFactory(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public ImageUrlBuilder get() {
    // The provider is read before the module runs, so an exception from the provider means
    // provideRepositoryHelper is never called.
    return Preconditions.checkNotNull(module.provideRepositoryHelper(networkSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideRepositoryHelperFactory create(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    return new NetworkModule_ProvideRepositoryHelperFactory(module, networkSettingsProvider);
  }

  /**
   * Static form taking an existing ConnectivityCheck; no Provider lookup happens.
   */
  public static ImageUrlBuilder proxyProvideRepositoryHelper(NetworkModule instance,
      ConnectivityCheck networkSettings) {
    return Preconditions.checkNotNull(instance.provideRepositoryHelper(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
