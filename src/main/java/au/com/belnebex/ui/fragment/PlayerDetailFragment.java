/*
 * Loads a player's profile through a PlayerProfileLoader and shows it across pager tabs.
 * createContentView reads the arguments and fills the pager with three placeholders.
 * onContextReady then starts the loader, and its result callback stores the primary profile and
 * rebuilds every tab. The match stats and video pages are filled in lazily: onPageSelected
 * replaces a placeholder on first visit, and refreshTabs builds the video page only if it is the
 * tab in view. The selected index is kept in currentTab, saved across recreation and reapplied
 * after each rebuild.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.PlayerProfileLoader;
import au.com.belnebex.api.controller.match.PlayerStatsController;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.adapter.TabbedFragmentAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.CTabPageIndicator;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMViewPager;

/**
 * Shows one player in tabs: bio, stats (the match's when opened from a match, else the career's)
 * and video, then career (from a match) and recent stats. The first three start as placeholders
 * and all are rebuilt with the loaded profile when the controller reports a result.
 */
public class PlayerDetailFragment extends ContentFragment implements ControllerResultListener {

	private static final String TAG = PlayerDetailFragment.class.toString();
	/**
	 * Argument keys used by callers; the whole argument bundle, these keys included, is copied
	 * into the match stats and highlights fragments.
	 */
	public static String	MATCH_ID_KEY	= "match_id";
	public static String	SERIES_ID_KEY	= "series_id";
	public static String	MATCH_TYPE_KEY	= "match_type";
	public static String	SELECTED_TAB_KEY	= "selected_tab";
	public static String	TEAM_LOGO_KEY	= "team_logo";
	public static String	TEAM_HOME_KEY	= "team_home";
	public static String	TEAM_AWAY_KEY	= "team_away";

	private OMViewPager viewPager;
	private CTabPageIndicator tabIndicator;

	private TabbedFragmentAdapter	tabAdapter;
	private ViewBuilder	viewFinder;
	private Handler	handler;

	/**
	 * Created in onContextReady and dropped in onDetach; its primary controller feeds the bio and
	 * stats tabs, and its fallback controller feeds the recent stats tab.
	 */
	private PlayerProfileLoader	playerController;
	private String	playerId;
	/**
	 * Index of the tab in view: taken from saved state or the arguments, updated by onPageSelected
	 * and reapplied after refreshTabs rebuilds the pages; onPageSelected only replaces a page when
	 * the new position differs from it.
	 */
	private int	currentTab;
	private String	seriesId;
	private String	matchId;
	private String	matchType;
	private String	teamLogo;
	private boolean		hasVideoReplay;

	/**
	 * Null until the first loader result; trackTab records nothing while it is null.
	 */
	private PlayerStatsController playerInfo;

	/**
	 * Bundle key for currentTab, written in onSaveInstanceState and read back in
	 * createContentView.
	 */
	private String STATE_CURRENT_TAB = "current_active_tab";

	@Override
	public void onControllerResult() {
		// The result can arrive after the user has left; the whole update is skipped unless the
		// fragment is still added to a live activity.
		if ((getActivity() != null) && !getActivity().isFinishing() && isAdded()) {
			// Must be set before refreshTabs, which hands it to the bio and stats fragments.
			playerInfo = playerController.getPrimaryController();
			setLoading(false);
			refreshTabs();
			if (getActivity() instanceof PlayerProfileActivity) {
				((PlayerProfileActivity) getActivity()).bindPlayer(playerController);
			}
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater, final Bundle savedInstanceState) {

		this.handler = new Handler();
		View contentView = inflater.inflate(R.layout.fragment_player_detail, null);
		viewFinder = new ViewBuilder(contentView);

		// An empty or missing player_id leaves playerId null, which keeps the video tab a
		// placeholder.
		if (!TextUtils.isEmpty(getArguments().getString("player_id"))) {
			playerId = getArguments().getString("player_id");
		}

		// After recreation the saved tab wins over the tab the caller asked for.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, 0);
		}
		else {
			currentTab = getArguments().getInt(SELECTED_TAB_KEY);
		}

		matchId = getArguments().getString(MATCH_ID_KEY);
		seriesId = getArguments().getString(SERIES_ID_KEY);
		hasVideoReplay = getArguments().getBoolean("hasVideoReplayFeature", false);
		matchType = getArguments().getString(MATCH_TYPE_KEY);
		teamLogo = getArguments().getString(TEAM_LOGO_KEY);

		setReceiverRegistered(true);
		setSponsorVisible(false);
		// The adapter and indicator must exist before populateTabs fills and lays them out.
		setupViewPager();
		populateTabs();
		return contentView;
	}

	@Override
	public void onContextReady(Context context) {

		// The loader is kept across repeated context callbacks: only the first call shows the
		// spinner and creates it, and every call starts it.
		if (playerController == null) {
			setLoading(true);
			playerController = new PlayerProfileLoader(getContext(), this, this, seriesId, playerId);
		}
		playerController.start();
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Activity activity = getActivity();
			// Phones are held in portrait whenever this page becomes visible; large screens keep
			// their orientation.
			if ((activity != null) && !CommonUtils.isLargeScreen(getActivity())) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_CURRENT_TAB, currentTab);
		super.onSaveInstanceState(outState);
	}

	private void setupViewPager() {
		tabAdapter = new TabbedFragmentAdapter(getActivity(), getChildFragmentManager());
		viewPager = viewFinder.child(R.id.viewpager).findView(OMViewPager.class);
		viewPager.setAdapter(tabAdapter);
		// Keeps one page on each side of the current one alive, so a neighbouring tab is built
		// before it is swiped to.
		viewPager.setOffscreenPageLimit(1);

		tabIndicator = viewFinder.child(R.id.indicator).findView(CTabPageIndicator.class);
		tabIndicator.setSelectorColor(CricketApp.getDataManager().getThemeColor());
		tabIndicator.setOutlineUnselectVisibility(View.GONE);
		tabIndicator.setViewPager(viewPager);

		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Tabs start as placeholders and are replaced with real content when first selected
				if ((currentTab != position) && (position < tabAdapter.getCount())
						&& (tabAdapter.getItem(position) instanceof PlaceholderFragment)) {
					// Position 1 becomes match stats only when a match id exists; without one it
					// stays a placeholder until refreshTabs puts career stats there. Position 2
					// needs a player id, and any other position is left unchanged.
					switch (position) {

						case 1:
							if (!TextUtils.isEmpty(matchId)) {
								tabAdapter.replaceFragment(position, createStatsFragment());
							}
							break;
						case 2:
							if (!TextUtils.isEmpty(playerId)) {
								tabAdapter.replaceFragment(position, createVideoFragment());
							}
							break;
					}
				}
				currentTab = position;
				// The adapter is notified even when no page was replaced.
				tabAdapter.notifyDataSetChanged();
				trackTab(position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void trackTab(int position) {
		// Nothing is tracked until the profile has loaded with a full name. Only positions 0 to 2
		// are reported: position 1 is reported as career whichever stats fragment fills it, and
		// the tabs at 3 and 4 are not tracked.
		if ((playerInfo != null) && !TextUtils.isEmpty(playerInfo.getFullName())) {
			String url;
			switch (position) {
				case 0:
					url = String.format("nap/player/%s/bio", playerInfo.getFullName());
					AnalyticsTracker.newInstance().trackScreen(url);
					break;
				case 1:
					url = String.format("nap/player/%s/career", playerInfo.getFullName());
					AnalyticsTracker.newInstance().trackScreen(url);
					break;
				case 2:
					url = String.format("nap/player/%s/highlights", playerInfo.getFullName());
					AnalyticsTracker.newInstance().trackScreen(url);
					break;
			}
		}

	}

	private void populateTabs() {
		// The three placeholders stand in until the loader answers; refreshTabs clears them.
		tabAdapter.clearPages();
		tabAdapter.addFragmentByResId(R.string.player_detail_tab_bio, new PlaceholderFragment());
		tabAdapter.addFragmentByResId(R.string.player_detail_tab_stats, new PlaceholderFragment());
		tabAdapter.addFragmentByResId(R.string.player_detail_tab_video, new PlaceholderFragment());

		tabAdapter.notifyDataSetChanged();
		tabIndicator.populateTabs();

	}

	private void refreshTabs() {

		// Builds the pager if it does not exist yet; otherwise it clears the old pages, so the
		// result replaces them rather than being appended.
		if (tabAdapter == null) {
			setupViewPager();
		}
		else {
			tabAdapter.clearPages();
		}

		PlayerBioFragment playerBioFragment = new PlayerBioFragment();

		playerBioFragment.setPlayerProfile(playerInfo);
		tabAdapter.addFragmentByResId(R.string.player_detail_tab_bio, playerBioFragment);

		final PlayerRecentStatsFragment recentStatsFragment = new PlayerRecentStatsFragment();
		Bundle recentArgs = new Bundle();
		recentArgs.putString(MATCH_TYPE_KEY, matchType);
		recentStatsFragment.setArguments(recentArgs);
		// Recent stats come from the loader's fallback controller, not from the primary profile.
		recentStatsFragment.setPlayer(playerController.getFallbackController());

		PlayerStatsFragment statsFragment = new PlayerStatsFragment();
		Bundle careerArgs = new Bundle();
		careerArgs.putString(MATCH_TYPE_KEY, matchType);
		statsFragment.setArguments(careerArgs);
		statsFragment.setPlayerProfile(playerInfo);
		// With a match, the stats tab shows the player's stats in that match (as onPageSelected
		// builds it) and the career stats get a tab of their own after the video tab.
		boolean hasMatch = !TextUtils.isEmpty(matchId);
		// With a match the tab order is bio 0, match stats 1, video 2, career 3, recent 4; without
		// one it is bio 0, stats 1, video 2, recent 3.
		tabAdapter.addFragmentByResId(R.string.player_detail_tab_stats, hasMatch ? createStatsFragment() : statsFragment);

		Fragment videoFragment = new PlaceholderFragment();

		// The highlights fragment is built now only if the video tab is current, for example when
		// tab 2 was restored; otherwise a placeholder waits for onPageSelected.
		if ((currentTab == 2) && !TextUtils.isEmpty(playerId)) {
			videoFragment = createVideoFragment();
		}

		tabAdapter.addFragmentByResId(R.string.player_detail_tab_video, videoFragment);
		if (hasMatch) {
			tabAdapter.addFragmentByResId(R.string.player_detail_tab_career, statsFragment);
		}
		tabAdapter.addFragmentByResId(R.string.player_detail_tab_recent, recentStatsFragment);

		// Restores the remembered tab after the pages are rebuilt. The pager must hear of the new
		// page count first, or it refuses a change it was not told of.
		tabAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentTab);
		tabIndicator.populateTabs();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resetting and dropping the loader means the next onContextReady builds and starts a
		// fresh one and shows the spinner again.
		playerController.reset();
		playerController = null;
	}

	private Fragment createStatsFragment() {
		Bundle args = new Bundle();
		// Copies every argument, so the child receives the same player, match, series and tab keys
		// that this fragment received.
		args.putAll(getArguments());
		return Fragment.instantiate(getContext(), PlayerMatchStatsFragment.class.getName(), args);
	}

	private Fragment createVideoFragment() {
		Bundle args = new Bundle();
		args.putAll(getArguments());
		return Fragment.instantiate(getContext(), PlayerHighlightsFragment.class.getName(), args);
	}

}
