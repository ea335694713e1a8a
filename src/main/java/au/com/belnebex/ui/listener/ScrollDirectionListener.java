/*
 * Turns list scroll positions into show and hide calls on a ScrollToListener, each tagged with the
 * page position given at construction. It reacts only after setEnabled(true). A small state
 * machine makes the calls alternate: a hide when the first visible item moves forward, a show when
 * it returns to zero, and a single show when the whole list fits on screen.
 */
package au.com.belnebex.ui.listener;

import android.widget.AbsListView;

/**
 * Scroll listener to detect scroll direction.
 */
public class ScrollDirectionListener implements AbsListView.OnScrollListener {

    private static final int STATE_SCROLL_START = 0;
    private static final int STATE_SCROLL_DOWN = 1;
    private static final int STATE_SCROLL_UP = 2;
    /**
     * END, set when everything fits, matches none of the transitions below, so notifications stop
     * until setEnabled(false) resets the state to START.
     */
    private static final int STATE_SCROLL_END = -1;

    // Values passed to notifyScroll
    private static final int NOTIFY_SHOW = 1;
    private static final int NOTIFY_HIDE = 2;

    private ScrollToListener listener;
    private int lastFirstVisible, scrollState, position;
    private boolean enabled;

    /**
     * position is the page that the list sits on; it is passed back with each show or hide.
     */
    public ScrollDirectionListener(ScrollToListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    /**
     * Disabling resets the state but keeps lastFirstVisible.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.scrollState = STATE_SCROLL_START;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!enabled) {
            return;
        }

        if (totalItemCount > 0) {
            if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
                // all items fit on screen
                notifyScroll(position, NOTIFY_SHOW);
                scrollState = STATE_SCROLL_END;
            } else if (firstVisibleItem > lastFirstVisible) {
                lastFirstVisible = firstVisibleItem;

                if (scrollState == STATE_SCROLL_START) {
                    scrollState = STATE_SCROLL_DOWN;
                }
                if (scrollState == STATE_SCROLL_DOWN) {
                    // scrolled forward
                    notifyScroll(position, NOTIFY_HIDE);
                    scrollState = STATE_SCROLL_UP;
                }
            } else if (firstVisibleItem < lastFirstVisible || firstVisibleItem == 0) {
                lastFirstVisible = firstVisibleItem;

                if (firstVisibleItem == 0) {
                    if (scrollState == STATE_SCROLL_START) {
                        scrollState = STATE_SCROLL_UP;
                    }

                    if (scrollState == STATE_SCROLL_UP) {
                        // back at the top
                        notifyScroll(position, NOTIFY_SHOW);
                        scrollState = STATE_SCROLL_DOWN;
                    }
                }
            }
        }
    }

    private void notifyScroll(int position, int notifyType) {
        if (listener != null && enabled) {
            // Only NOTIFY_SHOW maps to visible true; NOTIFY_HIDE passes false.
            listener.onScrollTo(position, notifyType == NOTIFY_SHOW);
        }
    }
}
