package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.api.model.SeriesListResponse;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.binder.MatchInfoBinder;
import au.com.belnebex.ui.listener.MatchSelectListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the series list response.
 * Once the response is returned the series are listed, with the one matching the app's selected series id first.
 */
public class SeriesItemListController extends RequestController {

	private int total;
	private BinderListAdapter adapter;
	private MatchSelectListener listener;
	private List<SeriesItem> seriesItems = new ArrayList<>(1);

	/**
	 * Constructor to set up the listeners for the controller and assign to member variables
	 */
	public SeriesItemListController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener) {
		super(context, resultListener, errorListener);
		this.listener = null;
		adapter = new BinderListAdapter(context, new ArrayList<>());
	}

	public SeriesItemListController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, MatchSelectListener listener) {
		super(context, resultListener, errorListener);
		this.listener = listener;
		adapter = new BinderListAdapter(context, new ArrayList<>());
	}

	@Override
	protected void onResult(Object result) {
		handleResponse((SeriesListResponse) result);
	}

	@Override
	protected Request<?> createRequest() {
		return RequestFactory.seriesListResponse(this, this);
	}

	/**
	 * @return the number of series
	 */
	public int getSeriesCount() {
		// 0 when the result or any nested level is missing.
		return getResult() == null || ((SeriesListResponse) getResult()).seriesList == null || ((SeriesListResponse) getResult()).seriesList.series == null || ((SeriesListResponse) getResult()).seriesList.series.size() == 0 ? 0 : ((SeriesListResponse) getResult()).seriesList.series.size();
	}

	/**
	 * Attaches the current listener on each fetch; it is null when the three-argument constructor
	 * was used.
	 */
	private SeriesItem getSeriesItem(int seriesIndex) {
		SeriesItem seriesItem = seriesItems.get(seriesIndex);
		seriesItem.setListener(listener);
		return seriesItem;
	}

	/**
	 * @return the adapter for this controller class.
	 */
	public BinderListAdapter getAdapter() {
		return adapter;
	}

	protected void handleResponse(SeriesListResponse result) {
		// The result must be stored first, since reorderSeries reads getResult().
		super.onResult(result);
		rebuildAdapter();
	}

	/**
	 * Rebuilds seriesItems from the stored result, then clears and refills the adapter in that
	 * order.
	 */
	public void rebuildAdapter() {
		reorderSeries();
		int size = seriesItems.size();
		adapter.clear();
		for (int i = 0; i < size; i++) {
			adapter.add(new MatchInfoBinder(getSeriesItem(i)));
		}
	}

	/**
	 * The series whose id equals CricketApp.getFeaturedSeriesId() is expanded and moved to the front; the
	 * rest keep response order. If several ids match, only the last is kept and earlier ones are
	 * dropped.
	 */
	private void reorderSeries() {
		int selectedSeriesId = CricketApp.getFeaturedSeriesId();
		SeriesItem focusedSeries = null;
		seriesItems.clear();
		for (int i = 0, size = getSeriesCount(); i < size; i++) {
			Series series = ((SeriesListResponse) getResult()).seriesList.series.get(i);
			SeriesItem seriesItem = new SeriesItem(series);
            if (selectedSeriesId == series.id) {
				focusedSeries = seriesItem;
				focusedSeries.setExpanded(true);
            } else {
				seriesItems.add(seriesItem);
			}
		}
		if (focusedSeries != null)
			seriesItems.add(0, focusedSeries);
	}

	public int getTotal() {
		return total;
	}

	public List<SeriesItem> getSeriesItems() {
		return seriesItems;
	}
}
