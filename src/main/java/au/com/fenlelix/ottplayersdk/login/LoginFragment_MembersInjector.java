/*
 * A static helper that sets a LoginFragment's loginVMFactory field. The private constructor
 * prevents instances.
 */
package au.com.fenlelix.ottplayersdk.login;

import au.com.fenlelix.common.ViewModelFactory;

/**
 * Sets the injected members of a LoginFragment.
 */
public final class LoginFragment_MembersInjector {

  private LoginFragment_MembersInjector() {}

  public static void injectLoginVMFactory(LoginFragment instance, ViewModelFactory<LoginVM> loginVMFactory) {
    instance.loginVMFactory = loginVMFactory;
  }
}
