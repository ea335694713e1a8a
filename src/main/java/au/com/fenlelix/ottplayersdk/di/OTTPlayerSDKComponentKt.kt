/*
 * Lazily builds one Dagger component for the SDK, wiring the context, player and network modules
 * to an Application.
 */
@file:JvmName("OTTPlayerSDKComponentKt")

package au.com.fenlelix.ottplayersdk.di

import android.app.Application
import au.com.fenlelix.common.FoxExoPlayerModule
import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule

private var sdkComponent: OTTPlayerSDKComponent? = null

@Synchronized
fun getSDKComponent(application: Application): OTTPlayerSDKComponent {
    // Synchronized, so concurrent first calls build a single component; later calls ignore their
    // application argument and return the cached one.
    if (sdkComponent == null) {
        sdkComponent = DaggerOTTPlayerSDKComponent.builder()
            .contextModule(ContextModule(application))
            .foxExoPlayerModule(FoxExoPlayerModule(application))
            .networkModule(NetworkModule(application))
            .build()
    }
    return sdkComponent!!
}
