/*
 * Hosts SitesFragment in the toolbar activity and titles it with the sites tab string.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.belnebex.ui.fragment.SitesFragment;

import com.cricketnetwork.R;

public class OurSitesActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(Fragment.instantiate(this, SitesFragment.class.getName()));
        setTitle(R.string.tab_item_sites);
    }
}
