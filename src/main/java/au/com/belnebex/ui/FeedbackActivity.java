/*
 * Shows a LeaveFeedbackFragment under the activity's own toolbar. onCreate inflates the layout
 * named by getLayoutResId, installs the toolbar with a back arrow, then puts the fragment into the
 * fragment container with the launching intent's extras as arguments. Opening and Back use slide
 * animations.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import au.com.belnebex.ui.fragment.LeaveFeedbackFragment;

import com.cricketnetwork.R;

public class FeedbackActivity extends BaseActivity {


    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the slide-in replaces the default opening
        // animation.
        applyEnterTransition();

        // Subclasses can override getLayoutResId to change the layout, but it must still contain
        // R.id.toolbar and R.id.md_fragment_container.
        int layoutId = getLayoutResId();
        setContentView(layoutId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The back arrow and its click handler are set only when an action bar exists after
        // setSupportActionBar.
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }

        showFeedbackFragment();
    }

    private void onNavigationClick(View v) {
        // The arrow finishes without applyExitTransition, so it leaves without the slide-out that
        // Back uses.
        finish();
    }

    public void applyEnterTransition() {
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void applyExitTransition() {
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    public void showFeedbackFragment() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_feedback));
        }

        // The intent's extras pass straight through as fragment arguments. replace() drops any
        // fragment already in the container.
        Fragment fragment = LeaveFeedbackFragment.instantiate(this, LeaveFeedbackFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.md_fragment_container, fragment).commit();

    }

    @Override
    public void onBackPressed() {
        // The exit slide is set after super, which starts finishing the activity.
        super.onBackPressed();
        applyExitTransition();
    }

    public int getLayoutResId() {
        return R.layout.activity_feedback;
    }
}
