/*
 * An onboarding page whose action marks registration as shown, moves the pager on and then opens
 * SocialConnectActivity.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.ui.SocialConnectActivity;

import com.cricketnetwork.R;

/**
 * The onboarding page for the remote-config screen "signin": its action opens the account screen
 * over the next screen.
 */
public class SignInFragment extends OnBoardingPageFragment {

    public static SignInFragment newInstance(Context context, ViewPager viewPager) {
        return create(new SignInFragment(), viewPager);
    }

    @Override
    protected int getTitleResId() {
        return R.string.onboarding_signin_title;
    }

    @Override
    protected int getActionResId() {
        return R.string.onboarding_signin_action;
    }

    @Override
    protected void setShown(AppPreferences preferences) {
        preferences.setOnBoardingRegistrationShown(true);
    }

    @Override
    protected void onAction() {
        // The activity is held before showNextPage, because on the last page that call runs
        // openMain and finish; launch then still uses this held reference.
        Context context = getActivity();
        showNextPage();
        SocialConnectActivity.launch(context, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
    }
}
