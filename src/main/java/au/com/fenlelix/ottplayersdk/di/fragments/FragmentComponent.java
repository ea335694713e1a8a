/*
 * Declares the fragment-scoped injection points for the login and playback fragments, with a
 * Builder that yields the component.
 */
package au.com.fenlelix.ottplayersdk.di.fragments;

import au.com.fenlelix.ottplayersdk.di.FragmentScope;
import au.com.fenlelix.ottplayersdk.login.LoginFragment;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;

@FragmentScope
public interface FragmentComponent {

  void bind(LoginFragment loginFragment);

  void bind(PlaybackFragment playbackFragment);

  interface Builder {
    FragmentComponent build();
  }
}
