/*
 * A Dagger module that supplies the networking and buffering objects ExoFactory needs, and then
 * ExoFactory itself. The cookie manager and bandwidth meter are singletons, so the data source
 * factory and ExoFactory share one meter. Load control, the data source factory and ExoFactory are
 * created anew for each injection. provideExoFactory is open so a subclass can override it; as
 * written it leaves maxBitrate at its default.
 */
package au.com.fenlelix.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import au.com.fenlelix.network.services.PlayerSessionService

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.net.CookieManager
import java.net.CookiePolicy

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
open class FoxExoPlayerModule(val application: Application) {

    @Provides
    @Singleton
    fun provideCookieManager(): CookieManager {
        val manager = CookieManager()
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        return manager
    }

    @Provides
    fun provideLoadControl(): LoadControl {
        // The allocator trims its memory on reset and hands out 65536-byte segments.
        val allocator = DefaultAllocator(true, 64 * 1024)

        // Buffers at least 15 s and at most 30 s, and starts playback once 2.5 s is buffered,
        // using the library default after a rebuffer. The byte target is left unset (-1) so it is
        // computed from the selected tracks, and the time thresholds take priority over the byte
        // limit.
        return DefaultLoadControl(allocator,
                15000,
                30000,
                2500,
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
                -1,
                true)
    }

    @Provides
    @Singleton
    fun provideDefaultBandwidthMeter(): DefaultBandwidthMeter = DefaultBandwidthMeter()

    @Provides
    fun provideDefaultHttpDataSourceFactory(
            context: Context,
            defaultBandwidthMeter: DefaultBandwidthMeter
    ): DefaultHttpDataSourceFactory {
        return DefaultHttpDataSourceFactory(
                Util.getUserAgent(context, application.applicationInfo.name),
                defaultBandwidthMeter
        )
    }

    @Provides
    open fun provideExoFactory(
        context: Context,
        loadControl: LoadControl,
        dataSourceFactory: DefaultHttpDataSourceFactory,
        bandwidthMeter: DefaultBandwidthMeter,
        sharedPreferences: SharedPreferences,
        playerSessionService: PlayerSessionService
    ): ExoFactory {
        return ExoFactory(context, loadControl, dataSourceFactory, bandwidthMeter, sharedPreferences, playerSessionService)
    }
}
