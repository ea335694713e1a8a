/*
 * Supplies an HttpLoggingInterceptor from the com.squareup.okhttp.logging package by calling the
 * module's no-argument provideOkHttpLegacyLogInterceptor on every get() call. With no Provider
 * inputs, create() needs only the module. A null result is rejected with a NullPointerException
 * and the fixed message.
 */
package au.com.fenlelix.network.common;

import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return Preconditions.checkNotNull(module.provideOkHttpLegacyLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory(module);
  }

  /**
   * Static form for callers that hold the module directly; the null rule is the same as in get().
   */
  public static HttpLoggingInterceptor proxyProvideOkHttpLegacyLogInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpLegacyLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
