/*
 * Caches child-view lookups under one root view, so repeated findView calls for an id skip the
 * tree search.
 */
package au.com.belnebex.ui.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

  private final SparseArray<View> views;
  private final View root;

  ViewHolder(View v) {
    root = v;
    this.views = new SparseArray<View>();
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int id) {
    View v = views.get(id);
    // A missing id stores null, which reads the same as absent, so that id is searched again on
    // each call.
    if (v == null) {
      v = root.findViewById(id);
      views.append(id,v);
    }
    return (T) v;
  }
}
