/*
 * Base fragment for the app's screens. On resume it reports its own class to a MainActivity host.
 * It can swap another fragment into a container on the back stack and reach the host's toolbar. It
 * also forwards each start and stop to the New Relic application state monitor, so every start is
 * matched by a stop.
 */
package au.com.belnebex.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.view.AppToolbar;

import com.newrelic.agent.android.background.ApplicationStateMonitor;

public class ScreenFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Hosts other than MainActivity are skipped, so the fragment can sit in any activity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onFragmentResumed(getClass());
        }
    }

    public void replaceFragment(int id, Class<? extends Fragment> fragment, Bundle args) {
        // Fragment.instantiate builds the class by reflection, so the target class needs a public
        // no-argument constructor.
        Fragment fragmentInstance = Fragment.instantiate(getActivity(), fragment.getName());
        fragmentInstance.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(id, fragmentInstance);
        // Adding to the back stack lets the back key restore the fragment that was replaced.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public AppToolbar getToolbar() {
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        return ((BaseActivity) getActivity()).getToolbar();
    }

    /**
     * Empty hook that subclasses override to set up the toolbar title.
     */
    protected void setupTitle(){
    }

    public void openMainScreen() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showMainScreen();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
