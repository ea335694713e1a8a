/*
 * Dagger factory for ExoFactory that hands six dependencies to the module's provideExoFactory:
 * context, load control, HTTP data source factory, bandwidth meter, shared preferences and player
 * session service. get() resolves every provider on each call, while the static proxy accepts
 * values that are already built. The constructor, create and both module calls all use the same
 * argument order, and callers must pass arguments in that order.
 */
package au.com.fenlelix.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.fenlelix.network.services.PlayerSessionService;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import javax.inject.Provider;

public final class FoxExoPlayerModule_ProvideExoFactoryFactory implements Factory<ExoFactory> {
    /**
     * The fields are declared in a different order from the constructor parameters; only the
     * constructor's order matters to callers.
     */
    private final Provider<LoadControl> loadControlProvider;
    private final Provider<Context> contextProvider;
    private final Provider<DefaultHttpDataSourceFactory> mediaSourceFactoryProvider;
    private final Provider<DefaultBandwidthMeter> bandwidthMeterProvider;
    private final Provider<PlayerSessionService> playerSessionServiceProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final FoxExoPlayerModule module;

    /**
     * Each parameter has a distinct Provider type, so passing two providers in swapped positions
     * fails to compile rather than wiring the wrong dependency.
     */
    public FoxExoPlayerModule_ProvideExoFactoryFactory(FoxExoPlayerModule module,
            Provider<Context> contextProvider, Provider<LoadControl> loadControlProvider, Provider<DefaultHttpDataSourceFactory> mediaSourceFactoryProvider, Provider<DefaultBandwidthMeter> bandwidthMeterProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<PlayerSessionService> playerSessionServiceProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.loadControlProvider = loadControlProvider;
        this.mediaSourceFactoryProvider = mediaSourceFactoryProvider;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.playerSessionServiceProvider = playerSessionServiceProvider;
    }

    /**
     * Each call asks all six providers once, left to right, before calling the module. Whether the
     * resulting objects are shared with other consumers depends on how those providers are scoped,
     * not on this class.
     */
    @Override
    public ExoFactory get() {
        return Preconditions.checkNotNull(this.module.provideExoFactory(this.contextProvider.get(),
                (LoadControl) this.loadControlProvider.get(),
                (DefaultHttpDataSourceFactory) this.mediaSourceFactoryProvider.get(),
                (DefaultBandwidthMeter) this.bandwidthMeterProvider.get(),
                this.sharedPreferencesProvider.get(),
                this.playerSessionServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FoxExoPlayerModule_ProvideExoFactoryFactory create(FoxExoPlayerModule module
            , Provider<Context> contextProvider
            , Provider<LoadControl> loadControlProvider
            , Provider<DefaultHttpDataSourceFactory> mediaSourceFactoryProvider
            , Provider<DefaultBandwidthMeter> bandwidthMeterProvider
            , Provider<SharedPreferences> sharedPreferencesProvider
            , Provider<PlayerSessionService> playerSessionServiceProvider) {
        return new FoxExoPlayerModule_ProvideExoFactoryFactory(module,
                contextProvider,
                loadControlProvider,
                mediaSourceFactoryProvider,
                bandwidthMeterProvider,
                sharedPreferencesProvider,
                playerSessionServiceProvider);
    }

    /**
     * Lets a caller that already holds the six objects build an ExoFactory without providers; a
     * null module result still throws NullPointerException.
     */
    public static ExoFactory proxyProvideExoFactory(FoxExoPlayerModule instance,
            Context context, LoadControl loadControl, DefaultHttpDataSourceFactory dataSourceFactory, DefaultBandwidthMeter bandwidthMeter, SharedPreferences sharedPreferences, PlayerSessionService mPlayerSessionSerice) {
        return Preconditions.checkNotNull(instance.provideExoFactory(context, (LoadControl) loadControl, (DefaultHttpDataSourceFactory) dataSourceFactory, (DefaultBandwidthMeter) bandwidthMeter, sharedPreferences, mPlayerSessionSerice), "Cannot return null from a non-@Nullable @Provides method");
    }
}
