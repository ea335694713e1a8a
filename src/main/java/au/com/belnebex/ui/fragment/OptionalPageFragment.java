package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;

import au.com.belnebex.account.AppPreferences;

import com.cricketnetwork.R;

/**
 * The page OnBoardingActivity.addOptionalPage inserts after the current one. It has no flag of
 * its own.
 */
public class OptionalPageFragment extends OnBoardingPageFragment {

    public static OptionalPageFragment newInstance(Context context, ViewPager viewPager) {
        return create(new OptionalPageFragment(), viewPager);
    }

    @Override
    protected int getTitleResId() {
        return R.string.onboarding_optional_title;
    }

    @Override
    protected int getActionResId() {
        return R.string.onboarding_optional_action;
    }

    @Override
    protected void setShown(AppPreferences preferences) {
    }
}
