/*
 * Shows NewsListFragment on its own screen. The fragment is created by class name with no
 * arguments and placed through showTabFragment under the unspecified tab id, and start sends no
 * extras.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.belnebex.ui.fragment.NewsListFragment;
import au.com.belnebex.util.TabHandler;

public class NewsActivity extends ToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Fragment fragment = Fragment.instantiate(this, NewsListFragment.class.getName());

        showTabFragment(TabHandler.Tab.TAB_UNSPECIFIED.mTabId, fragment);
    }
}
