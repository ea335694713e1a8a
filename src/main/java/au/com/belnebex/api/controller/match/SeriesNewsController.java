/*
 * Combines two loads for one series into one list of tile binders: a list of layout panels and a
 * paged list of news articles. Both inner controllers report back to onControllerResult, which
 * waits until both responses exist. It then drops panels beyond the loaded articles, builds the
 * tiles, and tells the outer result listener. getItems returns null until that has happened.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.widget.ListAdapter;

import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.panel.PanelListController;
import au.com.belnebex.api.controller.panel.PanelTileBuilder;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.api.model.Tile;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.listener.MediaItemListener;

import java.util.Iterator;
import java.util.List;

public class SeriesNewsController extends ControllerBase implements
		ControllerResultListener {
	private NewsController newsController;
	private PanelListController panelController;
	private MediaItemListener itemListener;
	private String seriesId;
	private List<ItemBinder> items;
	private final Context context;
	private int articleCount;

	public SeriesNewsController(final Context context,
			final ControllerResultListener resultListener,
			final ControllerErrorListener errorListener,
			final MediaItemListener itemListener,
			final PagingController.PagingListener pagingListener, final String seriesId) {
		super(resultListener, errorListener);
		this.seriesId = seriesId;
		this.context = context;
		this.panelController = new PanelListController(context, this,
				errorListener, PanelListController.PanelListType.SERIES_NEWS);
		this.newsController = new NewsController(context, this, errorListener,
				pagingListener, seriesId);
		this.newsController.setPageSize(20);
		this.itemListener = itemListener;
	}

	public void loadData() {
		this.panelController.load(getResultListener());
		this.newsController.load(getResultListener());
	}

	/**
	 * Called as each inner controller reports. Whichever reports first finds the other response
	 * missing and returns early, so tiles are built and the outer listener is notified only once
	 * both responses are present.
	 */
	@Override
	public void onControllerResult() {
		if (this.panelController.getResponse() == null
				|| this.newsController.getResponse() == null) {
			return;
		}
		List<Panel> panels = this.panelController.getResponse().panels;

		List<NewsArticle> newsArticles = ((NewsResponse) this.newsController
				.getResponse()).newsArticles;

		List<Panel> trimmedPanels = trimPanels(panels, newsArticles);

		this.items = PanelTileBuilder.buildNewsTiles(this.context,
				trimmedPanels, newsArticles, this.itemListener);

		getResultListener().onControllerResult();
	}

	public List<ItemBinder> getItems() {
		return this.items;
	}

	/**
	 * Builds a new adapter on each call from the current items, so it should be called after the
	 * result has arrived.
	 */
	public ListAdapter getAdapter() {
		return new BinderListAdapter(this.context, getItems());
	}

	public String findPreviousArticleId(NewsArticle newsArticle) {
		return this.newsController.findPreviousId(newsArticle);
	}

	public void refreshNews() {
		this.newsController.refresh();
	}

	// Drops the remaining panels once their article tiles cover all loaded articles.
	private List<Panel> trimPanels(List<Panel> panels,
			List<NewsArticle> newsArticles) {
		// Also records the article count read by getArticleCount. A null article list counts as
		// zero, and then every panel is removed.
		this.articleCount = 0;
		if (newsArticles != null) {
			this.articleCount = newsArticles.size();
		}

		int articleTileCount = 0;
		Iterator<Panel> iterator = panels.iterator();
		while (iterator.hasNext()) {
			Panel panel = iterator.next();

			// Panels are kept until the running count of article tiles reaches the article count.
			// Example: with 5 articles and panels holding 3, 3 and 2 article tiles, the first two
			// are kept (counts 3 then 6) and the third is removed. Tile types match "article" in
			// any letter case.
			if (articleTileCount >= this.articleCount) {
				// Removes from the list held by the panel response, so that response keeps only
				// the trimmed panels afterwards.
				iterator.remove();
			} else {
				for (Tile tile : panel.tiles) {
					if (tile.type.equalsIgnoreCase("article")) {
						articleTileCount++;
					}
				}
			}
		}

		return panels;
	}

	public int getArticleCount() {
		return this.articleCount;
	}
}
