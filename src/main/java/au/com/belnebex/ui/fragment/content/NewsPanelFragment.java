/*
 * Shows a horizontal panel of news items and opens a tapped article in NewsArticleActivity. Each
 * time the context is ready, NewsResponseHolder is cleared, a NewsPanelController is created if
 * none exists, and the next page and a panel refresh are requested. onControllerResult installs a
 * fresh adapter from the controller and restores the scroll position that onPause saved.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.NewsPanelController;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.UrlBuilder;

import com.cricketnetwork.R;

import org.lucasr.twowayview.TwoWayView;

public class NewsPanelFragment extends ContentFragment implements
        ControllerResultListener, MediaItemListener {

    private TwoWayView panelView;
    private NewsPanelController controller;

    @Override
    public void onContextReady(Context context) {
        // Cleared on every call, even when the controller is reused, so the holder only reflects
        // loads made from here on.
        NewsResponseHolder.getInstance().clear();
        if (controller == null) {
            setLoading(true);
            controller = new NewsPanelController(context, this, this, this, null);
        }
        controller.loadNextPage();
        controller.refreshPanels();
    }

    @Override
    public void onControllerResult() {
        setLoading(false);
        // A new adapter is built for each result rather than updated in place.
        panelView.setAdapter(controller.createAdapter());
        restorePosition(panelView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_panels, null);
        panelView = (TwoWayView) contentView
                .findViewById(R.id.item_panel_container);
        getToolbar().setTitle(R.string.news_title);
        setReceiverRegistered(true);
        return contentView;
    }

    /**
     * Passes the id that the controller finds through findPreviousArticleId as "pageId", together
     * with the publish date. It records the screen view before starting the activity.
     */
    @Override
    public void onMediaItemClick(NewsArticleItem article) {

        Intent newsArticleIntent = new Intent(getActivity(),
                NewsArticleActivity.class);
        String newsArticleId = controller
                .findPreviousArticleId(article.getArticle());
        AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(article.getSlug()), true);
        newsArticleIntent.putExtra("pageId", newsArticleId);
        newsArticleIntent.putExtra("time stamp",article.getPublishDate());
        getActivity().startActivity(newsArticleIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(panelView);
    }

}
