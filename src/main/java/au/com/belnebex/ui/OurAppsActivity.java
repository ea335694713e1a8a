/*
 * Hosts MoreAllFragment when the boolean extra named by appsAndSitesExtra is true, and
 * MoreAppsFragment when it is false or missing, under the apps tab title.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.belnebex.ui.fragment.MoreAllFragment;
import au.com.belnebex.ui.fragment.MoreAppsFragment;

import com.cricketnetwork.R;

public class OurAppsActivity extends ToolbarActivity {
    /**
     * Key of the boolean intent extra read in onCreate; a missing value counts as false.
     */
    public static String appsAndSitesExtra = "apps_and_sites";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean appsAndSites = getIntent().getBooleanExtra(appsAndSitesExtra, false);

        if (appsAndSites) {
            showFragment(Fragment.instantiate(this, MoreAllFragment.class.getName()));
        } else {
            showFragment(Fragment.instantiate(this, MoreAppsFragment.class.getName()));
        }

        setTitle(R.string.tab_item_apps);
    }
}
