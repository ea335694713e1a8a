/*
 * Venue information screen: the base frame's initFragment hook gives the launch extras to
 * VenueInfoFragment in the shared container and sets the venue info title.
 */
package au.com.belnebex.components.matchday.ui;

import android.support.v4.app.Fragment;

import au.com.belnebex.components.matchday.ui.fragment.VenueInfoFragment;

import com.cricketnetwork.R;

public class MatchDayVenueInfoActivity extends MatchDayBaseActivity {

    @Override
    public void initFragment() {
        Fragment fragment = VenueInfoFragment.instantiate(this, VenueInfoFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();
        getSupportActionBar().setTitle(R.string.venue_info_title);
    }
}
