package au.com.belnebex.ui.fragment;

import android.view.View;

import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.view.AppToolbar;

/**
 * A content fragment that also drives the host's bar: the options menu, the centre dropdown,
 * the tabs, and auto refresh while the fragment is active.
 */
public abstract class ActionBarFragment extends ContentFragment {

    private boolean active;
    private boolean refreshEnabled;

    @Override
    public void onStop() {
        active = false;
        super.onStop();
    }

    /**
     * An active fragment with refresh enabled reloads on the auto-refresh timer.
     */
    protected void setActive(boolean active) {
        this.active = active;
        setAutoRefresh(active && refreshEnabled);
    }

    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        setAutoRefresh(active && enabled);
    }

    protected void setOptionsMenuEnabled(boolean enabled) {
        setHasOptionsMenu(enabled);
    }

    protected void showProgress(boolean show) {
        setLoading(show);
    }

    protected void setTabsVisible(boolean visible) {
        ((BaseActivity) getActivity()).setTabBarVisible(visible);
    }

    protected void setDropdownVisible(boolean visible) {
        AppToolbar toolbar = getToolbar();
        if (toolbar != null && toolbar.getCentreContainer() != null) {
            toolbar.getCentreContainer().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
