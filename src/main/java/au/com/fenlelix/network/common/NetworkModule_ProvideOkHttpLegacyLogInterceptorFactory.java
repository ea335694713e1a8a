package au.com.fenlelix.network.common;

import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import di.providers.b_2;
import di.providers.c_2;

/**
 * Supplies the com.squareup.okhttp HttpLoggingInterceptor, not the okhttp3 one. Its output
 * therefore cannot fill the logging input of the OkHttpClient factory.
 */
public final class NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory implements b_2<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // The module method takes no inputs, so each result depends only on the module.
    return c_2.a(module.provideOkHttpLegacyLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor proxyProvideOkHttpLegacyLogInterceptor(NetworkModule instance) {
    return c_2.a(instance.provideOkHttpLegacyLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
