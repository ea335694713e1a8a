/*
 * Writes the view model factory into a PlaybackFragment's field; the private constructor means
 * callers use only the static method.
 */
package au.com.fenlelix.ottplayersdk.playback;

import au.com.fenlelix.common.ViewModelFactory;

/**
 * Sets the injected members of a PlaybackFragment.
 */
public final class PlaybackFragment_MembersInjector {

  private PlaybackFragment_MembersInjector() {}

  public static void injectPlaybackVMFactory(PlaybackFragment instance, ViewModelFactory<PlaybackVM> playbackVMFactory) {
    instance.playbackVMFactory = playbackVMFactory;
  }
}
