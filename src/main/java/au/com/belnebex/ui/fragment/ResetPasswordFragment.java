/*
 * Collects an email address, prefilled from the "key_email" argument, validates it, and sends it
 * as the loginID of an accounts.resetPassword request through the social manager's GSAPI. The
 * response listener chooses a success or error dialog. Dismissing the success dialog, the
 * goto-login link and the back key all lead to goToLogin, which swaps in AccountLoginFragment. On
 * large screens that swap targets the right-hand container, keeps one back-stack entry named after
 * it and broadcasts a settings change; otherwise it replaces the main content container.
 */
package au.com.belnebex.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.CustomInputEditField;
import au.com.belnebex.util.BackPressListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.bralevik.common.util.OmLogger;

/**
 * Fragment to reset user password
 */
public class ResetPasswordFragment extends ActionBarFragment implements View.OnClickListener, BackPressListener {

    public static final String TAG = "as";

    private ViewBuilder views;
    private String email;

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setRefreshEnabled(false);

        //extract email from params
        email = getArguments().getString("key_email", "");


        View view = inflater.inflate(R.layout.fragment_reset_password, null);
        views = new ViewBuilder(view);

        ((BaseActivity) getActivity()).setDrawerEnabled(false);

        //initialise Reset Button
        views.child(R.id.reset_button).onClick(this)
                .findView(TextView.class).setBackground(ViewUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white, ViewUtils.getColor(getContext(), R.color.forest_green)));

        //initialise email field
        views.child(R.id.input_email).findView(CustomInputEditField.class).setContainer(views.child(R.id.input_email_container).findView(TextInputLayout.class));
        //set email if it was passed in
        if (!TextUtils.isEmpty(email)) {
            views.child(R.id.input_email).findView(CustomInputEditField.class).setText(email);
        }

        //set up the Goto login link, if needed, according to screen size
        views.child(R.id.goto_login).gone(!CommonUtils.isAtLeastMediumScreen(getContext())).onClick(this)
                .findView(TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        //set the title unless on large screens
        if (!CommonUtils.isLargeScreen(getContext())) {
            // goToLogin later replaces this title with lbl_logged_in under the same large-screen
            // check.
            getToolbar().setTitle(R.string.lbl_forgot_pwd);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goto_login:
                goToLogin();
                return;
            case R.id.reset_button:
                //gather email entered and perform validation for it
                CustomInputEditField emailField = views.child(R.id.input_email).findView(CustomInputEditField.class);
                // The text typed at click time is used, not the argument value; this local shadows
                // the email field.
                String email = emailField.getText().toString();
                if (CommonUtils.isValidEmail(email)) {
                    resetPassword(email, getContext());
                } else {
                    // Invalid input sends no request; the field takes focus and shows the
                    // validation error instead.
                    emailField.requestFocus();
                    emailField.setError(getString(R.string.connect_validation_email));
                }
                return;
        }
    }

    private void goToLogin() {
        //restore the title unless on large screens
        if (!CommonUtils.isLargeScreen(getContext())) {
            getToolbar().setTitle(R.string.lbl_logged_in);
        }
        //show AccountLoginFragment
        replaceContent(new AccountLoginFragment());
    }

    /**
     * Sends the reset request through GSAPI. If GSAPI is missing, the failure is only logged and no
     * result dialog appears. If sending throws, the error dialog appears.
     */
    private void resetPassword(String targetLoginID, final Context context) {
        // The lambda captures context so the dialog can still be built when the response arrives,
        // after this method has returned.
        GSResponseListener listener = (eventName, responseEvent, userData) -> onResetResponse(context, eventName, responseEvent, userData);
        GSAPI gsApi = CricketApp.getSocialManager().getApi();
        if (gsApi == null) {
            OmLogger.error(TAG, "GSAPI is null");
            return;
        }
        GSObject params = new GSObject();
        params.put("loginID", targetLoginID);
        try {
            gsApi.sendRequest("accounts.resetPassword", params, true, listener, null);
        } catch (Exception e) {
            // Only an exception thrown by sendRequest itself reaches this catch. Responses,
            // including error responses, go to onResetResponse.
            OmLogger.error(TAG, "GSAPI SEND REQUEST to Reset PWD is faiiled");
            showResultDialog(R.string.resetpassword_error_dlg_title, R.string.resetpassword_error, context);
        }

    }

    private void onResetResponse(Context context, String eventName, GSResponse responseEvent, Object userData) {
        int title;
        int message;
        // Error code 0 means success. Any other code shows the same generic error text, with no
        // code-specific message.
        if (responseEvent.getErrorCode() == 0) {

            message = R.string.resetpassword_confirm;
            title = R.string.resetpassword_suuccess_dlg_title;

        } else {
            message = R.string.resetpassword_error;
            title = R.string.resetpassword_error_dlg_title;
        }
        showResultDialog(title, message, context);
    }

    private void showResultDialog(final int title, int message, final Context context) {
        final AlertDialog.Builder bld = new AlertDialog.Builder(context, R.style.dialog);
        bld.setTitle(title);
        bld.setMessage(message);
        bld.setPositiveButton(android.R.string.ok, null);
        // AlertDialog.Builder.setOnDismissListener exists only from API 17. On older versions,
        // dismissing the success dialog doesn't navigate to login.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Passing the title lets onResultDismissed tell success from error, since only the
            // success dialog uses resetpassword_suuccess_dlg_title.
            bld.setOnDismissListener(dialog -> onResultDismissed(title, dialog));
        }

        final AlertDialog dlg = bld.create();
        dlg.show();

    }

    private void onResultDismissed(int title, DialogInterface dialog) {
        //go to the login page after a successful reset
        if (title == R.string.resetpassword_suuccess_dlg_title) {
            goToLogin();
        }

    }

    private void replaceContent(Fragment frag) {

        // Without an attached activity the call does nothing.
        if (getActivity() != null) {
            FragmentManager fragMgr = getActivity().getSupportFragmentManager();
            FragmentTransaction tx = fragMgr.beginTransaction();
            int target = R.id.content_container;
            // On large screens login opens in the right-hand pane beside the settings list; the
            // broadcast announces that this pane's content changed.
            if (CommonUtils.isLargeScreen(getContext())) {
                target = R.id.rhs_content_container;
                addToBackStack(R.id.rhs_content_container, fragMgr, tx);
                //send RHS context changed Broadcast
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("au.com.belnebex.ui.settingsBroadcast"));
            }
            tx.replace(target, frag);
            // commitAllowingStateLoss lets this run after the activity has saved its state, for
            // example from a dismiss listener. The cost is that the change can be lost if that
            // state is restored.
            tx.commitAllowingStateLoss();
        }
    }


    private void addToBackStack(int container, FragmentManager mgr, FragmentTransaction tx) {
        // The back-stack name is the container id as a decimal string, so every right-hand
        // replacement shares one name.
        String tag = container + "";
        //check if the transaction is already present on the back stack.
        if (!mgr.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            // if it isn't there then add it.
            tx.addToBackStack(tag);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returning true consumes back, so while this fragment handles it the activity's
        // own back handling is skipped and login is shown instead.
        goToLogin();
        return true;
    }
}
