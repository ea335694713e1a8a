/*
 * Builds a PlayRepository from a PlayService and an Android Context through the module's
 * providePlayRepository method. On every get() call, both inputs are pulled from their Providers,
 * first the service, then the context. A null repository stops with a NullPointerException
 * carrying the fixed message. PlayService is the type the play service factory in this package
 * supplies.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import au.com.fenlelix.network.repository.PlayRepository;
import au.com.fenlelix.network.services.PlayService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidePlayRepositoryFactory implements Factory<PlayRepository> {
  private final NetworkModule module;

  /**
   * Read on every get() call, so the repository receives whatever PlayService this provider yields
   * at that time.
   */
  private final Provider<PlayService> playServiceProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidePlayRepositoryFactory(NetworkModule module,
      Provider<PlayService> playServiceProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.playServiceProvider = playServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlayRepository get() {
    // If the service provider throws, the context provider is never read and the module is not
    // called.
    return Preconditions.checkNotNull(
        module.providePlayRepository(playServiceProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvidePlayRepositoryFactory create(NetworkModule module,
      Provider<PlayService> playServiceProvider, Provider<Context> contextProvider) {
    return new NetworkModule_ProvidePlayRepositoryFactory(module, playServiceProvider, contextProvider);
  }

  /**
   * Static form taking a ready service and context; the argument order must match
   * providePlayRepository's.
   */
  public static PlayRepository proxyProvidePlayRepository(NetworkModule instance,
      PlayService service, Context context) {
    return Preconditions.checkNotNull(instance.providePlayRepository(service, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
