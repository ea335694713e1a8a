package au.com.belnebex.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener every interval on the main thread between start() and stop().
 */
public class RefreshTimer {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnRefreshListener listener;
    private int interval;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onRefresh();
            handler.postDelayed(this, interval);
        }
    };

    public RefreshTimer(int interval, OnRefreshListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * The first call comes one interval after starting. Starting again restarts the wait.
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Takes effect from the next tick.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }
}
