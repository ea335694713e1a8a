/*
 * Supplies an RxJava2CallAdapterFactory by calling the module's no-argument
 * provideRxJava2CallAdapterFactory on every get() call. With no Provider inputs, create() needs
 * only the module. A null result is rejected with a NullPointerException carrying the fixed
 * message.
 */
package au.com.fenlelix.network.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class NetworkModule_ProvideRxJava2CallAdapterFactoryFactory implements Factory<RxJava2CallAdapterFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvideRxJava2CallAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return Preconditions.checkNotNull(module.provideRxJava2CallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideRxJava2CallAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideRxJava2CallAdapterFactoryFactory(module);
  }

  /**
   * Static form for callers holding the module, with the same null check as get().
   */
  public static RxJava2CallAdapterFactory proxyProvideRxJava2CallAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideRxJava2CallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
