/*
 * Base adapter that delegates each row to one ItemBinder per view type. The subclass's
 * createBinder makes each binder on first use, and it is reused after that. The binder receives
 * the row's index among rows of the same type, not its list position.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewTypeBinderAdapter<T> extends ViewHolderAdapter<T> {

  private final List<ItemBinder> binders = new ArrayList<>();

  public ViewTypeBinderAdapter(Context context) {
    super(context);
  }

  protected abstract ItemBinder createBinder(int viewType);

  @Override public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
    return binderFor(position).createView(inflater,indexWithinType(position),parent);
  }

  @Override
  public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
    binderFor(position).bindView(context,view,viewHolder,indexWithinType(position));
  }

  /**
   * Counts earlier positions that share this row's type. For types 0, 1, 0, 0, position 3 gives 2.
   * The cost grows linearly with position.
   */
  private int indexWithinType(int position) {
    int type = getItemViewType(position);
    int count = 0;
    for(int i=0;i<position;i++) {
      if (getItemViewType(i) == type) {
        count++;
      }
    }
    return count;
  }

  private ItemBinder binderFor(int position) {
    int type = getItemViewType(position);
    // Pads the list with nulls so that index type exists; type must be zero or greater.
    while (binders.size() < type + 1) {
      binders.add(null);
    }
    ItemBinder binder = binders.get(type);
    if  (binder == null) {
      binder = createBinder(type);
      binders.set(type,binder);
    }
    return binder;
  }
}
