/*
 * Runs the home screen. It hosts four card fragments and keeps them supplied by posting data
 * events on the app event bus. Those events go out after each HomeController result and on each
 * club tab change. For the match-day tile it requests location permission, runs a LocationFinder
 * with a one-minute timeout and passes any fix to MatchDayController. The calls must stay in step:
 * createContentView registers with the bus and onDestroyView unregisters, and onPause stops the
 * location search and records whether it was running so onResume can restart it. A thank-you
 * animation shows when stored match-day media has a video still inside its publish window.
 */
package au.com.belnebex.components.home.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.home.HomeController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.api.model.VideoNotificationList;
import au.com.belnebex.components.home.event.MatchCardDataEvent;
import au.com.belnebex.components.home.event.TopStoriesDataEvent;
import au.com.belnebex.components.home.event.VideoDataEvent;
import au.com.belnebex.components.home.event.StandingsDataEvent;
import au.com.belnebex.components.home.event.ContainerVisibilityEvent;
import au.com.belnebex.components.home.event.MatchListEvent;
import au.com.belnebex.components.matchday.WISDKHelper;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.MatchDayShowCaseActivity;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.fragment.PromoPopupFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.PullDownRefreshLayout;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.TabHandler;
import au.com.belnebex.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.cricketnetwork.R;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.bralevik.common.location.LocationFinder;
import com.bralevik.common.util.OmLogger;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HomeFragment extends ContentFragment implements
	ControllerResultListener,
	MatchDayController.MatchDayListener,
	LocationFinder.LocationListener
{

	private PullDownRefreshLayout refreshLayout;
	private static final String TAG = "a";
	private HomeController homeController;
	private WeakReference<Activity> activityRef;
	private LocationFinder locationFinder;

	/**
	 * True once the location-services dialog has been shown. It starts from the stored preference
	 * and is persisted when set, so the dialog appears at most once while that preference stays
	 * true.
	 */
	private boolean locationDialogShown;

	/**
	 * True from view creation until the first controller result; onContextReady uses it to show
	 * the loading state.
	 */
	private boolean loadingData;
	/**
	 * True while a finder is running; onStateChanged checks it so a second search is not started
	 * on top of the first.
	 */
	private boolean locating;
	/**
	 * Set in onPause when a search was running, and consumed once by onResume to restart it.
	 */
	private boolean resumeLocation;

	private ViewBuilder viewFinder;
	/**
	 * 60 * 1000 = 60000 ms, so a search with no fix or error ends after one minute.
	 */
	private final long locationTimeoutMs = 60 * 1000L;
	private Handler handler = new Handler();
	private Runnable locationTimeout = () -> stopLocationFinder();

	/**
	 * Becomes true only after the card transaction commits, so a failed attempt is retried on the
	 * next resume.
	 */
	private boolean fragmentsAdded = false;

	/**
	 * Tab positions: 0 is labelled with the favourite team's short name, 1 is the other tab.
	 */
	private final int MATCH_DAY_TAB = 0;
	private final int MATCH_DAY_FALLBACK = 1;
	/**
	 * Mirrors the selected position so the tab listener can ignore a selection of the position
	 * already chosen.
	 */
	private int selectedTab = MATCH_DAY_TAB;

	/**
	 * Does nothing before the first finder exists; in that case locating is left as it was.
	 */
	private void stopLocationFinder()
	{
		if (this.locationFinder != null)
		{
			this.locationFinder.stop();
			this.locating = false;
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
	{
		// Needed for the @Subscribe methods below; onDestroyView undoes it.
		CricketApp.getEventBus().register(this);
		loadingData = true;
		// Held weakly so the location dialog can later check whether the activity is still there
		// without the fragment keeping it alive.
		activityRef = new WeakReference<>(getActivity());
		View root = inflater.inflate(R.layout.fragment_home, null);
		this.viewFinder = new ViewBuilder(root);
		this.refreshLayout = viewFinder.child(R.id.swipe_refresh).findView(PullDownRefreshLayout.class);
		((LinearLayout) root.findViewById(R.id.home_content)).requestFocus();
		this.getToolbar().setTitle(R.string.home_title);
		this.setReceiverRegistered(true);
		this.setSponsor(CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.HOME));
		AppPreferences appPreferences = AppPreferences.getInstance(getActivity());
		appPreferences.setFirstLaunch(false);
		locationDialogShown = appPreferences.isHomeLocationAlertEnabled();
		setupClubSelection();
		setupPullRefresh();
		checkThankYouVisibility();
		return root;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MatchDayController.getInstance().clearListener();
		// The pending timeout is cancelled and a running finder is stopped; onResume starts it again.
		handler.removeCallbacks(locationTimeout);
		// Read before stopLocationFinder clears locating, so onResume restarts the search only if
		// it was running at pause time.
		resumeLocation = locating;
		stopLocationFinder();
		viewFinder.child(R.id.matchday_tile).findView(MatchDayTileView.class).setup(true);
		CommonUtils.noOp("@#$:--: Home Paused");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AnalyticsTracker.newInstance().trackScreen("nap/home");
		new FirebaseAnalyticsTracker(getContext()).trackScreen(getActivity(), "/", "/");
		setAutoRefresh(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Called on every resume; the fragmentsAdded flag limits it to one successful commit.
		addCardFragments();
		TabHandler.getInstance().setCurrentTab(TabHandler.Tab.TAB_HOME);
		((MainActivity) getActivity()).updateNavigation();
		PromoPopupFragment.show(handler, getActivity());
		this.locating = false;
		// Match-day callbacks resume only while the fragment is in the foreground; onPause clears
		// the listener.
		MatchDayController.getInstance().setListener(this);
		if (resumeLocation)
		{
			requestLocationPermission();
		}
		// Cleared so a later resume does not restart a search that was not running.
		resumeLocation = false;
		CommonUtils.noOp("@#$:--: Home Resumed");
		viewFinder.child(R.id.matchday_tile).findView(MatchDayTileView.class).setup(false);
	}


	@Override
	public void onContextReady(Context context)
	{
		setLoading(loadingData);
		Team team = CricketApp.getDataManager().getTeam();
		// Stays empty when there is no team or its id is 0 or less; a team id of 12 gives "12".
		String favClub = "";

		if (team != null && team.id > 0)
		{
			favClub += team.id;
		}

		homeController = new HomeController(getActivity(), this, this, favClub);
		this.attachController(homeController);
	}

	@Override
	public void onControllerResult()
	{
		// The same four events, in the same order, as publishHomeEvents; StandingsDataEvent(false) lets
		// StandingsFragment keep its existing controller.
		CricketApp.getEventBus().post(new VideoDataEvent(homeController));
		CricketApp.getEventBus().post(new MatchCardDataEvent(homeController));
		CricketApp.getEventBus().post(new StandingsDataEvent(false));
		CricketApp.getEventBus().post(new TopStoriesDataEvent(homeController));
		loadingData = false;
		// Ends the loading state and also stops the pull-to-refresh spinner started by
		// onPullRefresh.
		setLoading(loadingData);
		if (refreshLayout.isRefreshing())
		{
			refreshLayout.setRefreshing(false);
		}
	}


	protected void refreshTiles()
	{
		refreshMatchDayTile();
	}


	@Override
	public void onDetach()
	{
		locating = false;
		this.getToolbar().setActionIcon(0, null);
		super.onDetach();
	}

	@Override
	public void onDestroyView()
	{
		CricketApp.getEventBus().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onAttach(Context context)
	{
		locating = false;
		super.onAttach(context);
	}

	private void requestLocationPermission()
	{
		// Captured before the request and handed to the result handler; the single | evaluates
		// both checks.
		final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				| ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

		if (isLocationPermissionMissing())
		{
			((BaseActivity) this.getActivity()).setPermissionResultListener((int requestCode, String[] permissions, int[] grantResults) -> {
				onPermissionResult(showRationale, requestCode, permissions, grantResults);
			});

			ActivityCompat.requestPermissions(this.getActivity(), new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
		}
		else
		{
			// Both permissions already held, so the search starts without asking.
			startLocationFinder();
		}
	}

	private void onPermissionResult(boolean showRationale, int requestCode, String[] permissions, int[] grantResults)
	{
		if (grantResults.length > 0)
		{
			// Results [GRANTED, DENIED] give granted = true and start the finder; [DENIED,
			// GRANTED] break at the first entry and leave granted false.
			boolean granted = false;
			int i = 0;
			// counts as granted once a result before the first denial was granted
			for (int result : grantResults)
			{
				if (result == PackageManager.PERMISSION_GRANTED)
				{
					OmLogger.debug(TAG, "PERMISSION : " + permissions[i] + "     :" + result);
					granted = true;
					// i advances only on grants, keeping the logged permission name in step with
					// its result.
					i++;
				}
				else
				{
					break;
				}
			}

			if (granted)
			{
				//Permission granted by user
				startLocationFinder();
			}
			else if (!showRationale)
			{
				this.onPermissionDenied();
			}
			else
			{
				// Denied while a rationale was due: the handler does nothing as well.
				this.onPermissionDenied();
			}
		}
		else
		{
			// the request was interrupted without results
			if (!showRationale)
			{
				startLocationFinder();
			}
			else
			{
				this.getActivity().finish();
			}
		}
	}

	private void onPermissionDenied()
	{
	}

	private boolean isLocationPermissionMissing()
	{
		// Counts as missing when either the fine or the coarse permission is not granted.
		return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED;
	}

	private void startLocationFinder()
	{
		if (locationFinder != null)
		{
			// The old finder and its timeout are cleared first, so at most one search and one
			// pending timeout exist at a time.
			locationFinder.stop();
		}

		handler.removeCallbacks(locationTimeout);

		locationFinder = new LocationFinder(getActivity(), this);
		locationFinder.start();
		// Posted after start so the new search gets the full 60000 ms before locationTimeout stops
		// it.
		handler.postDelayed(locationTimeout, locationTimeoutMs);
		this.locating = true;
	}

	@Override
	public void onLocationFound(Location location)
	{
		this.locating = false;
		// The first fix is handed to MatchDayController and the finder stops, so later fixes are
		// not delivered.
		MatchDayController.getInstance().setLocation(location);
		locationFinder.stop();
	}

	@Override
	public void onLocationError(LocationFinder.LocationFindError error)
	{
		locating = false;
		locationFinder.stop();
		// Only a disabled location service leads to the settings dialog; any other error just ends
		// the search.
		if (LocationFinder.LocationFindError.LOCATION_SERVICE_DISABLED == error)
		{
			showLocationSettingsDialog();
		}
	}

	@Subscribe
	public void updateContainerVisibility(ContainerVisibilityEvent flag)
	{
		// The event's index is used as a child view id; StandingsFragment posts its own id, which
		// for a fragment placed with replace is its container's id.
		viewFinder.child(flag.index).gone(flag.gone);
	}

	@Subscribe
	public void updateGameDayTile(MatchListEvent holder)
	{
		updateMatchDays(holder.matches);
	}

	private void showLocationSettingsDialog()
	{
		// Skips the dialog before createContentView has set the reference, or when it has been
		// shown already.
		if (null == activityRef || this.locationDialogShown)
		{
			return;
		}

		this.locationDialogShown = true;
		// Persisted before the activity check, so the dialog counts as shown even when a finishing
		// activity means it never appears.
		AppPreferences.getInstance(CricketApp.getInstance()).setHomeLocationAlertEnabled(this.locationDialogShown);
		this.locating = false;

		Activity activity = activityRef.get();

		if (null != activity && !activity.isFinishing())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
			builder.setTitle(R.string.location_error_title_turn_on_location_service)
					.setMessage(R.string.location_error_enable_gps_unsubscribed);

			builder.setPositiveButton(R.string.location_error_btn_setting, (dialog, which) -> openLocationSettings(activity, dialog, which));
			// A null listener leaves the skip button to only dismiss the dialog.
			builder.setNegativeButton(R.string.location_error_btn_skip, null);
			builder.show();
		}
	}

	private static void openLocationSettings(final Activity activity, DialogInterface dialog, int which)
	{
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public void onStateChanged(MatchDayController.MATCH_DAY_STATE state, Match match, boolean forceLocation)
	{
		// A search starts when there is no match-day state or a location is forced, unless one is
		// already running; the tile refreshes either way.
		if ((state == MatchDayController.MATCH_DAY_STATE.NONE || forceLocation) &&
				!locating)
		{
			requestLocationPermission();
		}
		refreshMatchDayTile();
	}

	private void refreshMatchDayTile()
	{
		viewFinder.child(R.id.matchday_tile).findView(MatchDayTileView.class).refreshContent();
		// The showcase itself runs only once, guarded by a stored preference.
		if (MatchDayController.getInstance().getGamedayMatch() != null)
		{
			showMatchDayShowcase();
		}
	}

	private void updateMatchDays(List<Match> matches)
	{
		// The event's list reaches MatchDayController only when at-match display is on, location
		// is granted and the controller already holds matches.
		if (CricketApp.getInstance().shouldShowAtMatch() && !isLocationPermissionMissing() && this.homeController != null && this.homeController.getMatches() != null)
		{
			MatchDayController.getInstance().setMatches(matches);
		}
	}

	private void showMatchDayShowcase()
	{
		AppPreferences appPreferences = AppPreferences.getInstance(getContext());
		if (!appPreferences.isMatchDayShowcaseShown())
		{
			// Stored before the listener is added, so a later refresh cannot queue a second
			// showcase.
			appPreferences.setMatchDayShowcaseShown(true);
			Intent intent = new Intent(getActivity(), MatchDayShowCaseActivity.class);
			View contentView = getActivity().findViewById(android.R.id.content);
			// Waiting for the next pre-draw means the tile position and drawing cache reflect
			// laid-out content.
			contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					int location[] = new int[2];
					viewFinder.child(R.id.matchday_tile).getView().getLocationOnScreen(location);

					String blurredImageName = "blur_image.png";

					// Removed first so this body runs for one draw only.
					contentView.getViewTreeObserver().removeOnPreDrawListener(this);
					contentView.buildDrawingCache();

					Bitmap bitmap = ViewUtils.blurBitmap(contentView.getDrawingCache(), getContext());

					try
					{
						ViewUtils.saveBitmap(bitmap, getContext(), blurredImageName);
					}
					catch (Exception e)
					{
						// On a save failure the showcase still opens, with an empty image name.
						blurredImageName = "";
					}

					// location[1] is the tile's y position on screen, for the showcase to align
					// with.
					intent.putExtra("MD_TILE_Y_OFFSET", location[1]);
					intent.putExtra("blurred_image", blurredImageName);

					// Started from the activity with request code 345, so the result goes to the
					// activity rather than to this fragment.
					getActivity().startActivityForResult(intent, 345);

					return true;
				}
			});

		}
	}


	private void addCardFragments()
	{
		if (!fragmentsAdded)
		{
			try
			{
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				// Each container gets a fresh card fragment; these cards are fed by the events
				// from publishHomeEvents and onControllerResult.
				fragmentTransaction.replace(R.id.container_match_cards, MatchCarouselFragment.newInstance());
				fragmentTransaction.replace(R.id.container_top_stories, TopStoriesFragment.newInstance());
				fragmentTransaction.replace(R.id.container_videos, VideoCarouselFragment.newInstance());
				fragmentTransaction.replace(R.id.container_ladders, StandingsFragment.newInstance());
				fragmentTransaction.commit();
				fragmentsAdded = true;
			}
			catch (IllegalArgumentException ex)
			{
				// the fragments are left out when the transaction cannot be applied
			}
		}
	}


	private void setupClubSelection()
	{
		if (CricketApp.getDataManager().getTeam() != null)
		{
			int clubColor = CricketApp.getDataManager().getThemeColor();

			viewFinder.child(R.id.club_selection_container).gone(false);
			// getTeamShortName supplies the label, e.g. "BETA" for a team named "Alpha Beta".
			viewFinder.child(R.id.club_selection_tab).findView(TabLayout.class).getTabAt(MATCH_DAY_TAB).setText(getTeamShortName());
			viewFinder.child(R.id.club_selection_tab).findView(TabLayout.class).setSelectedTabIndicatorColor(clubColor);

			// NONE becomes BBL_SELECTED on tab 0, and BBL_UNSELECTED selects tab 1 and publishes.
			// Any other state keeps tab 0 without publishing.
			if (TabHandler.getInstance().getTabState() == TabHandler.TabState.NONE)
			{
				TabHandler.getInstance().setTabState(TabHandler.TabState.BBL_SELECTED);
				selectedTab = MATCH_DAY_TAB;

			}
			else if (TabHandler.getInstance().getTabState() == TabHandler.TabState.BBL_UNSELECTED)
			{
				selectedTab = MATCH_DAY_FALLBACK;
				// Selected before the listener below is added, so only the explicit
				// publishHomeEvents call reacts to it.
				viewFinder.child(R.id.club_selection_tab).findView(TabLayout.class).getTabAt(selectedTab).select();
				publishHomeEvents();
			}
			viewFinder.child(R.id.club_selection_tab).findView(TabLayout.class).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
			{
				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					// Only a change of position updates the shared tab state and republishes the
					// card events.
					if (selectedTab != tab.getPosition())
					{
						selectedTab = tab.getPosition();
						if (selectedTab == MATCH_DAY_TAB)
						{
							TabHandler.getInstance().setTabState(TabHandler.TabState.BBL_SELECTED);
						}
						else if (selectedTab == MATCH_DAY_FALLBACK)
						{
							TabHandler.getInstance().setTabState(TabHandler.TabState.BBL_UNSELECTED);
						}
						publishHomeEvents();
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab)
				{

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab)
				{

				}
			});
		}
		else
		{
			// Without a favourite team the stored tab state resets and the selector is hidden.
			TabHandler.getInstance().setTabState(TabHandler.TabState.NONE);
			viewFinder.child(R.id.club_selection_container).gone(true);

		}
	}

	/**
	 * Each event carries the current homeController, which stays null until onContextReady has
	 * run.
	 */
	private void publishHomeEvents()
	{
		CricketApp.getEventBus().post(new VideoDataEvent(homeController));
		CricketApp.getEventBus().post(new MatchCardDataEvent(homeController));
		CricketApp.getEventBus().post(new StandingsDataEvent(false));
		CricketApp.getEventBus().post(new TopStoriesDataEvent(homeController));
	}


	private String getTeamShortName()
	{
		String nickname = "";
		Team team = CricketApp.getDataManager().getTeam();
		if (team != null)
		{
			// "Alpha Beta Gamma" yields "BETA"; a one-word name leaves the nickname empty.
			String[] nameParts = team.name.split(" ");

			if (nameParts != null && nameParts.length > 1)
			{
				nickname = nameParts[1];
			}
		}

		return nickname.toUpperCase(Locale.US);
	}


	private void setupPullRefresh()
	{
		refreshLayout.setOnRefreshListener(() -> onPullRefresh());
	}

	private void onPullRefresh()
	{
		refreshLayout.setRefreshing(true);
		if (homeController != null)
		{
			// Reattaching the existing controller reloads the data; onControllerResult then stops
			// the spinner.
			attachController(homeController);
		}
	}

	private void setupThankYouAction()
	{
		LottieAnimationView lottieAnimationView = viewFinder.child(R.id.action_welcome_interpution).onClick(view -> onThankYouClicked(view)).findView(LottieAnimationView.class);
		lottieAnimationView.setAnimation("json/anim/thank_you.json");
		// The animation repeats twice after its first play.
		lottieAnimationView.setRepeatCount(2);
		lottieAnimationView.playAnimation();
		viewFinder.child(R.id.action_welcome_interpution).getView().setTag(R.id.action_welcome_interpution);
		lottieAnimationView.setContentDescription(getString(R.string.thank_you));
		// The scroll listener exists only while the thank-you action is set up, since this is its
		// only caller.
		setupScrollListener();
	}

	private void onThankYouClicked(View view)
	{
		CommonUtils.noOp("CLICKED -- ON -- setupThankYouAction");
		AppPreferences appPreferences = AppPreferences.getInstance(CricketApp.getInstance());
		Gson gson = new Gson();
		String value = appPreferences.getMatchDayMediaJson();
		// The stored JSON is parsed again on every click, so the link follows the latest saved
		// media.
		VideoNotificationList videoNotificationList = GsonInstrumentation.fromJson(gson, value, VideoNotificationList.class);
		if (videoNotificationList != null && !videoNotificationList.notifications.isEmpty() && !TextUtils.isEmpty(videoNotificationList.notifications.get(0).videoUrl))
		{

			// The URL and the title both come from the first notification.
			BuyTicketsActivity.start(getContext(), videoNotificationList.notifications.get(0).title, videoNotificationList.notifications.get(0).videoUrl, false);
		}
	}

	private void checkThankYouVisibility()
	{
		boolean isShowinThankYou = CricketApp.isThankYouEnabled() ? true : false;
		if (isShowinThankYou)
		{
			AppPreferences appPreferences = AppPreferences.getInstance(CricketApp.getInstance());
			// Reset so the action shows only when every check below passes.
			isShowinThankYou = false;
			if (!TextUtils.isEmpty(appPreferences.getMatchDayMediaJson()))
			{
				Gson gson = new Gson();
				String value = appPreferences.getMatchDayMediaJson();
				VideoNotificationList videoNotificationList = GsonInstrumentation.fromJson(gson, value, VideoNotificationList.class);
				if (videoNotificationList != null && !videoNotificationList.notifications.isEmpty() && !TextUtils.isEmpty(videoNotificationList.notifications.get(0).videoUrl) && isPublishDateValid(videoNotificationList.notifications.get(0).publishDate))
				{
					isShowinThankYou = true;
					// onHomeScrolled reads this flag to decide whether the action may reappear.
					WISDKHelper.getInstance().setVideoAvailable(true);
					setupThankYouAction();
				}
			}
		}
		setThankYouVisible(isShowinThankYou);
	}

	private void setupScrollListener()
	{
		viewFinder.child(R.id.scroll_view).findView(NestedScrollView.class).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onHomeScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
	}

	private void onHomeScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
	{
		// A scrollY of 999 keeps the action visible; 1000 or more hides it, and it is hidden at
		// any offset when no video is available.
		if (scrollY != 0 && scrollY >= 1000 || !WISDKHelper.getInstance().isVideoAvailable())
		{
			viewFinder.child(R.id.action_welcome_interpution).gone(true);
		}
		else
		{
			OmLogger.info(TAG, "TOP SCROLL");
			viewFinder.child(R.id.action_welcome_interpution).gone(false);
		}
	}

	private void setThankYouVisible(boolean isVisible)
	{
		if (isVisible)
		{
			viewFinder.child(R.id.action_welcome_interpution).gone(false);
		}
		else
		{
			viewFinder.child(R.id.action_welcome_interpution).gone(true);
		}
	}

	// the media stays valid for a configured number of hours after its publish date
	private boolean isPublishDateValid(String date)
	{
		// Stays false when parsing fails or the date is null, since the exception is caught.
		boolean isValidDate = false;
		try
		{
			Calendar publishCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			// Z is matched as a literal, and the string is read in UTC;
			// the UTC calendar does not change the parsed instant.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date publish = null;
			publishCal.setTime(sdf.parse(date));
			// Publish time plus the configured hours: published at 10:00:00 with 24 hours gives an
			// end of 10:00:00 the next day.
			publishCal.add(Calendar.HOUR_OF_DAY, (int) CricketApp.getThankYouDurationHours());
			publish = publishCal.getTime();
			Calendar current = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			String formattedDate = sdf.format(new Date());
			// Formatting and reparsing the current time drops milliseconds, so the comparison is
			// to the whole second.
			current.setTime(sdf.parse(formattedDate));
			Date currentDate = current.getTime();
			OmLogger.debug(TAG, "Current Date:::" + formattedDate + ":: Publish Date::" + publish);
			// Strictly before: at exactly the end instant the media is no longer valid.
			isValidDate = currentDate.before(publish);
			OmLogger.debug(TAG, "isPublishDateValid::: " + isValidDate);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isValidDate;
	}
}
