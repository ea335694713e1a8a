/*
 * Lists tours with an ad banner as a list footer, using a SeriesListController that fetches the
 * data and supplies the list adapter. onContextReady creates the controller once, and the first
 * onControllerResult attaches its adapter and hides the loading state. When the fragment's context
 * becomes ready again, the existing controller's adapter is reattached. The scroll position is
 * saved in onPause and restored each time an adapter is set. Tapping a tour opens the detail
 * screen with the tour serialized as JSON.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.match.SeriesListController;
import au.com.belnebex.api.controller.match.TourSummary;
import au.com.belnebex.ui.TourDetailActivity;
import au.com.belnebex.ui.listener.MatchControllerClickListener;
import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class TourListFragment extends ContentFragment implements ControllerResultListener,
		MatchControllerClickListener {
	private static final String TAG = TourListFragment.class.getSimpleName();
	private SeriesListController tourController;
	private View rootView;
	private ListView listView;
	/**
	 * True until the first adapter is attached; it decides whether the loading state is shown.
	 */
	private boolean firstLoad;
	private CricketAdView adView;

	@Override
	public void onControllerResult() {

		// Only the first result attaches the adapter; later results change nothing here.
		if (firstLoad) {
			setLoading(false);
			listView.setAdapter(tourController.getAdapter());
			restorePosition(listView);
			firstLoad = false;
			// With no tours, the ad footer is removed so it does not stand alone in an empty list.
			if (tourController.getTourCount() == 0) {
				listView.removeFooterView(adView);
			}
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		getToolbar().setTitle(R.string.title_series_tournaments);
		rootView = inflater.inflate(R.layout.fragment_list, null);
		listView = (ListView) rootView.findViewById(R.id.list_data);
		listView.setDividerHeight(0);
		firstLoad = true;
		adView = new CricketAdView(getActivity());
		// Larger screens get the 620x64 ad size and others the 360x48 size.
		final CricketAdView.AdType type = CommonUtils.isLargeScreen(getActivity()) ? CricketAdView.AdType.TABLET_620x64
				: CricketAdView.AdType.MOBILE_360x48;
		adView.loadAd(type, CricketAdView.ScreenType.SCORES);
		listView.addFooterView(adView);
		setReceiverRegistered(true);
		
		setSponsor(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.SERIES));
		return rootView;
	}

	@Override
	public void onContextReady(Context context) {

		setLoading(firstLoad);
		if (tourController == null) {
			// The controller is created and attached only once per fragment instance.
			tourController = attachController(new SeriesListController(context, this, this, this));
		} else {
			// On reuse, loading is shown only if the controller has no result yet.
			firstLoad = !tourController.hasResult();
			setLoading(firstLoad);
			listView.setAdapter(tourController.getAdapter());
			restorePosition(listView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved here so restorePosition can return the list to the same place when the adapter is
		// reattached.
		savePosition(listView);
	}

	@Override
	public void onMatchControllerClick(View view, TourSummary tour) {
		OmLogger.debug(TAG,"on Tour Click : " + tour.getName());

		TourDetailActivity.start(getActivity(), tour.toJson());
		// Selected tours are also logged under the featured-series path with the app's featured
		// series id.
		if (tour.isSelected()) {
			AnalyticsTracker.newInstance().trackScreen("nap/series/featured/"+ CricketApp.getFeaturedSeriesId());
		}
	}

}
