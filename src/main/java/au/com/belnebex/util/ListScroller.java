package au.com.belnebex.util;

import android.widget.ListView;

/**
 * Posted to scroll a list to a position once.
 */
public class ListScroller implements Runnable {

    private final ListView listView;
    private final int position;

    public ListScroller(ListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        listView.setSelection(position);
    }
}
