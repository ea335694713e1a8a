/*
 * Dagger factory that yields a LoadControl from the module's provideLoadControl, either through
 * get() on the stored module or through the static proxy on a given module. A null result throws
 * NullPointerException with the quoted message.
 */
package au.com.fenlelix.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.android.exoplayer2.LoadControl;

public final class FoxExoPlayerModule_ProvideLoadControlFactory implements Factory<LoadControl> {
    private final FoxExoPlayerModule module;

    public FoxExoPlayerModule_ProvideLoadControlFactory(FoxExoPlayerModule module) {
        this.module = module;
    }

    /**
     * No instance is kept here, so repeated calls share a LoadControl only if the module returns
     * the same one.
     */
    @Override
    public LoadControl get() {
        return Preconditions.checkNotNull(this.module.provideLoadControl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FoxExoPlayerModule_ProvideLoadControlFactory create(FoxExoPlayerModule module) {
        return new FoxExoPlayerModule_ProvideLoadControlFactory(module);
    }

    public static LoadControl proxyProvideLoadControl(FoxExoPlayerModule instance) {
        return Preconditions.checkNotNull(instance.provideLoadControl(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
