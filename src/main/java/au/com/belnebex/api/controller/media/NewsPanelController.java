package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.widget.ListAdapter;

import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.panel.PanelListController;
import au.com.belnebex.api.controller.panel.PanelTileBuilder;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.listener.MediaItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class builds a list of elements for the latest news panel page.  It fetches both the news articles and
 * the latest news panels then wraps these in relevant {@link ItemBinder}s.
 * 
 *
 */
public class NewsPanelController extends ControllerBase implements ControllerResultListener {
	private PanelListController panelController;
	private NewsListController newsController;
	private List<ItemBinder> panelNewsItems;
	private MediaItemListener itemListener;
	private final Context context;
	
	/**
	 * Contructs the controller.
	 *  
	 * @param itemListener the media item listener used to link actions to the news panel and news article items.
	 */
	public NewsPanelController(Context context, ControllerResultListener resultListener,
			ControllerErrorListener errorListener, MediaItemListener itemListener,PagingController.PagingListener pagingListener) {
		super(resultListener, errorListener);
		this.context = context;
		panelController = new PanelListController(context, this, errorListener, PanelListController.PanelListType.NEWS);
		// The news list asks for 40 articles per request.
		newsController = new NewsListController(context, this, errorListener,pagingListener);
		newsController.setPageSize(40);
		this.itemListener = itemListener;
	}
	
	/**
	 * Fetches the news panels and the news articles.
	 */
	public void refreshPanels() {
		// Both loads run independently. Results can arrive in either order and each one calls
		// onControllerResult.
		panelController.load(getResultListener());
		newsController.load(getResultListener());
	}
	
	/**
	 * Called when the news articles and latest news panels have being received.  The {@link ItemBinder}s are created.
	 */
	@Override
	public void onControllerResult() {
		// Runs once per finished sub-load. The tiles are built, and the outer listener is told,
		// only once both results are present, so the first arrival is ignored.
		if (panelController.getResult() != null && newsController.getResult() != null) {
			ArrayList<Panel> panels = panelController.getResult().panels;
			List<NewsArticle> articles = ((NewsResponse) newsController.getResult()).newsArticles;
			panelNewsItems = PanelTileBuilder.buildNewsTiles(context, panels, articles, itemListener);
			getResultListener().onControllerResult();
		}
	}
	
	/**
	 * Returns the list of {@link ItemBinder}s used to construct the news CardList.
	 */
	public List<ItemBinder> getPanelNewsItems() {
		// Null until both the panels and the articles have arrived.
		return panelNewsItems;
	}
	/**
	 * Creates and returns the ListAdapter used to show the news cards.
	 */
	public ListAdapter createAdapter() {
		// Builds a new adapter from the current items on every call. Before both results arrive it
		// is given null.
		return new BinderListAdapter(context, getPanelNewsItems());
	}
	/**
	 * Given the article returns the id of the one before it, or null if it is not found.
	 */
	public String findPreviousArticleId(NewsArticle article) {
		// Also returns null when the article is the first in the list.
		return newsController.findPreviousId(article);
	}
	
	public void loadNextPage() {
		// Restarts the news controller rather than requesting a following page.
		newsController.restart();
	}
}
