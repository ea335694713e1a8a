/*
 * List-backed base adapter. Every mutator changes the list and then calls notifyDataSetChanged so
 * attached views refresh; subclasses supply createView and bindView.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemListAdapter<T> extends ViewHolderAdapter<T> {

  private List<T> items;

  public ItemListAdapter(Context context) {
    super(context);
    items = new ArrayList<T>();
  }

  public ItemListAdapter(Context context, List<T> items) {
    super(context);
    // Keeps the caller's list itself rather than a copy. The mutators below change that list, and
    // getCount and getItem read any changes made to it elsewhere.
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }


  public void add(final T item) {
    items.add(item);
    notifyDataSetChanged();
  }

  public void addAll(Collection<? extends T> other) {
    // A null collection is ignored and sends no change notification.
    if (other == null) {
      return;
    }
    items.addAll(other);
    notifyDataSetChanged();
  }

  public void insert(T item, int position) {
    items.add(position, item);
    notifyDataSetChanged();
  }

  public void remove(T item) {
    items.remove(item);
    notifyDataSetChanged();
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  /**
   * Swaps in a new backing list; later mutators act on this list.
   */
  public void setItems(List<T> items) {
    this.items = items;
    notifyDataSetChanged();
  }

}
