package au.com.fenlelix.network.common;

import di.providers.b_2;
import di.providers.c_2;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Supplies RxJava2CallAdapterFactory, the type the Retrofit.Builder factory takes as its call
 * adapter input.
 */
public final class NetworkModule_ProvideRxJava2CallAdapterFactoryFactory implements b_2<RxJava2CallAdapterFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvideRxJava2CallAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    // There are no inputs, so how the adapter is configured is decided inside NetworkModule.
    return c_2.a(module.provideRxJava2CallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideRxJava2CallAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideRxJava2CallAdapterFactoryFactory(module);
  }

  public static RxJava2CallAdapterFactory proxyProvideRxJava2CallAdapterFactory(NetworkModule instance) {
    return c_2.a(instance.provideRxJava2CallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
