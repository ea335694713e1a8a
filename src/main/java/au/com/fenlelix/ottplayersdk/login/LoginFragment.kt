package au.com.fenlelix.ottplayersdk.login

import android.support.v4.app.Fragment
import au.com.fenlelix.common.ViewModelFactory

/**
 * The SDK's login screen. The SDK component injects the factory of its LoginVM.
 */
class LoginFragment : Fragment() {

    lateinit var loginVMFactory: ViewModelFactory<LoginVM>
}
