package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.ui.ClubSelectionActivity;

import com.cricketnetwork.R;

/**
 * The onboarding page for the remote-config screen "customise" (logged-in users only): its action
 * opens the club selection over the next screen.
 */
public class CustomiseFragment extends OnBoardingPageFragment {

    public static CustomiseFragment newInstance(Context context, ViewPager viewPager) {
        return create(new CustomiseFragment(), viewPager);
    }

    @Override
    protected int getTitleResId() {
        return R.string.onboarding_customise_title;
    }

    @Override
    protected int getActionResId() {
        return R.string.onboarding_customise_action;
    }

    @Override
    protected void setShown(AppPreferences preferences) {
        preferences.setOnBoardingCustomiseShown(true);
    }

    @Override
    protected void onAction() {
        Context context = getActivity();
        showNextPage();
        ClubSelectionActivity.start(context);
    }
}
