/*
 * Inflates the view_pagination_progress layout with a null root and binds nothing, so every row is
 * the same static layout.
 */
package au.com.belnebex.ui.adapter.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.ViewHolder;

import com.cricketnetwork.R;

/**
 * Shows the pagination progress view
 */
public class PaginationProgressBinder implements ItemBinder {



    @Override
    public View createView(LayoutInflater inflater, int index, ViewGroup parent) {
        // With a null root, the layout's own root layout_ attributes get no LayoutParams from a
        // parent.
        return inflater.inflate(R.layout.view_pagination_progress, null);
    }

    @Override
    public void bindView(Context context, View view, ViewHolder holder, int position) {
        // nothing to bind
    }
}
