// Stand-in for viewpagerindicator's com.viewpagerindicator.IconPagerAdapter (no served package):
// a pager adapter that also gives an icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /** Drawable resource of the page's icon, 0 for none. */
    int getIconResId(int index);
}
