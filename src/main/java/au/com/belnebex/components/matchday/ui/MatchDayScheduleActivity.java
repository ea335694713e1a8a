/*
 * Event schedule screen. It places EventScheduleFragment, given the launch extras, in the base
 * frame's container, titles the bar and records a screen view on every start.
 */
package au.com.belnebex.components.matchday.ui;

import android.support.v4.app.Fragment;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.components.matchday.ui.fragment.EventScheduleFragment;

import com.cricketnetwork.R;

public class MatchDayScheduleActivity extends MatchDayBaseActivity {

    @Override
    public void initFragment() {
        Fragment fragment = EventScheduleFragment.instantiate(this, EventScheduleFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();
        getSupportActionBar().setTitle(R.string.txt_opt_schedule);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so every return counts as a
        // view.
        AnalyticsTracker.newInstance().trackScreen("nap/atmatch/dayschedule");
    }
}
