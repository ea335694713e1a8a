package au.com.belnebex.ui.listener;

import au.com.belnebex.api.controller.media.NewsArticleItem;

/**
 * Listener for user interaction with Media items.
 */
public interface MediaItemListener extends UiListener {

    /**
     * A media item has been clicked.
     */
    void onMediaItemClick(NewsArticleItem item);

}
