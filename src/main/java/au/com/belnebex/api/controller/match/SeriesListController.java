/*
 * Fetches the series list and turns its series and tours into a sectioned MergeAdapter plus a flat
 * list of TourSummary items in the same order. rebuildAdapter is the core of the class. It first
 * sorts series into the featured one and the rest, recording the rest in unmatchedSeriesIds. Each
 * tour passes through filterTour, which removes from that list every series the tour covers. Only
 * the series still unmatched afterwards get their own section, so filterTour must run for all
 * tours before buildSeriesItems.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.Series;
import au.com.belnebex.api.model.SeriesListResponse;
import au.com.belnebex.api.model.TourDetails;
import au.com.belnebex.api.model.TourSeriesDetails;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.adapter.BinderListAdapter;
import au.com.belnebex.ui.adapter.binder.MatchCardBinder;
import au.com.belnebex.ui.listener.MatchControllerClickListener;

import com.android.volley.Request;
import com.commonsware.cwac.merge.MergeAdapter;
import com.cricketnetwork.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds a MergeAdapter with up to three sections in order: featured, tours, remaining series. The
 * featured id comes from CricketApp.getFeaturedSeriesId().
 */
public class SeriesListController extends RequestController <SeriesListResponse> {

	/**
	 * Either an empty placeholder or the response's own series list, which is assigned by
	 * reference.
	 */
	private List<Series> series;
	/**
	 * Holds the featured item first, then tours, then standalone series, matching the order of the
	 * adapter sections.
	 */
	private List<TourSummary> tourItems;
	/**
	 * Holds ids of non-featured series not yet claimed by any tour; it is refilled on every
	 * rebuild.
	 */
	private List<Integer> unmatchedSeriesIds;
	private MergeAdapter adapter;
	private MatchControllerClickListener itemListener;
	
	public SeriesListController(Context context,
			ControllerResultListener listener,
			ControllerErrorListener errorListener) {
		super(context, listener, errorListener);
		series = new ArrayList<Series>(1);
		tourItems = new ArrayList<TourSummary>(1);
		unmatchedSeriesIds = new ArrayList<Integer>(10);
		itemListener = null;
	}

	public SeriesListController(Context context,
			ControllerResultListener listener,
			ControllerErrorListener errorListener, MatchControllerClickListener itemListener) {
		this(context,listener, errorListener);
		this.itemListener = itemListener;
	}

	@Override
	protected void processResponse(SeriesListResponse response) {
		// super.processResponse runs before rebuildAdapter, which reads getResponse().
		handleResponse(response);
	}

	@Override
	protected Request<?> createRequest() {
		return RequestFactory.seriesListResponse( this, this);
	}
	
	public int getTourCount() {
		// Returns 0 when the response or any level of the tour list is missing or empty.
		if(getResponse() == null || getResponse().tourList == null || getResponse().tourList.tours == null || getResponse().tourList.tours.isEmpty()) return 0;
		return getResponse().tourList.tours.size();
	}
	
	public MergeAdapter getAdapter() {
		return adapter;
	}
	
	protected  void handleResponse(SeriesListResponse body) {
		super.processResponse(body);
		rebuildAdapter();
	}
	
	/**
	 * Every call starts from a new adapter and clears the derived lists, so repeated calls do not
	 * stack sections.
	 */
	public  void rebuildAdapter() {
		int featuredSeriesId = CricketApp.getInstance().getFeaturedSeriesId();
		int count = getTourCount();
		unmatchedSeriesIds.clear();
		adapter = new MergeAdapter();
		series = new ArrayList<Series>(1);
		tourItems.clear();
		
		Series featuredSeries = null;
		if(hasSeries()) {
			series = getResponse().seriesList.series;
			for(Series item : series) {
				// If several series share the featured id, the last one wins.
				if(featuredSeriesId == item.id) {
					featuredSeries = item;
				} else {
					unmatchedSeriesIds.add(item.id);
				}
			}
		}
		
		// With no tours, nothing is added to the adapter and tourItems stays empty, even when
		// series exist.
		if(hasTours()) {
			if(featuredSeries != null) {
				// The featured series is shown as a one-series tour card and marked selected.
				TourSummary item = wrapSeries(featuredSeries);
				item.setSelected(true);
				tourItems.add(item);
				adapter.addView(createHeaderView(getContext().getResources().getString(R.string.series_header_featured)));
				List<ItemBinder> binders = new ArrayList<ItemBinder>();
				binders.add(new MatchCardBinder(item));
				adapter.addAdapter(new BinderListAdapter(getContext(), binders));
			}
			
			int toursShown = 0;
			List<ItemBinder> binders = new ArrayList<ItemBinder>();
			for(TourDetails item :getResponse().tourList.tours) {
				TourDetails filteredItem = filterTour(item, featuredSeriesId);
				if(filteredItem != null) {
					TourSummary tourItem = new TourSummary(filteredItem, itemListener);
					tourItems.add(tourItem);
					// The header is added before the first surviving tour. All tour cards go into
					// one adapter added after the loop, so the header precedes them.
					if(toursShown == 0) adapter.addView(createHeaderView(getContext().getResources().getString(R.string.series_header_tours)));
					binders.add(new MatchCardBinder(tourItem));
					toursShown++;
				}
			}
			if(toursShown > 0) adapter.addAdapter(new BinderListAdapter(getContext(), binders));
			// This must come after the tour loop, because filterTour has already removed the
			// series that tours cover.
			List<TourSummary> seriesSummaries = buildSeriesItems();
			tourItems.addAll(seriesSummaries);
		}
	}
	
	/**
	 * Builds cards for the series that are still unmatched, in the order their ids were collected.
	 * It adds the header and one adapter only if at least one is found.
	 */
	private List<TourSummary> buildSeriesItems() {
		List<ItemBinder> binders = new ArrayList<ItemBinder>();
		int seriesShown = 0;
		List<TourSummary> out = new ArrayList<TourSummary>();
		for(int seriesId : unmatchedSeriesIds) {
			Series seriesItem = findSeriesById(seriesId);
			if(seriesItem != null) {
				TourSummary summary = wrapSeries(seriesItem);
				out.add(summary);
				if(seriesShown == 0) adapter.addView(createHeaderView(getContext().getResources().getString(R.string.series_header_series)));
				binders.add(new MatchCardBinder(summary));
				seriesShown++;
			}
		}
		
		if(seriesShown > 0) adapter.addAdapter(new BinderListAdapter(getContext(), binders));
		return out;
	}
	
	private TourSummary wrapSeries(Series seriesItem) {
		TourDetails tour = new TourDetails();
		// The summary is built while the tour's series list is still null, so its getMatchTypes()
		// stays empty. Lookups such as getSeriesIdForMatchType still read the series entry added
		// below, because details is the same object.
		TourSummary summary = new TourSummary(tour, itemListener);
		tour.banner = "";
		tour.logo = seriesItem.shieldImageUrl;
		tour.name = seriesItem.name;
		tour.endDate = formatDate(seriesItem.endDateTime);
		tour.startDate = formatDate(seriesItem.startDateTime);
		tour.series = new ArrayList<TourSeriesDetails>(1);
		TourSeriesDetails details = new TourSeriesDetails();
		details.matchType = "Unknown"; 
		details.seriesStatus = seriesItem.status;
		// The numeric id is stored as a string to match tours' seriesId fields.
		details.seriesId = ""+seriesItem.id;
		tour.series.add(details);
		return summary;
	}

	/**
	 * Parses a "MM/dd/yyyy" value as midnight UTC and rewrites it in the
	 * "yyyy-MM-dd'T'HH:mm:ss'Z'" form in UTC. Empty or unparseable input returns "", and a parse
	 * failure is only printed.
	 */
	private String formatDate(String input) {
		String output = "";
		if(!TextUtils.isEmpty(input)) {
			java.text.DateFormat inFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date fmtDate = null;
			try {
				fmtDate = inFormat.parse(input);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(fmtDate != null) {
				java.text.DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
				fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
				output = fmt.format(fmtDate);
			}
		}
		return output;
	}

	// Copies series statuses into the tour and drops the featured series; null if none remain
	private TourDetails filterTour(TourDetails item, int featuredSeriesId) {
		boolean featured = false;
		for(TourSeriesDetails tourSeries : item.series) {
			// Integer.parseInt throws on a non-numeric seriesId.
			Series series = findSeriesByIdString(tourSeries.seriesId);
			if(series != null) {
				// Boxing makes this remove by value; remove(int) would remove by index instead.
				unmatchedSeriesIds.remove(Integer.valueOf(series.id));
				// The tour's copy of the status is overwritten with the status from the series
				// list.
				tourSeries.seriesStatus = series.status;
				
				if(featuredSeriesId == series.id) featured = true;
			}
		}
		
		// This filter runs only for tours that contain the featured series. It also drops entries
		// not found in the series list. For a tour with series 5 (featured) and 7, only 7 is kept;
		// a tour with only 5 becomes null and is left out.
		if(featured) {
			List<TourSeriesDetails> detailsList = new ArrayList<TourSeriesDetails>();
			for(TourSeriesDetails tourSeries : item.series) {
				Series series = findSeriesByIdString(tourSeries.seriesId);
				if(series != null) if(series.id != featuredSeriesId) detailsList.add(tourSeries);
			}
			item.series = detailsList;
			if(detailsList.size() == 0) return null;
		}
		return item;
	}

	private Series findSeriesById(int seriesId) {
		// Linear scan of the current series list; returns null when the id is absent or the list
		// is null.
		if(series != null) {
			for(Series item : series) {
				if(item.id == seriesId) return item;
			}
		}
		return null;
	}

	private Series findSeriesByIdString(String seriesId) {
		return findSeriesById(Integer.parseInt(seriesId));
	}

	private boolean hasSeries() {
		return (getResponse() != null && getResponse().seriesList != null &&	getResponse().seriesList.series != null && !getResponse().seriesList.series.isEmpty());
	}
	
	private boolean hasTours() {
		return (getResponse() != null && getResponse().tourList!= null && getResponse().tourList.tours != null && !getResponse().tourList.tours.isEmpty());
	}
	
	private View createHeaderView(String text) {
		// Inflated without a parent, so the view can be added to the MergeAdapter as a standalone
		// row.
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_tour_header,null);
		view.setText(text);
		return view;
	}
	
	public List<Series> getSeries() {
		return series;
	}

	public List<TourSummary> getTourItems() {
		return tourItems;
	}
}
