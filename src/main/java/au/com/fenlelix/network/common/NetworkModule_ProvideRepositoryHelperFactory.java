package au.com.fenlelix.network.common;

import javax.inject.Provider;

import di.providers.b_2;
import di.providers.c_2;
import au.com.fenlelix.network.ConnectivityCheck;
import au.com.fenlelix.network.repository.ImageUrlBuilder;

/**
 * The product is ImageUrlBuilder, built from a ConnectivityCheck. The class and its methods keep
 * the RepositoryHelper name, so search for that name when tracing where it is built.
 */
public final class NetworkModule_ProvideRepositoryHelperFactory implements b_2<ImageUrlBuilder> {
  private final NetworkModule module;

  private final Provider<ConnectivityCheck> networkSettingsProvider;

  public NetworkModule_ProvideRepositoryHelperFactory(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    this.module = module;
    this.networkSettingsProvider = networkSettingsProvider;
  }

  @Override
  public ImageUrlBuilder get() {
    // A ConnectivityCheck is requested on every call, so the result uses whatever the provider
    // returns at that moment.
    return c_2.a(module.provideRepositoryHelper(networkSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideRepositoryHelperFactory create(NetworkModule module,
      Provider<ConnectivityCheck> networkSettingsProvider) {
    return new NetworkModule_ProvideRepositoryHelperFactory(module, networkSettingsProvider);
  }

  public static ImageUrlBuilder proxyProvideRepositoryHelper(NetworkModule instance,
      ConnectivityCheck networkSettings) {
    return c_2.a(instance.provideRepositoryHelper(networkSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
