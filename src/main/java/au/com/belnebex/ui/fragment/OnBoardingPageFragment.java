package au.com.belnebex.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.ui.OnBoardingActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.RefreshCallback;

import com.cricketnetwork.R;

/**
 * One page of OnBoardingActivity's pager: a title, the page's action button and a skip button.
 * Either button stores the page as shown; the action does the page's own work, skip goes on to
 * the next page. After the last page MainActivity opens.
 */
public abstract class OnBoardingPageFragment extends Fragment implements RefreshCallback, View.OnClickListener {

    private ViewPager viewPager;

    protected static <T extends OnBoardingPageFragment> T create(T page, ViewPager viewPager) {
        ((OnBoardingPageFragment) page).viewPager = viewPager;
        return page;
    }

    protected abstract int getTitleResId();

    protected abstract int getActionResId();

    /**
     * Stores the onboarding flag of this page.
     */
    protected abstract void setShown(AppPreferences preferences);

    /**
     * The page's own work; it ends by going on to the next page.
     */
    protected void onAction() {
        showNextPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        View root = inflater.inflate(R.layout.fragment_onboarding_page, container, false);
        ViewBuilder views = new ViewBuilder(root);
        views.child(R.id.txt_onboarding_title).textResource(getTitleResId());
        views.child(R.id.btn_onboarding_action).textResource(getActionResId()).onClick(this);
        views.child(R.id.btn_onboarding_skip).textResource(R.string.onboarding_skip).onClick(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        setShown(AppPreferences.getInstance(getActivity()));
        if (v.getId() == R.id.btn_onboarding_action) {
            onAction();
        } else {
            showNextPage();
        }
    }

    @Override
    public void onRefresh() {
    }

    protected void showNextPage() {
        int next = viewPager.getCurrentItem() + 1;
        if (next < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(next);
        } else {
            OnBoardingActivity activity = (OnBoardingActivity) getActivity();
            activity.openMain();
            activity.finish();
        }
    }
}
