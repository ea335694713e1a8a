/*
 * Dagger factory producing an AuthenticationAPIClient from a Context, a MockInterceptor and an
 * HttpLoggingInterceptor through provideAuthenticationAPIClient. The logging interceptor type here
 * is the one imported from com.squareup.okhttp.logging, so the provider wired in must supply that
 * class. Both get() and the static proxy reject a null result with NullPointerException.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import com.auth0.android.authentication.AuthenticationAPIClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthenticationAPIClientFactory implements Factory<AuthenticationAPIClient> {
    private final Provider<Context> contextProvider;
    private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;
    private final NetworkModule module;
    /**
     * Holds the provider for the mock interceptor that is handed to the module alongside the
     * context and the logging interceptor; it is resolved only when get() runs.
     */
    private final Provider<MockInterceptor> offlineMockInterceptorProvider;

    public static NetworkModule_ProvideAuthenticationAPIClientFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<MockInterceptor> offlineMockInterceptorProvider, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
        return new NetworkModule_ProvideAuthenticationAPIClientFactory(module, contextProvider, offlineMockInterceptorProvider, httpLoggingInterceptorProvider);
    }

    public static AuthenticationAPIClient proxyProvideAuthenticationAPIClient(NetworkModule instance, Context context, MockInterceptor offlineMockInterceptor, HttpLoggingInterceptor httpLoggingInterceptor) {
        return Preconditions.checkNotNull(instance.provideAuthenticationAPIClient(context, offlineMockInterceptor, httpLoggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkModule_ProvideAuthenticationAPIClientFactory(NetworkModule module, Provider<Context> contextProvider, Provider<MockInterceptor> offlineMockInterceptorProvider, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.offlineMockInterceptorProvider = offlineMockInterceptorProvider;
        this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    }

    /**
     * Resolves the context, the mock interceptor and the logging interceptor in that order,
     * matching the module method's parameters, and asks the module for a client on every call.
     */
    @Override
    public AuthenticationAPIClient get() {
        return Preconditions.checkNotNull(this.module.provideAuthenticationAPIClient(this.contextProvider.get(), this.offlineMockInterceptorProvider.get(), this.httpLoggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
