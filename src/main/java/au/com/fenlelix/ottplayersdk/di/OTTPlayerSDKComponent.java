/*
 * Declares the singleton-scoped root component: it hands out activity and fragment sub-component
 * builders and an AuthenticationHelper, and injects the login and playback fragments. Singleton
 * bindings are shared only within one built instance.
 */
package au.com.fenlelix.ottplayersdk.di;

import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.di.fragments.FragmentComponent;
import au.com.fenlelix.ottplayersdk.login.LoginFragment;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;

import javax.inject.Singleton;

@Singleton
public interface OTTPlayerSDKComponent {

  ActivityComponent.Builder activityComponent();

  FragmentComponent.Builder fragmentComponent();

  AuthenticationHelper getAuthenticationHelper();

  void inject(AuthenticationHelper authenticationHelper);

  void inject(LoginFragment loginFragment);

  void inject(PlaybackFragment playerFragment);
}
