// Stand-in for cwac-merge's com.commonsware.cwac.merge.MergeAdapter (no served package): one
// ListAdapter made of added views and adapters, in the order they were added.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    /** Each piece is a ListAdapter or a single View. */
    private final List<Object> pieces = new ArrayList<>();

    /** A change in any part is a change of the whole. */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /** The view is one row of its own; it is not enabled (a header or footer). */
    public void addView(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    private static int sizeOf(Object piece) {
        return piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
    }

    /** The piece holding the given position; local[0] gets the position inside that piece. */
    private Object pieceAt(int position, int[] local) {
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                local[0] = position;
                return piece;
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position + " past the end");
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += sizeOf(piece);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] local = new int[1];
        Object piece = pieceAt(position, local);
        return piece instanceof View ? piece : ((ListAdapter) piece).getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        int[] local = new int[1];
        Object piece = pieceAt(position, local);
        return piece instanceof View ? position : ((ListAdapter) piece).getItemId(local[0]);
    }

    /** The adapters' view types side by side; the added views are never recycled. */
    @Override
    public int getViewTypeCount() {
        int types = 0;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                types += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return Math.max(types, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                if (piece instanceof View) {
                    return AdapterView.ITEM_VIEW_TYPE_IGNORE;
                }
                int type = ((ListAdapter) piece).getItemViewType(position);
                return type < 0 ? type : offset + type;
            }
            if (piece instanceof ListAdapter) {
                offset += ((ListAdapter) piece).getViewTypeCount();
            }
            position -= size;
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (Object piece : pieces) {
            if (piece instanceof View || !((ListAdapter) piece).areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = new int[1];
        Object piece = pieceAt(position, local);
        return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = new int[1];
        Object piece = pieceAt(position, local);
        if (piece instanceof View) {
            return (View) piece;
        }
        return ((ListAdapter) piece).getView(local[0], convertView, parent);
    }
}
