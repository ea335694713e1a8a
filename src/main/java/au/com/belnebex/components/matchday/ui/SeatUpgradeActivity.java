/*
 * Seat upgrade screen: launch puts a URL and a title into the extras, and the base frame's
 * initFragment hook passes those extras unchanged to SeatUpgradeFragment in the shared container.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import au.com.belnebex.components.matchday.ui.fragment.SeatUpgradeFragment;

import com.cricketnetwork.R;

public class SeatUpgradeActivity extends MatchDayBaseActivity {
    /**
     * Unlike the map launchers, this adds no FLAG_ACTIVITY_NEW_TASK and sets no clearing flags.
     */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, SeatUpgradeActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
    }

    @Override
    public void initFragment() {
        // Sets no toolbar title here, unlike the sibling screens.
        Fragment fragment = SeatUpgradeFragment.instantiate(this, SeatUpgradeFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();
    }
}
