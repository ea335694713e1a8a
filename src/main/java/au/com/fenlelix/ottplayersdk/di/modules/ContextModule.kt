/*
 * A Dagger module that exposes the one Application it is given as both a Context and an
 * Application binding, each scoped as a singleton.
 */
package au.com.fenlelix.ottplayersdk.di.modules

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ContextModule(private val context: Application) {

    @Provides
    @Singleton
    fun context(): Context {
        return context
    }

    @Provides
    @Singleton
    fun application(): Application {
        return context
    }
}
