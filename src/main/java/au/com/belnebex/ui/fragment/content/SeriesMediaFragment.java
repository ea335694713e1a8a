/*
 * Shows a horizontal carousel of series news with an empty state. onContextReady clears
 * NewsResponseHolder, creates a SeriesNewsController once using the seriesId read in
 * createContentView, and then refreshes and loads. onControllerResult sets the adapter, restores
 * the saved scroll position, switches between carousel and empty view, and calls OnEmptyListener
 * when there are no articles. A card tap opens NewsArticleActivity, and onPause saves the carousel
 * position.
 */
package au.com.belnebex.ui.fragment.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.SeriesNewsController;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.view.EmptyView;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.UrlBuilder;

import com.cricketnetwork.R;

import org.lucasr.twowayview.TwoWayView;

public class SeriesMediaFragment extends ContentFragment implements ControllerResultListener,
        MediaItemListener {

    @SuppressWarnings("unused")
    private static final String TAG = "au.com.belnebex.ui.fragment.a.l";

    private String seriesId;
    private String matchId;
    private TwoWayView videoCarousel;
    private SeriesNewsController controller;
    private EmptyView noDataView;
    /**
     * Called without a null check when a visible load has no articles, so it must be set before
     * results arrive.
     */
    private OnEmptyListener listener;
    private boolean isMatchTheme;
    private ViewBuilder viewFinder;

    /**
     * Told when the loaded news has no articles while this fragment is visible.
     */
    public interface OnEmptyListener {
        void onEmpty();
    }

    public SeriesMediaFragment() {
    }

    @Override
    public void onContextReady(Context context) {
        // The shared news holder is cleared before every reload.
        NewsResponseHolder.getInstance().clear();

        // If we need to, create the controller
        if (controller == null) {
            setLoading(true);
            controller =
                    new SeriesNewsController(context, this, this, this, null,
                                             seriesId);
        }

        // Each call refreshes and then loads, so coming back to the page fetches again.
        controller.refreshNews();
        controller.loadData();
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the controller has loaded data.
     */
    @Override
    public void onControllerResult() {

        setLoading(false);
        videoCarousel.setAdapter(controller.getAdapter());
        // Reapplies the position that onPause saved with savePosition.
        restorePosition(videoCarousel);

        if (controller.getArticleCount() == 0) {

            // Views change only while the fragment is visible; a hidden fragment keeps its current
            // views and does not notify the listener.
            if (isVisible()) {
                videoCarousel.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                listener.onEmpty();
            }

        } else if (isVisible()) {

            videoCarousel.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        setSponsorVisible(false);
        // Arguments are required; the ids read here are what the controller is built with.
        Bundle args = this.getArguments();
        seriesId = args.getString("seriesId");
        matchId = args.getString("matchId");
        isMatchTheme = args.getBoolean("isMatchTheme");

        View view = inflater.inflate(R.layout.series_media, null);
        viewFinder = new ViewBuilder(view);

        noDataView = (EmptyView) view.findViewById(R.id.view_no_data);
        noDataView.setTopDivider(false); // Remove the top devider from
        // EmptyView
        videoCarousel = (TwoWayView) view.findViewById(R.id.video_carousel);

        // Runs after noDataView is found, because the theme recolours it.
        applyTheme();

        return view;
    }

    /**
     * When click on the NewsArticle card view.
     *
     * @param article article
     */
    @Override
    public void onMediaItemClick(NewsArticleItem article) {
        // Open news article
        Intent intent;
        String pageId;

        intent = new Intent(getActivity(), NewsArticleActivity.class);
        // The page id sent to the article screen comes from findPreviousArticleId, not from the
        // clicked article itself.
        pageId = controller.findPreviousArticleId(article.getArticle());
        AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(article.getSlug()), true);

        intent.putExtra("pageId", pageId);
        intent.putExtra("time stamp", article.getPublishDate());
        getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position for restorePosition in the next onControllerResult.
        savePosition(videoCarousel);
    }

    @SuppressLint("ResourceAsColor")
    private void applyTheme() {
        // Only the match theme recolours; otherwise the layout's colours stay as they are.
        if (isMatchTheme) {
            noDataView.setBackgroundColor(getResources().getColor(R.color.color_charcoal_black));
            noDataView.setTitleTextColor(getResources().getColor(com.brightcove.ima.R.color.white));
            viewFinder.getView().setBackgroundColor(getResources().getColor(R.color.color_charcoal_black));
        }
    }
}
