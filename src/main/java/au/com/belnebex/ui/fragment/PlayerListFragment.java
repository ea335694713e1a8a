/*
 * Shows a team's squad in a list, with the team name as the toolbar title. createContentView reads
 * the team and series ids from the arguments and binds an empty SquadAdapter. onContextReady
 * creates a TeamPlayerListController once and attaches it, and the controller's result callback
 * hands it to the adapter. Tapping a player records the tap and opens that player's profile on its
 * first tab.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.PlayerItem;
import au.com.belnebex.api.controller.match.TeamPlayerListController;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.adapter.SquadAdapter;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.SubItemClickListener;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * Fragment to show list of squad
 */
public class PlayerListFragment extends ContentFragment implements ControllerResultListener, SubItemClickListener {

	private static final String TAG = PlayerListFragment.class.toString();
	/**
	 * Created on the first onContextReady and kept for later calls; its player count decides
	 * between showing the list and showing the empty state.
	 */
	private TeamPlayerListController	squadController;

	private View rootView;

	private ListView listView;
	private String teamId;
	private String	teamName;
	private String	teamLogoUrl;
	private String	teamBgImageUrl;
	private String	seriesId;
	private SquadAdapter	squadAdapter;

	@Override
	public void onControllerResult() {

		// Zero players shows the no-data message with an empty second text; any other count hides
		// it. The adapter gets the controller either way, and the spinner stops.
		if (squadController.getPlayerCount() == 0) {
			showEmptyState(getString(R.string.txt_no_player_data), "");
		}
		else {
			hideEmptyState();
		}

		squadAdapter.setController(squadController);
		setLoading(false);
	}

	@Override protected View createContentView(LayoutInflater inflater, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_player_list, null);
		listView = (ListView) rootView.findViewById(R.id.list_data);

		// teamId selects the squad to load, and seriesId is passed on to the player profile.
		teamId = getArguments().getString("team_id");
		teamName = getArguments().getString("team_name");
		teamLogoUrl = getArguments().getString("team_logo_url");
		teamBgImageUrl = getArguments().getString("team_bg_image_url");
		seriesId = getArguments().getString("series_id");

		setReceiverRegistered(true); setSponsorVisible(false);

		squadAdapter = new SquadAdapter(getContext());

		listView.setAdapter(squadAdapter);

		if (getToolbar() != null) {
			getToolbar().setTitle(teamName);
		}

		ViewBuilder viewFinder = new ViewBuilder(rootView);

		SettingsHeaderView titleView = viewFinder.child(R.id.squad_title).findView(SettingsHeaderView.class);
		titleView.setHeader(getResources().getString(R.string.txt_squad), false, true);

		return rootView;
	}

	@Override
	public void onContextReady(Context context) {

		// Only the first call shows the spinner and builds the controller; every call attaches it
		// again.
		if (squadController == null) {
			setLoading(true);
			squadController = new TeamPlayerListController(context, this, this,this,
					teamId);

		}

		attachController(squadController);
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Activity activity = getActivity();
			// Phones are kept in portrait while the list is visible; large screens are left alone.
			if ((activity != null) && !CommonUtils.isLargeScreen(getActivity())) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		savePosition(listView);
	}

	@Override public void onSubItemClick(View view, PlayerItem playerItem) {
		// The numeric player id is turned into text by string concatenation. The profile opens at
		// tab 0 within this team's series, and a second screen event records the team and player
		// names.
		AnalyticsTracker.newInstance().trackEvent("nap/series/team",""+ playerItem.getFullName());
		PlayerProfileActivity.builder().playerId(""+playerItem.getPlayerId()).withSeriesId(seriesId)
				.withTabIndex(0).start(getContext());

		new FirebaseAnalyticsTracker(getContext()).trackPlayerScreen(getActivity(), "/series/series/teams/player", teamName,
				playerItem.getFullName());

	}
}
