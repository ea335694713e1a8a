/*
 * Dagger factory producing an EnvironmentConfig from a Context and SharedPreferences through
 * provideEnvironmentConfig. get() resolves the context and then the preferences on each call, and
 * the static proxy takes both directly.
 */
package au.com.fenlelix.network.common;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.fenlelix.network.environment.EnvironmentConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideEnvironmentConfigFactory implements Factory<EnvironmentConfig> {
    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> prefProvider;
    private final NetworkModule module;

    public static NetworkModule_ProvideEnvironmentConfigFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<SharedPreferences> prefProvider) {
      return new NetworkModule_ProvideEnvironmentConfigFactory(module, contextProvider, prefProvider);
    }

    /**
     * Lets a caller that holds a Context and SharedPreferences build the config without providers;
     * a null result still throws NullPointerException with the quoted message.
     */
    public static EnvironmentConfig proxyProvideEnvironmentConfig(NetworkModule instance, Context context, SharedPreferences pref) {
        return Preconditions.checkNotNull(
                instance.provideEnvironmentConfig(context, pref)
                , "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only stores the two providers and the module; no preferences are read and no config is built
     * until get() runs.
     */
    public NetworkModule_ProvideEnvironmentConfigFactory(NetworkModule module
            , Provider<Context> contextProvider, Provider<SharedPreferences> prefProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.prefProvider = prefProvider;

    }

    /**
     * Because the providers are asked on every call, a change to the objects they return is picked
     * up by the next config the module builds.
     */
    @Override
    public EnvironmentConfig get() {
        return Preconditions.checkNotNull(
                this.module.provideEnvironmentConfig(this.contextProvider.get(), this.prefProvider.get())
                , "Cannot return null from a non-@Nullable @Provides method");
    }
}
