/*
 * Callback contract with two no-argument requests, one for login and one for playback.
 */
package au.com.fenlelix.ottplayersdk;

public interface ILoginAndPlayBackNavigator {
  void navigateToLoginFragment();

  void navigateToPlayBackFragment();
}
