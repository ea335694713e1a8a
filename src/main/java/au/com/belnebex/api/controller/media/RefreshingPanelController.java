package au.com.belnebex.api.controller.media;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.panel.PanelListController;
import au.com.belnebex.api.controller.panel.PanelTileBuilder;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.NewsResponse;
import au.com.belnebex.api.model.Panel;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.NewsFeedAdapter;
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
public class RefreshingPanelController extends ControllerBase implements ControllerResultListener {
	private PanelListController panelController;
	private NewsListController newsController;
	private List<ItemBinder> panelNewsItems;
	private MediaItemListener itemListener;
	private final Context context;

	/**
	 * Constructs the controller.
	 *  
	 * @param itemListener The media item listener used to link actions to the news panel and news article items.
	 * @param pagingListener The paging listener to receive requests from when loading more articles. 
	 */
	public RefreshingPanelController(Context context, ControllerResultListener resultListener,
			ControllerErrorListener errorListener, MediaItemListener itemListener,PagingController.PagingListener pagingListener,Handler handler) {
		super(resultListener, errorListener);
		this.context = context;
		panelController = new PanelListController(context, this, errorListener, PanelListController.PanelListType.NEWS);
		// Panel and news results come back to this controller, which combines them.
		newsController = new NewsListController(context, this, errorListener,pagingListener);
		// The news list asks for 27 articles per request.
		int pageSize =27;
		newsController.setPageSize(pageSize);
		this.itemListener = itemListener;
		// The adapter is created here with the news controller and handler, so getAdapter and
		// setLoading can be used before any result arrives.
		recyclerAdapter = new NewsFeedAdapter(this.context,this.itemListener,newsController,handler);
	}

	/**
	 * Fetches the news panels and the news articles.
	 */
	public void refreshPanels() {
		panelController.load(getResultListener());
		newsController.load(getResultListener());
	}

	/**
	 * Called when the news articles and latest news panels have been received.  The {@link ItemBinder}s are created.
	 */
	@Override
	public void onControllerResult() {
		// Runs once per finished sub-load and acts only when both results exist. The adapter gets
		// the articles before the outer listener is told.
		if (panelController.getResult() != null && newsController.getResult() != null) {
			ArrayList<Panel> panels = panelController.getResult().panels;
			List<NewsArticle> articles = ((NewsResponse) newsController.getResult()).newsArticles;
			panelNewsItems = PanelTileBuilder.buildNewsTiles(context, panels, articles, itemListener);
			recyclerAdapter.setArticles(articles);
			getResultListener().onControllerResult();

		}
	}

	public void loadNextPage() {
		newsController.loadNextPage();
	}
	public RecyclerView.Adapter getAdapter(){
		return recyclerAdapter;
	}
	private NewsFeedAdapter recyclerAdapter;

	public void setLoading(boolean isLoading) {
		if(recyclerAdapter!=null){
			recyclerAdapter.setShowProgress(isLoading);
		}
	}

	public void reloadNews() {
		// Starts an update load, which goes through the news controller's top-up handling.
		newsController.loadUpdate();
	}
}
