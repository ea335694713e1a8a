/*
 * Dagger factory producing a Storage from a Context through the NetworkModule's
 * provideAuth0Storage. The static create and proxy methods come first, then the constructor and
 * get(). create only wraps the constructor, while the proxy calls the module directly with a given
 * context.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import com.auth0.android.authentication.storage.Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuth0StorageFactory implements Factory<Storage> {
    private final Provider<Context> contextProvider;
    private final NetworkModule module;

    public static NetworkModule_ProvideAuth0StorageFactory create(NetworkModule module, Provider<Context> contextProvider) {
        return new NetworkModule_ProvideAuth0StorageFactory(module, contextProvider);
    }

    public static Storage proxyProvideAuth0Storage(NetworkModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideAuth0Storage(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public NetworkModule_ProvideAuth0StorageFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * The context provider is asked on every call, and a null Storage from the module throws
     * NullPointerException with the quoted message.
     */
    @Override
    public Storage get() {
        return Preconditions.checkNotNull(this.module.provideAuth0Storage(this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
