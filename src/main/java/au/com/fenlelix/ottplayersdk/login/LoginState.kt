package au.com.fenlelix.ottplayersdk.login

/**
 * States of a login request made through LoginVM.
 */
enum class LoginState {
    UNSET, STARTED, SUCCESS, FAILURE
}
