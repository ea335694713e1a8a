/*
 * Dagger factory that yields a CookieManager by calling provideCookieManager, either on the module
 * it holds through get() or on a module passed to the static proxy. Either path throws
 * NullPointerException with the quoted message if the module returns null.
 */
package au.com.fenlelix.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieManager;

public final class FoxExoPlayerModule_ProvideCookieManagerFactory implements Factory<CookieManager> {
    private final FoxExoPlayerModule module;

    public FoxExoPlayerModule_ProvideCookieManagerFactory(FoxExoPlayerModule module) {
        this.module = module;
    }

    @Override
    public CookieManager get() {
        return Preconditions.checkNotNull(this.module.provideCookieManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FoxExoPlayerModule_ProvideCookieManagerFactory create(FoxExoPlayerModule module) {
        return new FoxExoPlayerModule_ProvideCookieManagerFactory(module);
    }

    public static CookieManager proxyProvideCookieManager(FoxExoPlayerModule instance) {
        return Preconditions.checkNotNull(instance.provideCookieManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
