/*
 * Pages through the articles of a NewsArticlePagingController, giving each page a WebPageFragment
 * for the article's URL. All pages share one WebChromeClient. When a page asks to show a custom
 * view, such as full-screen video, that view goes into the shared videoLayout and the
 * PagerListener switches to video mode. Hiding it empties the layout, tells the web view through
 * the stored callback and switches back to article mode. release clears the layout.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import au.com.belnebex.api.controller.media.NewsArticlePagingController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.fragment.WebPageFragment;

/**
 * One article page per article of the paging controller. A video that an article plays full
 * screen goes into videoLayout, and the listener switches the screen to video mode and back.
 */
public class NewsArticlePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * These callbacks let the host swap between the article pages and the full-screen video
     * layout.
     */
    public interface PagerListener {
        void showVideoMode();

        void showArticleMode();
    }

    private final NewsArticlePagingController controller;
    private final PagerListener listener;
    private final FrameLayout videoLayout;
    /**
     * One client serves every page and keeps only the latest callback, so show and hide are
     * expected to alternate.
     */
    private final WebChromeClient videoClient = new WebChromeClient() {
        private CustomViewCallback callback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Stored so that onHideCustomView can tell the web view its custom view has gone.
            this.callback = callback;
            videoLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.showVideoMode();
        }

        @Override
        public void onHideCustomView() {
            // The layout is emptied before the callback and the listener run, so article mode
            // comes back with no video view left in it.
            videoLayout.removeAllViews();
            // The callback is null when a hide arrives without a matching show. Clearing it after
            // use stops a second hide from signalling twice.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            listener.showArticleMode();
        }
    };

    public NewsArticlePagerAdapter(FragmentManager fm, NewsArticlePagingController controller, PagerListener listener,
                                   FrameLayout videoLayout, Context context) {
        super(fm);
        this.controller = controller;
        this.listener = listener;
        this.videoLayout = videoLayout;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh page from the article's URL and attaches the shared client to
        // it.
        WebPageFragment page = WebPageFragment.newInstance(controller.getArticle(position).url);
        page.setChromeClient(videoClient);
        return page;
    }

    @Override
    public int getCount() {
        return controller.getArticleCount();
    }

    /**
     * The analytics parameters of the article at position.
     */
    public Bundle getEventParams(int position) {
        // Reads the article from the controller at call time, so the values follow the
        // controller's current list. position must be below getCount.
        NewsArticle article = controller.getArticle(position);
        Bundle params = new Bundle();
        params.putString("id", article.id);
        params.putString("title", article.title);
        params.putString("url", article.url);
        return params;
    }

    /**
     * Drops a video still shown full screen.
     */
    public void release() {
        videoLayout.removeAllViews();
    }
}
