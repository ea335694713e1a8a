/*
 * Combines two loads, a fixture panel list and a recent-only live fixtures list, into one list of
 * item binders for a scores screen. Both child controllers report back to this object.
 * onControllerResult rebuilds the tiles only when both have a result, then notifies the outer
 * listener. setOption narrows the live matches by option, sends a screen-tracking event when the
 * option changes, and rebuilds the tiles from the current panel result.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.api.controller.ControllerBase;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.panel.PanelListController;
import au.com.belnebex.api.controller.panel.PanelTileBuilder;
import au.com.belnebex.ui.adapter.ItemBinder;
import au.com.belnebex.ui.fragment.FixturesFragment;
import au.com.belnebex.ui.listener.MatchCardClickListener;

import java.util.List;

public class FixturesPanelController extends ControllerBase implements ControllerResultListener {
	private final Context context;
	private PanelListController panelController;
	private FixturesController liveController;
	private List<ItemBinder> fixtureItems;
	private MatchCardClickListener fixtureListener;
	private FixturesFragment.MatchOption selectedOption;

	public FixturesPanelController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, MatchCardClickListener fixtureListener) {
		super(resultListener, errorListener);

		selectedOption = null;
		this.context = context;
		panelController = new PanelListController(context, this, errorListener, PanelListController.PanelListType.FIXTURE);
		liveController = new FixturesController(context, this, errorListener);
		// Restricts the live controller to recent matches before any load can run.
		liveController.setRecentOnly(true);
		this.fixtureListener = fixtureListener;
	}

	/**
	 * Starts both loads. Whichever finishes first reaches onControllerResult while the other
	 * result may still be null, so the tiles are built once both results exist.
	 */
	public void refresh() {
		panelController.load(getResultListener());
		liveController.load(getResultListener());
	}

	public List<ItemBinder> getItems() {
		return fixtureItems;
	}

	public void setOption(FixturesFragment.MatchOption option) {
		trackOption(option);

		liveController.filterByOption(option);

		// Requires the panel list to have loaded, because its result is dereferenced.
		fixtureItems = PanelTileBuilder.buildScoresTiles(context, panelController.getResult().panels, liveController.getFilteredMatches(), fixtureListener);
	}

	private void trackOption(FixturesFragment.MatchOption option) {
		// Only a change of option is tracked, so setting the same option again sends no event. The
		// first call always tracks, because selectedOption starts as null.
		if (selectedOption != option) {
			selectedOption = option;
			switch (option) {
				case LIVE:
					AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/live");
					break;
				case TODAY:
					AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/today");
					break;
				case COMPLETED:
					AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/completed");
					break;
				case UPCOMING:
					AnalyticsTracker.newInstance().trackScreen("nap/scores-fixtures/upcoming");
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onControllerResult() {
		if (panelController.getResult() != null && liveController.getResult() != null) {
			fixtureItems = PanelTileBuilder.buildScoresTiles(context, panelController.getResult().panels, liveController.getFilteredMatches(), fixtureListener);
			getResultListener().onControllerResult();
		}
	}

	/**
	 * Loaded here means the live controller reports a match for today, not that both requests have
	 * finished.
	 */
	public boolean isLoaded() {
		return liveController.hasTodayMatch();
	}

	/**
	 * Reads the live controller's filtered list, so the answer depends on the option last passed
	 * to setOption.
	 */
	public boolean hasNoMatches() {
		return liveController.getFilteredMatches().isEmpty();
	}
}
