/*
 * Produces a Retrofit.Builder from three inputs: an OkHttpClient, an RxJava2CallAdapterFactory and
 * a MoshiConverterFactory, each read from its own Provider. get() fetches them in that order and
 * passes them to the module's provideRetrofitBuilder, which combines them into a builder. The
 * builder type is what the play, player session and profile service factories here take as their
 * first input. A null builder from the module is rejected with a NullPointerException.
 */
package au.com.fenlelix.network.common;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class NetworkModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  /**
   * Yields the okhttp3 OkHttpClient, the same type the OkHttpClient factory in this package
   * supplies.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * Yields the RxJava2CallAdapterFactory that the no-input call adapter factory in this package
   * supplies.
   */
  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  /**
   * Yields the MoshiConverterFactory that the converter factory in this package supplies, which in
   * turn reads a Moshi.
   */
  private final Provider<MoshiConverterFactory> moshiConverterFactoryProvider;

  public NetworkModule_ProvideRetrofitBuilderFactory(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
    this.moshiConverterFactoryProvider = moshiConverterFactoryProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Arguments are evaluated left to right: client, then call adapter, then converter. If the
    // client provider throws, the other two are never read.
    return Preconditions.checkNotNull(
        module.provideRetrofitBuilder(
            httpClientProvider.get(),
            rxJava2CallAdapterFactoryProvider.get(),
            moshiConverterFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideRetrofitBuilderFactory create(NetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitBuilderFactory(module, httpClientProvider, rxJava2CallAdapterFactoryProvider, moshiConverterFactoryProvider);
  }

  /**
   * Static form for callers holding all three parts. The argument order must match
   * provideRetrofitBuilder's: client, call adapter, converter.
   */
  public static Retrofit.Builder proxyProvideRetrofitBuilder(NetworkModule instance, OkHttpClient httpClient,
      RxJava2CallAdapterFactory rxJava2CallAdapterFactory,
      MoshiConverterFactory moshiConverterFactory) {
    return Preconditions.checkNotNull(instance.provideRetrofitBuilder(httpClient, rxJava2CallAdapterFactory, moshiConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
