/*
 * Shows the article list on the right side of the tablet media screen and highlights the row that
 * matches the article in the left panel. createContentView reads the arguments, which give the
 * starting article as JSON, the match and series filters, and the left-panel flags. onContextReady
 * then builds an ArticleListController. The controller either requests the news or is filled from
 * articles already held in NewsResponseHolder. onControllerResult installs the controller's
 * adapter and calls updateSelection to choose and highlight a row. Row clicks move the highlight,
 * record a screen view and are passed on to the article listener set by the host.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.ArticleListController;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.adapter.MediaAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.VideoCallback;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.UrlBuilder;

import com.cricketnetwork.R;

public class ArticleListFragment extends ContentFragment implements
        ControllerResultListener, PagingController.PagingListener, MediaItemListener {

    private View rootView;
    private ListView listView;
    private View footerView;
    /**
     * -1 means no row has been chosen yet; updateSelection replaces any value outside the
     * adapter's range with 0.
     */
    private int selectedIndex = -1;
    /**
     * Comes from the "RefreshLeftPanel" argument and defaults to true when the key is missing.
     * While set, the row is highlighted, and a fallback to the first row also sends that article
     * to the panel listener.
     */
    private boolean refreshLeftPanel;
    /**
     * True only when the "ActiveLeftPanel" argument equals MediaDetailFragment.NEWS_TYPE. It keeps
     * the highlight visible even when refreshLeftPanel is false.
     */
    private boolean activeLeftPanel;


    private String matchId = "";
    private String seriesId = "";

    /**
     * Set on each view creation. onControllerResult rebinds the list only while it is set, so
     * later results leave the adapter and scroll position alone.
     */
    private boolean awaitingResult;
    /**
     * Set by a row click, so that the next onResume asks the controller for one update.
     */
    private boolean selectionChanged;

    private ArticleListController controller;
    private MediaItemListener articleListener;
    private VideoCallback panelListener;
    private MediaAdapter adapter;
    private String mediaJson;

    /**
     * Runs only the first time after a view is created. It installs the adapter, restores the
     * saved scroll position and then picks the row. The paging footer is shown only when there are
     * more than 8 rows: with 9 rows it appears, with 8 it stays invisible.
     */
    @Override
    public void onControllerResult() {
        if (awaitingResult) {
            setLoading(false);
            adapter = (MediaAdapter) controller.getAdapter();
            listView.setAdapter(adapter);
            restorePosition(listView);
            awaitingResult = false;
            if (adapter.getCount() > 8) {
                footerView.setVisibility(View.VISIBLE);
            }
            updateSelection();

        }
        // Reached on every result, even when the list was already bound.
        panelListener.onVideoDismissed();

    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Bundle savedInstanceState) {
        // Must come first, because mediaJson and the panel flags read here drive updateSelection.
        readArguments();


        rootView = inflater.inflate(R.layout.fragment_tablet_media_list, null);
        listView = (ListView) rootView.findViewById(R.id.list_data);

        footerView = inflater.inflate(R.layout.view_pagination_progress, null);
        // The footer is added before any adapter is set, as older Android ListViews require.
        listView.addFooterView(footerView, null, false);
        awaitingResult = true;
        // Kept invisible until onControllerResult counts more than eight rows; noMorePages removes
        // it entirely.
        footerView.setVisibility(View.INVISIBLE);
        // Does nothing until a controller and an adapter with at least one row exist.
        updateSelection();
        setReceiverRegistered(true);
        return rootView;
    }

    /**
     * Finds the row for the article in mediaJson through controller.indexOfArticle. If the index
     * falls outside the adapter, for example -1 with 5 rows, it falls back to row 0. The list is
     * then scrolled to that row whether or not it is highlighted.
     */
    private void updateSelection() {
        if (controller != null && adapter != null && adapter.getCount() > 0) {
            NewsArticle article = NewsArticleItem.fromJson(mediaJson);
            if (article != null) {
                // When mediaJson yields no article, the earlier selectedIndex is kept and only
                // range-checked below.
                selectedIndex = controller.indexOfArticle(new NewsArticleItem(
                        article));
            }
            if (selectedIndex < 0 || selectedIndex >= adapter.getCount()) {
                // Fall back to the first article when the given one is not in the list
                selectedIndex = 0;
                if (panelListener != null) {
                    // The article reported to the panel becomes the first held one only when the
                    // holder has at least one article.
                    if (NewsResponseHolder.getInstance().hasResponse() &&
                            NewsResponseHolder.getInstance().getResponse().newsArticles != null
                            && NewsResponseHolder.getInstance().getResponse().newsArticles.size() > 0) {
                        article = NewsResponseHolder.getInstance().getResponse().newsArticles.get(0);
                    }

                    if (refreshLeftPanel) {
                        panelListener.onVideoSelected(new NewsArticleItem(article));
                    }
                }

            }
            // With neither flag set, -1 clears the highlight but the list still scrolls to
            // selectedIndex.
            if (refreshLeftPanel || activeLeftPanel) {
                adapter.setSelectedPosition(selectedIndex);
            } else {
                adapter.setSelectedPosition(-1);
            }
            listView.setSelection(selectedIndex);

        }
    }

    /**
     * activeLeftPanel is reset on every call so that a stale value cannot carry over. If there are
     * no arguments at all, the other fields keep their earlier values; matchId and seriesId start
     * as "".
     */
    private void readArguments() {
        this.activeLeftPanel = false;
        Bundle args = getArguments();
        if (args != null) {
            mediaJson = args.getString("MediaJsonModel");
            this.matchId = args.getString("matchId", "");
            this.seriesId = args.getString("seriesId", "");
            refreshLeftPanel = args.getBoolean("RefreshLeftPanel", true);
            int activeLeftPanelType = args.getInt("ActiveLeftPanel", -1);
            if (activeLeftPanelType == MediaDetailFragment.NEWS_TYPE) {
                activeLeftPanel = true;
            }
        }
    }

    @Override
    public void onContextReady(Context context) {

        // The spinner shows only while the first result is still awaited.
        setLoading(awaitingResult);
        if (controller == null) {

            // Counts as empty when there is no response, no article list, or a list of zero
            // articles.
            boolean isNewsResponseEmpty = !(NewsResponseHolder.getInstance().getResponse() != null
                    && NewsResponseHolder.getInstance().getResponse().newsArticles != null &&
                    NewsResponseHolder.getInstance().getResponse().newsArticles.size() > 0);
            if (isNewsResponseEmpty) {
                controller = new ArticleListController(context, this, this,
                        this, this, mediaJson, seriesId, matchId);
                attachController(controller);

            } else {

                // Reuse the news already held by NewsResponseHolder instead of requesting it again
                controller = new ArticleListController(context, this, this,
                        this, this, null, seriesId, matchId);
                controller.storeNewsItems(NewsResponseHolder.getInstance().getResponse());

                // No request is made in this branch, so the held articles are bound straight away
                // through the normal result path.
                onControllerResult();

            }


        } else {
            // A controller kept from an earlier view is asked to update rather than rebuilt.
            controller.loadUpdate();
        }
    }

    @Override
    public void onStop() {
        if (controller != null) {
            controller.onReset();
        }
        super.onStop();
    }

    /**
     * The highlight moves only when the index lies inside the adapter. The screen view is recorded
     * from the article slug before the host listener sees the click.
     */
    @Override
    public void onMediaItemClick(NewsArticleItem article) {
        selectionChanged = true;
        selectedIndex = controller.indexOfArticle(article);
        if (selectedIndex > -1 && selectedIndex < adapter.getCount()) {
            adapter.setSelectedPosition(selectedIndex);
        }

        AnalyticsTracker.newInstance().trackScreen(UrlBuilder.newsArticleUrl(article.getSlug()));
        if (articleListener != null) {
            articleListener.onMediaItemClick(article);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position that onControllerResult later restores.
        savePosition(listView);
    }

    @Override
    public void noMorePages() {
        // Removing the footer ends the paging spinner for good on this list view.
        listView.removeFooterView(footerView);
    }

    @Override
    public void onResume() {
        // The flag is cleared first, so one click leads to one update.
        if (selectionChanged) {
            selectionChanged = false;
            if (controller != null) {
                controller.loadUpdate();
            }
        }
        super.onResume();
    }

    @Override
    protected void setupTitle() {
        // do nothing
    }

    public void setArticleListener(MediaItemListener listener) {
        articleListener = listener;
    }

    /**
     * This listener receives the fallback first article and a dismiss call on every controller
     * result.
     */
    public void setPanelListener(VideoCallback listener) {
        panelListener = listener;
    }

}
