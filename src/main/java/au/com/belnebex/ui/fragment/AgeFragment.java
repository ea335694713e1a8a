/*
 * Onboarding page for the age screen: it supplies its title and action strings and records in
 * AppPreferences that the age page was shown.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;

import au.com.belnebex.account.AppPreferences;

import com.cricketnetwork.R;

/**
 * The onboarding page for the remote-config screen "age".
 */
public class AgeFragment extends OnBoardingPageFragment {

    /**
     * Builds the page through the shared create helper, passing the pager it advances.
     */
    public static AgeFragment newInstance(Context context, ViewPager viewPager) {
        return create(new AgeFragment(), viewPager);
    }

    @Override
    protected int getTitleResId() {
        return R.string.onboarding_age_title;
    }

    @Override
    protected int getActionResId() {
        return R.string.onboarding_age_action;
    }

    @Override
    protected void setShown(AppPreferences preferences) {
        preferences.setOnBoardingAgeShown(true);
    }
}
