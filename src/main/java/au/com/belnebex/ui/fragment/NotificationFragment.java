/*
 * Supplies the onboarding page hooks with the notification title and action strings, and records
 * the page as shown in the app preferences. The action enables every notification preference,
 * refreshes the push state and moves to the next page.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;

import au.com.belnebex.PushTagManager;
import au.com.belnebex.account.AppPreferences;

import com.cricketnetwork.R;

/**
 * The onboarding page for the remote-config screen "notification": its action turns all
 * notifications on.
 */
public class NotificationFragment extends OnBoardingPageFragment {

    /**
     * The context argument is not used; create receives only the new page and the pager.
     */
    public static NotificationFragment newInstance(Context context, ViewPager viewPager) {
        return create(new NotificationFragment(), viewPager);
    }

    @Override
    protected int getTitleResId() {
        return R.string.onboarding_notification_title;
    }

    @Override
    protected int getActionResId() {
        return R.string.onboarding_notification_action;
    }

    @Override
    protected void setShown(AppPreferences preferences) {
        preferences.setOnBoardingNotificationShown(true);
    }

    @Override
    protected void onAction() {
        AppPreferences.getInstance(getActivity()).setAllNotificationEnabled(true);
        PushTagManager.getInstance().refreshPushState();
        showNextPage();
    }
}
