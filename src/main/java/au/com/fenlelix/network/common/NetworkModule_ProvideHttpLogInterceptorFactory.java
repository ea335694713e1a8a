/*
 * Dagger factory producing an okhttp3 HttpLoggingInterceptor from the NetworkModule's
 * provideHttpLogInterceptor, which takes no arguments, so the factory holds only the module. get()
 * and the static proxy both call the module each time and throw NullPointerException if it returns
 * null.
 */
package au.com.fenlelix.network.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideHttpLogInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final NetworkModule module;

    public static NetworkModule_ProvideHttpLogInterceptorFactory create(NetworkModule module) {
        return new NetworkModule_ProvideHttpLogInterceptorFactory(module);
    }

    public static HttpLoggingInterceptor proxyProvideHttpLogInterceptor(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideHttpLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkModule_ProvideHttpLogInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        return Preconditions.checkNotNull(this.module.provideHttpLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
