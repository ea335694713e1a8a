/*
 * Shared frame for match-day screens. onCreate runs a fixed order: transition, content view from
 * getLayoutId, toolbar lookup, sponsor bar, action bar, then initFragment. Subclasses override
 * getLayoutId, applyTransitionAnimation and initFragment, and can rely on the toolbar and support
 * action bar being set when initFragment runs. Screens live in md_fragment_container: showFragment
 * pushes one onto the back stack, and getCurrentFragment reads whatever occupies it.
 */
package au.com.belnebex.components.matchday.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.components.matchday.ui.view.MatchDaySponsorView;
import au.com.belnebex.ui.BaseActivity;

import com.cricketnetwork.R;

public abstract class MatchDayBaseActivity extends BaseActivity {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView; subclasses that override it change the enter animation.
        applyTransitionAnimation();
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar_md);
        setupSponsorBar(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.GAMEDAY));
        setupActionBar();
        // Comes last, so subclass initFragment code can set titles on the support action bar.
        initFragment();
    }

    public void applyTransitionAnimation() {
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    protected void setupActionBar() {
        // Without a toolbar_md in the layout, the whole action bar setup is skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setIcon(R.drawable.ic_navigation_back);
            toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
            // Navigation taps go through onBackPressed, so back stack entries added by
            // showFragment are popped before the activity closes.
            toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
        }
    }

    private void onNavigateBack(View v) {
        onBackPressed();
    }

    /**
     * The default adds no fragment, so the container stays empty unless a subclass fills it.
     */
    public void initFragment() {

    }

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.md_fragment_container);
    }

    /**
     * Uses anim_in as the enter animation with no exit animation, and adds to the back stack so
     * back returns to the previous fragment.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_in, 0)
                .replace(R.id.md_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void setupSponsorBar(SponsorItem sponsorItem) {
        View sponsorView = findViewById(R.id.item_sponsor_bottom_bar_container);
        if (sponsorView != null) {
            MatchDaySponsorView sv = (MatchDaySponsorView) sponsorView.findViewById(R.id.item_sponsor_bottom_bar);
            sv.setup(sponsorItem);
        }
    }

    /**
     * Default layout; subclasses such as MatchDayActivity return their own.
     */
    public int getLayoutId() {
        return R.layout.activity_match_day_default;
    }
}
