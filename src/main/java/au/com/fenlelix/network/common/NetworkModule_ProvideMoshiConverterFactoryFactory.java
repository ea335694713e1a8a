/*
 * Supplies a MoshiConverterFactory by asking moshiProvider for a Moshi on every get() call and
 * passing that Moshi to the module's provideMoshiConverterFactory method. If the module returns
 * null, Preconditions.checkNotNull throws a NullPointerException with the fixed message, so
 * callers never receive null. The constructor and create() only store their two arguments, so
 * nothing is built until get() runs.
 */
package au.com.fenlelix.network.common;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class NetworkModule_ProvideMoshiConverterFactoryFactory implements Factory<MoshiConverterFactory> {
  private final NetworkModule module;

  /**
   * Read again on each get() call; the Moshi it yields is not kept in a field.
   */
  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideMoshiConverterFactoryFactory(NetworkModule module, Provider<Moshi> moshiProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public MoshiConverterFactory get() {
    return Preconditions.checkNotNull(module.provideMoshiConverterFactory(moshiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideMoshiConverterFactoryFactory create(NetworkModule module, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideMoshiConverterFactoryFactory(module, moshiProvider);
  }

  /**
   * Static form for callers that already hold a Moshi: no Provider is read, but the same null rule
   * applies.
   */
  public static MoshiConverterFactory proxyProvideMoshiConverterFactory(NetworkModule instance, Moshi moshi) {
    return Preconditions.checkNotNull(instance.provideMoshiConverterFactory(moshi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
