/*
 * Makes each pager page on demand: instantiateItem gets a view from the subclass's createView, has
 * bindView fill it, adds it to the container and returns that same view as the page key. Because
 * the key is the view, isViewFromObject is an identity check and destroyItem removes that view.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCardPagerAdapter extends PagerAdapter implements ItemBinder {
  private final Context context;

  public BaseCardPagerAdapter(Context context) {
    this.context = context;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View view = createView(LayoutInflater.from(context), position, container);
    // Every page gets a new ViewHolder and a newly created view, so bindView never sees a page
    // left over from another position.
    bindView(context, view, new ViewHolder(view), position);
    container.addView(view);
    return view;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public Context getContext() {
    return context;
  }
}
