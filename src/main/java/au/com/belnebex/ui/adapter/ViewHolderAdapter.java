package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cricketnetwork.R;

/**
 * A list adapter that creates a row once (createView) and binds it on every use (bindView),
 * keeping a ViewHolder of the row's child views.
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    private final Context context;

    public ViewHolderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View createView(LayoutInflater inflater, int position, ViewGroup parent);

    public abstract void bindView(Context context, View view, ViewHolder viewHolder, int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createView(LayoutInflater.from(context), position, parent);
            // Keyed, because some rows keep their own tag.
            view.setTag(R.id.view_holder, new ViewHolder(view));
        }
        bindView(context, view, (ViewHolder) view.getTag(R.id.view_holder), position);
        return view;
    }
}
