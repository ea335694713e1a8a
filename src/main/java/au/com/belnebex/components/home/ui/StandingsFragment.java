/*
 * Fills the home ladder card. An event or context callback builds a StandingsController for the
 * configured series, and attaching it fetches the data. The controller listener then rebuilds the
 * list from the teams near the chosen team. updateLadderView shows the card only when that list
 * has entries and posts its visibility to the home screen. Once a ladder has loaded, later events
 * redisplay it without fetching unless the series id changes or the event forces a new controller.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.controller.match.StandingsController;
import au.com.belnebex.api.model.StandingsTeam;
import au.com.belnebex.components.home.event.StandingsDataEvent;
import au.com.belnebex.components.home.event.ContainerVisibilityEvent;
import au.com.belnebex.ui.SeriesDetailActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.TabHandler;

import com.cricketnetwork.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Home ladder card. Loads standings for the configured series on StandingsDataEvent events and reports
 * through ContainerVisibilityEvent whether the home container should show.
 */
public class StandingsFragment extends ContentFragment implements
		View.OnClickListener
{
	private ViewBuilder viewFinder;

	/**
	 * Set by updateLadderView once a non-empty list is shown; while false, the next
	 * StandingsDataEvent triggers a fetch.
	 */
	private boolean ladderLoaded;
	private StandingsController ladderController;
	private StandingsAdapter ladderAdapter;
	private List<StandingsTeam> standings = new ArrayList<>();
	/**
	 * Series id the current controller was built for; 0 counts as unset and forces a rebuild.
	 */
	private int selectedSeriesId;

	private ControllerResultListener controllerListener = () -> {
		reloadStandings();
	};

	/**
	 * Without a controller or a response the list stays empty, so updateLadderView hides the card.
	 */
	private void reloadStandings()
	{
		standings.clear();
		if (ladderController != null && ladderController.hasResponse())
		{
			standings = selectStandings(ladderController);
		}
		updateLadderView(true);
	}

	public static StandingsFragment newInstance()
	{
		Bundle args = new Bundle();
		StandingsFragment fragment = new StandingsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onContextReady(Context context)
	{

		// A new controller is made when none exists, the series id is 0 or it has changed;
		// ladderLoaded is reset so the next StandingsDataEvent fetches.
		if (ladderController == null || selectedSeriesId == 0 || selectedSeriesId != CricketApp.getDataManager().getStandingsSeriesId())
		{
			selectedSeriesId = CricketApp.getDataManager().getStandingsSeriesId();
			ladderLoaded = false;
			// The series id is passed as a string, read again from the data manager.
			ladderController = new StandingsController(getContext(), controllerListener, this, CricketApp.getDataManager().getStandingsSeriesId() + "", false);
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState)
	{
		CricketApp.getEventBus().register(this);
		View view = inflater.inflate(R.layout.fg_home_standings, null);
		this.viewFinder = new ViewBuilder(view);
		// The whole card starts hidden and is shown only after a non-empty ladder loads.
		this.viewFinder.gone(true);
		this.ladderLoaded = false;
		this.viewFinder.child(R.id.act_full_ladder).onClick(this);
		this.ladderAdapter = new StandingsAdapter();
		RecyclerView ladderList = this.viewFinder.child(R.id.ladder_list_view).findView(RecyclerView.class);
		ladderList.setLayoutManager(new LinearLayoutManager(getContext()));
		ladderList.setHasFixedSize(true);
		ladderList.setAdapter(ladderAdapter);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		CricketApp.getEventBus().unregister(this);
		super.onDestroyView();
	}


	@Subscribe
	public void onHomeStandingsDataUpdate(StandingsDataEvent flag)
	{
		// true discards the controller, so the check below builds a new one and resets
		// ladderLoaded, forcing a fresh fetch; the home screen posts false to keep it.
		if (flag.enabled)
		{
			this.ladderController = null;
		}


		if (ladderController == null || selectedSeriesId == 0 || selectedSeriesId != CricketApp.getDataManager().getStandingsSeriesId())
		{
			selectedSeriesId = CricketApp.getDataManager().getStandingsSeriesId();
			ladderLoaded = false;
			ladderController = new StandingsController(getContext(), controllerListener, this, CricketApp.getDataManager().getStandingsSeriesId() + "", false);
		}

		// Hidden when there is no favourite team and no points-table team; otherwise fetch on
		// first load, or redisplay the list already held.
		if (CricketApp.getDataManager().getTeam() == null && !CricketApp.getInstance().isPointsTableVisible())
		{
			this.updateLadderView(false);
		}
		else if (!this.ladderLoaded)
		{
			this.attachController(this.ladderController);
		}
		else
		{
			this.updateLadderView(true);
		}
	}

	private void updateLadderView(boolean enabled)
	{
		// The adapter gets the list even when the card will be hidden.
		this.ladderAdapter.setTeams(this.standings);

		// if the ladder has no entries, hide the ladder
		if (!enabled || this.standings.isEmpty())
		{
			enabled = false;
		}
		else if (!this.ladderLoaded)
		{
			this.ladderLoaded = true;
		}


		if (enabled)
		{
			this.viewFinder.child(R.id.act_full_ladder).textColor(CricketApp.getDataManager().getThemeColor());
		}

		this.viewFinder.child(R.id.ladder_view).gone(!enabled);

		// The ladder view and the fragment root are shown or hidden together, and the posted event
		// carries the same state.
		this.viewFinder.gone(!enabled);

		// tell the home screen whether this container has content to show
		CricketApp.getEventBus().post(new ContainerVisibilityEvent(getId(), enabled ? false : true));
	}

	private List<StandingsTeam> selectStandings(StandingsController controller)
	{
		List<StandingsTeam> standingsTeams = new ArrayList<>();

		if (controller != null)
		{
			if (CricketApp.getInstance().isPointsTableVisible())
			{
				// A configured points-table team takes precedence over the favourite team; with
				// neither the list stays empty.
				standingsTeams = controller.getNearbyTeams(CricketApp.getInstance().getPointsTableTeamId());
			}
			else if (CricketApp.getDataManager().getTeam() != null)
			{
				standingsTeams = controller.getNearbyTeams(CricketApp.getDataManager().getTeam().id);
			}
		}

		return standingsTeams;
	}

	@Override
	public void onClick(View v)
	{
		int i = v.getId();
		if (i == R.id.act_full_ladder)
		{
			// The featured series is the default; with a favourite team, an active season picks
			// the WBBL series and otherwise the BBL series.
			SeriesItem ladderItem = CricketApp.getDataManager().getFeaturedSeries();
			TabHandler.getInstance().setCurrentTab(TabHandler.Tab.TAB_SERIES);
			if (CricketApp.getDataManager().getTeam() != null)
			{
				if (CricketApp.getDataManager().isSeasonActive())
				{
					ladderItem = CricketApp.getDataManager().getWbblSeries();
				}
				else
				{
					ladderItem = CricketApp.getDataManager().getBblSeries();
				}
			}

			if (ladderItem != null)
			{
				// Opens the series detail screen on tab index 2; nothing opens when the chosen
				// series is null.
				SeriesDetailActivity.startWithTab(getActivity(), ladderItem.getId() + "", ladderItem.getName(), getString(ladderItem.getStatus().getStringId()), ladderItem.getShieldImageUrl(), ladderItem.getDateRange(), ladderItem.getSeriesUrl(), ladderItem.getThemeUrl(), 2);
			}
		}
	}
}
