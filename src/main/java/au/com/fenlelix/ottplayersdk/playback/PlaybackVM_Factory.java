/*
 * Builds PlaybackVM instances for Dagger through its Factory interface. The constructor, or the
 * static create() that does the same, stores five providers. Each get() asks every provider once,
 * in the order of PlaybackVM's constructor parameters, and passes the results to a new PlaybackVM.
 * Whether view models share a dependency depends on what the providers return, not on this class.
 */
package au.com.fenlelix.ottplayersdk.playback;

import android.app.Application;
import android.content.SharedPreferences;

import au.com.fenlelix.common.ExoFactory;
import au.com.fenlelix.network.common.AuthInterceptor;
import au.com.fenlelix.network.repository.PlayRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new PlaybackVM from the five providers.
 */
public final class PlaybackVM_Factory implements Factory<PlaybackVM> {
  /**
   * Providers are stored rather than their values, so nothing is resolved until get() runs.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<ExoFactory> exoFactoryProvider;

  private final Provider<PlayRepository> playRepositoryProvider;

  private final Provider<SharedPreferences> prefProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  public PlaybackVM_Factory(Provider<Application> applicationProvider,
      Provider<ExoFactory> exoFactoryProvider, Provider<PlayRepository> playRepositoryProvider,
      Provider<SharedPreferences> prefProvider, Provider<AuthInterceptor> authInterceptorProvider) {
    this.applicationProvider = applicationProvider;
    this.exoFactoryProvider = exoFactoryProvider;
    this.playRepositoryProvider = playRepositoryProvider;
    this.prefProvider = prefProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public PlaybackVM get() {
    // Arguments must follow PlaybackVM's parameter order; all five types differ, so a swapped pair
    // fails to compile instead of silently mixing values.
    return new PlaybackVM(applicationProvider.get(), exoFactoryProvider.get(),
        playRepositoryProvider.get(), prefProvider.get(), authInterceptorProvider.get());
  }

  public static PlaybackVM_Factory create(Provider<Application> applicationProvider,
      Provider<ExoFactory> exoFactoryProvider, Provider<PlayRepository> playRepositoryProvider,
      Provider<SharedPreferences> prefProvider, Provider<AuthInterceptor> authInterceptorProvider) {
    return new PlaybackVM_Factory(applicationProvider, exoFactoryProvider, playRepositoryProvider,
        prefProvider, authInterceptorProvider);
  }
}
