/*
 * Serves tab pages from a list of RefreshCallback objects, casting each one to a support Fragment
 * when the pager asks for it. The page count is the list's size.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import au.com.belnebex.ui.listener.RefreshCallback;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<RefreshCallback> fragments;

    public TabFragmentAdapter(Context context, FragmentManager fm, ArrayList<RefreshCallback> fragmentList) {
        super(fm);
        this.context = context;
        this.fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Each element must be a Fragment subclass or this cast throws; the list reference is kept
        // as given, so later edits to it change what the pager sees.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
