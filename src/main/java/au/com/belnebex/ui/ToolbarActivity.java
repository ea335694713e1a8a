package au.com.belnebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * Host of a detail screen: MainActivity's layout and navigation with a back button, one fragment
 * in content_container and a right pane (rhs_content_container) that shows when a page goes in it. The
 * sections of the drawer and the tabs open in MainActivity.
 */
public class ToolbarActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the right pane shows once a page goes in it (the sign-in and settings pages beside their list)
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                if (fragment.getId() == R.id.rhs_content_container) {
                    onPrimaryPane();
                }
            }
        }, false);
        super.onCreate(savedInstanceState);
        onSecondaryPane();
    }

    /**
     * Called by the media and news screens before super.onCreate. Their content stays below the
     * toolbar as every screen's does (under it, the toolbar hid the top of their content).
     */
    public void setFullWindow(boolean fullWindow) {
    }

    public void setContentTopMargin(int topMargin) {
        View drawerLayout = findViewById(R.id.drawer_layout);
        ViewGroup.LayoutParams params = drawerLayout.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).topMargin = CommonUtils.dpToPx(this, topMargin);
            drawerLayout.setLayoutParams(params);
        }
    }

    /**
     * Two panes: the content and the right pane side by side.
     */
    public void onPrimaryPane() {
        findViewById(R.id.rhs_content_container).setVisibility(View.VISIBLE);
        setLoadingVisible(false);
    }

    /**
     * One pane: the content alone.
     */
    public void onSecondaryPane() {
        findViewById(R.id.rhs_content_container).setVisibility(View.GONE);
        setLoadingVisible(false);
    }

    @Override
    protected boolean isTopLevel() {
        return false;
    }

    public boolean hasLiveStream() {
        return false;
    }

    @Override
    public void navigateTo(NavigationDrawerItem item) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("section", item.name());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
