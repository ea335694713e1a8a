/*
 * Assembles an OkHttpClient from three interceptors, an OfflineMockInterceptor, an okhttp3
 * HttpLoggingInterceptor and an AuthInterceptor, each drawn from its own Provider. get() fetches
 * all three and passes them to the module's provideOkHttpClient, which decides how they are
 * attached to the client. A null client is rejected with a NullPointerException carrying the fixed
 * message. The Retrofit builder factory in this package takes an OkHttpClient Provider as its
 * first input.
 */
package au.com.fenlelix.network.common;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Takes OfflineMockInterceptor only; the MockInterceptor type supplied by the other interceptor
   * factory is not an input here.
   */
  private final Provider<OfflineMockInterceptor> offlineMockInterceptorProvider;

  /**
   * Uses the okhttp3 logging type, which is a different class from the com.squareup.okhttp one
   * that the legacy log factory supplies.
   */
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
      Provider<OfflineMockInterceptor> offlineMockInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    this.module = module;
    this.offlineMockInterceptorProvider = offlineMockInterceptorProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates the arguments left to right: the offline mock provider is read first, then
    // logging, then auth. If one of them throws, the later providers are not read and no client is
    // built.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            offlineMockInterceptorProvider.get(),
            httpLoggingInterceptorProvider.get(),
            authInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
      Provider<OfflineMockInterceptor> offlineMockInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, offlineMockInterceptorProvider, httpLoggingInterceptorProvider, authInterceptorProvider);
  }

  /**
   * Same assembly with instances the caller supplies. The parameter order must match
   * provideOkHttpClient's: offline mock, logging, auth.
   */
  public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance,
      OfflineMockInterceptor offlineMockInterceptor, HttpLoggingInterceptor loggingInterceptor,
      AuthInterceptor authInterceptor) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(offlineMockInterceptor, loggingInterceptor, authInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
