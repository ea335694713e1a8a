/*
 * RecyclerView holder base: subclasses pass their row view to super and implement bind to show one
 * item of type T.
 */
package au.com.belnebex.ui.adapter.binder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BinderViewHolder<T> extends RecyclerView.ViewHolder {

    public abstract void bind(T item);

    public BinderViewHolder(View itemView) {
        super(itemView);
    }
}
