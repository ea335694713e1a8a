/*
 * Dagger factory that yields a DefaultBandwidthMeter from the module's
 * provideDefaultBandwidthMeter, through get() or through the static proxy that takes a module
 * directly. A null result throws NullPointerException on both paths.
 */
package au.com.fenlelix.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory implements Factory<DefaultBandwidthMeter> {
    private final FoxExoPlayerModule module;

    public FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory(FoxExoPlayerModule module) {
        this.module = module;
    }

    /**
     * Nothing is cached in this class, so every call reaches the module again and returns whatever
     * instance the module hands back.
     */
    @Override
    public DefaultBandwidthMeter get() {
        return Preconditions.checkNotNull(this.module.provideDefaultBandwidthMeter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory create(FoxExoPlayerModule module) {
        return new FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory(module);
    }

    public static DefaultBandwidthMeter proxyProvideDefaultBandwidthMeter(FoxExoPlayerModule instance) {
        return Preconditions.checkNotNull(instance.provideDefaultBandwidthMeter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
