/*
 * Backs a tabbed pager with an ordered list of title and fragment pairs that callers fill through
 * the add methods. The pager asks getItem and getPageTitle by position, and both return null or an
 * empty title for positions past the end instead of throwing. Since getItemPosition always returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager drop and re-create every page, which
 * lets replaceFragment and clearPages take effect. None of the editing methods call
 * notifyDataSetChanged themselves, so callers must do that after changing pages.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import au.com.belnebex.ui.fragment.SeriesFixturesFragment;

import java.util.ArrayList;
import java.util.List;

public class TabbedFragmentAdapter extends FragmentStatePagerAdapter {
  private Context context;
  protected List<PageEntry> pages;

  public TabbedFragmentAdapter(Context context, FragmentManager fm) {
    super(fm);
    this.context = context;
    this.pages = new ArrayList<PageEntry>();
  }

  @Override
  public Fragment getItem(int position) {
    // A negative position is not guarded against and reaches pages.get.
    if (pages != null && pages.size() > 0 && position < pages.size()) {
      return pages.get(position).getFragment();
    } else {
      return null;
    }
  }

  @Override
  public CharSequence getPageTitle(int position) {
    if (pages != null && pages.size() > 0 && position < pages.size()) {
      return pages.get(position).getTitle();
    } else {
      return "";
    }

  }

  @Override
  public int getCount() {
    return pages.size();
  }

  public void clearPages() {
    pages.clear();
  }

  /**
   * Keeps the tab's title and swaps only its fragment; the index must already exist.
   */
  public void replaceFragment(int index, Fragment fragment) {
    PageEntry entry = pages.get(index);
    entry.setFragment(fragment);
    pages.set(index, entry);
  }

  public void addFragmentByResId(int stringId, Fragment fragment) {
    addFragment(context.getResources().getString(stringId), fragment);
  }

  /**
   * Stores the series id, the match id and the home-tab flag in the fragment's arguments, creating
   * the Bundle first if none is set, so the fragment can read them when it is created.
   */
  public void addMatchFragment(int stringId, Fragment fragment, String seriesId, String matchId, boolean isHomeTab) {
    if (fragment.getArguments() == null) {
      fragment.setArguments(new Bundle());
    }

    fragment.getArguments().putString("seriesId", seriesId);
    fragment.getArguments().putString("matchId", matchId);
    fragment.getArguments().putBoolean(SeriesFixturesFragment.CALLED_FROM_THEMED_SERIES, isHomeTab);
    addFragment(context.getResources().getString(stringId), fragment);
  }

  public void addFragment(String title, Fragment fragment) {
    PageEntry entry = new PageEntry(title, fragment);
    pages.add(entry);
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE tells the pager that no existing page keeps its place, so every page is
    // destroyed and rebuilt from getItem on each data change.
    return POSITION_NONE;
  }

  protected static class PageEntry {
    private String title;
    private Fragment fragment;

    public PageEntry(String title, Fragment fragment) {
      this.title = title;
      this.fragment = fragment;
    }

    public String getTitle() {
      return title;
    }

    public Fragment getFragment() {
      return fragment;
    }

    public void setFragment(Fragment fragment) {
      this.fragment = fragment;
    }
  }
}
