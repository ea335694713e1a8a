/*
 * Wires the login layout to a LoginVM. Text watchers enable sign-in, and a click passes the
 * trimmed email and the raw password to requestLogin. An observer of loginStateData then drives
 * the progress bar, field locking, the error text and navigation. Injection in onAttach comes
 * before onViewCreated reads loginVMFactory. Creating and destroying the view publish matching
 * events on the SDK event bus.
 */
package au.com.fenlelix.ottplayersdk.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import au.com.fenlelix.common.ViewModelFactory
import au.com.fenlelix.ottplayersdk.ILoginAndPlayBackNavigator
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents
import au.com.fenlelix.ottplayersdk.R
import au.com.fenlelix.ottplayersdk.di.getSDKComponent
import au.com.fenlelix.ottplayersdk.isValidEmail
import au.com.fenlelix.ottplayersdk.isValidPassword

/**
 * The SDK's login screen. The SDK component injects the factory of its LoginVM. The host activity
 * must implement [ILoginAndPlayBackNavigator]: a successful login, or credentials that are still
 * valid, move it on to playback.
 */
class LoginFragment : Fragment() {

    /**
     * Set by injection in onAttach; reading it before then throws because it is lateinit.
     */
    lateinit var loginVMFactory: ViewModelFactory<LoginVM>

    private lateinit var loginVM: LoginVM

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Must run before onViewCreated, which builds the LoginVM from loginVMFactory.
        getSDKComponent(requireActivity().application).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ott_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keyed to the fragment rather than its view, so the same LoginVM and its state outlive a
        // destroyed view while the fragment remains.
        loginVM = ViewModelProvider(this, loginVMFactory).get(LoginVM::class.java)

        // The !! makes a layout without these ids fail here, not at first use.
        val username = view.findViewById<EditText>(R.id.ott_username)!!
        val password = view.findViewById<EditText>(R.id.ott_password)!!
        val signIn = view.findViewById<Button>(R.id.ott_sign_in)!!
        val progress = view.findViewById<ProgressBar>(R.id.ott_login_progress)!!
        val error = view.findViewById<TextView>(R.id.ott_login_error)!!

        // Sign in is offered once the user name is an email and the password is long enough.
        val inputWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads both fields itself and ignores s, so one watcher serves the user name and
                // the password.
                signIn.isEnabled = username.text.toString().isValidEmail() && password.text.toString().isValidPassword()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        username.addTextChangedListener(inputWatcher)
        password.addTextChangedListener(inputWatcher)
        // Sets the button for whatever text the fields hold when the view is created, before any
        // typing.
        inputWatcher.afterTextChanged(null)

        signIn.setOnClickListener {
            // Only the user name is trimmed, so spaces in a password are sent as typed.
            loginVM.requestLogin(username.text.toString().trim(), password.text.toString())
        }

        loginVM.loginStateData.observe(viewLifecycleOwner, Observer { state ->
            val started = state == LoginState.STARTED
            progress.visibility = if (started) View.VISIBLE else View.GONE
            username.isEnabled = !started
            password.isEnabled = !started
            when (state) {
                LoginState.FAILURE -> {
                    // The message is read from the LoginVM when FAILURE arrives, not carried by
                    // the state.
                    error.text = loginVM.getLoginErrorMessage()
                    error.visibility = View.VISIBLE
                }
                // The as? cast yields null for a host without the navigator, and a success then
                // leads nowhere.
                LoginState.SUCCESS -> (activity as? ILoginAndPlayBackNavigator)?.navigateToPlayBackFragment()
                else -> error.visibility = View.GONE
            }
        })

        // Fires on each view creation and pairs with the closed event in onDestroyView.
        OTTPlayerEventBus.publish(OTTPlayerEvents.LOGIN_MODAL_LAUNCHED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        OTTPlayerEventBus.publish(OTTPlayerEvents.LOGIN_MODAL_CLOSED)
    }
}
