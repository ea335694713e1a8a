/*
 * Static venue map screen: launch stores the map image URL as map_view_url, and initFragment hands
 * the extras to ZoomableMapFragment in the base frame's container and titles the bar with the
 * venue map string.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import au.com.belnebex.components.matchday.ui.fragment.ZoomableMapFragment;

import com.cricketnetwork.R;

public class StaticMapViewActivity extends MatchDayBaseActivity {

    public static void launch(Context context, String staticMapViewUrl) {
        Intent intent = new Intent(context, StaticMapViewActivity.class);
        intent.putExtra("map_view_url", staticMapViewUrl);
        // NEW_TASK lets launch be called from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initFragment() {
        Fragment fragment = ZoomableMapFragment.instantiate(this, ZoomableMapFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();
        // Uses the same title string as the interactive MapViewActivity.
        getSupportActionBar().setTitle(R.string.txt_opt_venue_map);
    }
}
