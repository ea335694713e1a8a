/*
 * Partner promo screen: the base frame's initFragment hook hands the launch extras to
 * MatchDayPromoFragment and then sets the promo title.
 */
package au.com.belnebex.components.matchday.ui;

import android.support.v4.app.Fragment;

import au.com.belnebex.components.matchday.ui.fragment.MatchDayPromoFragment;

import com.cricketnetwork.R;

public class MatchDayPromoActivity extends MatchDayBaseActivity {

    @Override
    public void initFragment() {
        Fragment fragment = MatchDayPromoFragment.instantiate(this, MatchDayPromoFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();
        // Safe to call here because the base onCreate set the support action bar from the toolbar
        // first.
        getSupportActionBar().setTitle(R.string.txt_md_partner_promo);
    }
}
