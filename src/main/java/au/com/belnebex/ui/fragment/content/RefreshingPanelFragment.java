/*
 * Shows a news panel list whose items are re-rendered on a timer. When the context is ready, a
 * RefreshingPanelController is created if none exists, and onStop drops it so the next start
 * builds a new one. Otherwise onContextReady only asks it to reload news. refreshTask calls
 * notifyDataSetChanged every refreshDelayMs while the list is not scrolling, then reposts itself.
 * Scroll state, results, onResume and onPause start and stop it on the shared handler.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.RefreshingPanelController;
import au.com.belnebex.ui.MediaDetailActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.util.NewsResponseHolder;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import org.lucasr.twowayview.widget.TwoWayView;

public class RefreshingPanelFragment extends ContentFragment implements
        ControllerResultListener, PagingController.PagingListener, MediaItemListener {

    private TwoWayView panelView;
    private RefreshingPanelController controller;
    private Handler handler;
    /**
     * 3 * 1000 = 3000 ms between re-renders.
     */
    private long refreshDelayMs = 3 * 1000;
    /**
     * True while the scroll state is anything other than idle; refreshTask skips re-rendering
     * while it is set.
     */
    private boolean scrolling;

    @Override
    public void onContextReady(Context context) {
        if (controller == null) {
            NewsResponseHolder.getInstance().clear();
            setLoading(true);
            // The handler created in createContentView is shared with the controller.
            controller = new RefreshingPanelController(context, this, this,
                    this, this, handler);
            panelView.setAdapter(controller.getAdapter());
            controller.loadNextPage();
            controller.refreshPanels();
        } else {
            controller.reloadNews();
        }
    }

    @Override
    public void onControllerResult() {
        setLoading(false);
        // Removing before posting keeps a single refresh pending per result. A result that arrives
        // while paused leaves the start to onResume.
        handler.removeCallbacks(refreshTask);
        if (isResumed()) {
            handler.postDelayed(refreshTask, refreshDelayMs);
        }
    }

    @Override
    public void onStop() {
        // Dropping the controller makes the next onContextReady clear the holder and build and
        // load a new one.
        controller = null;
        super.onStop();
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Bundle savedInstanceState) {
        scrolling = false;
        View contentView = inflater
                .inflate(R.layout.fragment_news_panels, null);
        panelView = (TwoWayView) contentView
                .findViewById(R.id.item_panel_container);
        panelView.setHasFixedSize(false);
        getToolbar().setTitle(R.string.news_title);
        setReceiverRegistered(true);
        // The scroll listener, onResume and onPause all use this handler, so it must exist before
        // any of them run.
        this.handler = new Handler();

        panelView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Going idle schedules a re-render 3 s later; any other scroll state
                        // cancels the pending one.
                        handler.postDelayed(refreshTask, refreshDelayMs);
                        scrolling = false;
                        break;
                    default:
                        handler.removeCallbacks(refreshTask);
                        scrolling = true;
                        break;
                }
            }
        });

        return contentView;
    }

    /**
     * Reposts itself on every run, so once started it repeats until removeCallbacks. While the
     * list is scrolling it skips the re-render but keeps the cycle going.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            if (!scrolling) {
                OmLogger.debug("@#$: TAG", "Before Notify Dataset Changed");

                if (panelView.getAdapter() != null) {
                    //Calling Adapter's notifyDataSetChanged() triggers refresh of RecyclerView
                    panelView.getAdapter().notifyDataSetChanged();
                }
                OmLogger.debug("@#$: TAG", "After Notify Dataset Changed");
            }
            //Periodically call notifyDatasetChanged, to re-render the RecyclerView items
            handler.postDelayed(this, refreshDelayMs);
        }
    };

    @Override
    public void onMediaItemClick(NewsArticleItem article) {
        // The event is labelled with the article's tag before the detail screen opens.
        AnalyticsTracker.newInstance().trackEvent("UI Action", "Button",
                article.getTag());
        MediaDetailActivity.openNewsMedia(getContext(), article);
    }

    @Override
    public void noMorePages() {
        // stop loading next page
        if (controller != null) {
            // Guarded because onStop may already have dropped the controller.
            controller.setLoading(false);
        }
    }

    @Override
    public void onPause() {
        // Stops the cycle while paused; onResume starts it again.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the timer, first firing 3 s after resuming.
        handler.postDelayed(refreshTask, refreshDelayMs);
        super.onResume();
    }

}
