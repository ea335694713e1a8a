/*
 * Dagger factory that builds a DefaultHttpDataSourceFactory from a Context and a
 * DefaultBandwidthMeter. It draws both from injected providers when get() runs rather than when
 * the factory is constructed. The static proxy skips the providers and passes caller-supplied
 * values straight to the module. Both paths reject a null result with NullPointerException.
 */
package au.com.fenlelix.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import javax.inject.Provider;

public final class FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory implements Factory<DefaultHttpDataSourceFactory> {
    private final Provider<Context> contextProvider;
    private final Provider<DefaultBandwidthMeter> defaultBandwidthMeterProvider;
    private final FoxExoPlayerModule module;

    /**
     * Stores the providers without calling them, so building this factory creates no context or
     * meter yet.
     */
    public FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory(FoxExoPlayerModule module, Provider<Context> contextProvider, Provider<DefaultBandwidthMeter> defaultBandwidthMeterProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.defaultBandwidthMeterProvider = defaultBandwidthMeterProvider;
    }

    /**
     * Java evaluates arguments left to right, so the context provider is asked before the
     * bandwidth meter provider, and a failure in either stops the call before the module is
     * reached.
     */
    @Override
    public DefaultHttpDataSourceFactory get() {
        return Preconditions.checkNotNull(this.module.provideDefaultHttpDataSourceFactory(this.contextProvider.get(), (DefaultBandwidthMeter) this.defaultBandwidthMeterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory create(FoxExoPlayerModule module, Provider<Context> contextProvider, Provider<DefaultBandwidthMeter> defaultBandwidthMeterProvider) {
        return new FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory(module, contextProvider, defaultBandwidthMeterProvider);
    }

    public static DefaultHttpDataSourceFactory proxyProvideDefaultHttpDataSourceFactory(FoxExoPlayerModule instance, Context context, DefaultBandwidthMeter defaultBandwidthMeter) {
        return Preconditions.checkNotNull(instance.provideDefaultHttpDataSourceFactory(context, (DefaultBandwidthMeter) defaultBandwidthMeter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
