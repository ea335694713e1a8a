/*
 * Shows ball-by-ball commentary for one match innings, with the innings chosen from tabs and the
 * balls narrowed by four, six and wicket filters. A ScorecardController loads the innings first;
 * its callback picks the innings id and then requests commentary through a CommentaryController.
 * Each finished commentary load comes back through onControllerResult and, after a short delay,
 * updateView. updateView chooses between the empty state and the list adapter, guided by shared
 * flags such as needsReload, needsAdapterRefresh and emptyPending. The filter bits are kept on
 * MatchDetailActivity when the host is one, and each filter change builds a new controller and
 * logs an analytics event.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.CommentaryController;
import au.com.belnebex.api.controller.match.ScorecardController;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.model.Scorecards;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.PositionClickListener;
import au.com.belnebex.ui.listener.TextActionListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.CommentaryInningsTabsView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment passes itself into the controllers as several listeners at once: results, paging,
 * position clicks, text actions and toggles.
 */
public class CommentaryFragment extends ActionBarFragment implements ControllerResultListener, PagingController.PagingListener, PositionClickListener, TextActionListener, ToggleListener {
	private static final String TAG = CommentaryFragment.class.getSimpleName();
	/**
	 * Filters are bit flags combined in filterFlags, so fours plus wickets is 1 | 4 = 5. The value
	 * 0 means all balls.
	 */
	private final int filterFours = 1 << 0;
	private final int filterSixes = 1 << 1;
	private final int filterWickets = 1 << 2;
	private ScorecardController inningsController;
	private String matchId;
	/**
	 * Time of the last accepted request in milliseconds. canRequest uses it as a one-second
	 * throttle, and setting it to 0 lets the next request through at once.
	 */
	private long lastRequestTime;
	private String seriesId;
	private ListView listView;
	private String matchStartTime;
	private String battingTeamName;
	private boolean hasLoadedOnce;
	private CommentaryController commentaryLoader;
	private CommentaryInningsTabsView inningsTabs;
	private ViewBuilder filterViews;
	private View footerProgressView;
	/**
	 * Tracks whether footerProgressView is attached to the list, so setFooterVisible never adds or
	 * removes it twice.
	 */
	private boolean footerShown;
	private Handler handler;
	private boolean isSubscribed;
	/**
	 * needsReload puts the paging footer back on the next updateView; needsAdapterRefresh makes it
	 * re-attach the adapter and restore the scroll position.
	 */
	private boolean needsReload;
	private boolean needsAdapterRefresh;
	private int inningsId;
	/**
	 * Set when the empty state was shown, so the next result with items forces a full adapter
	 * reset.
	 */
	private boolean emptyPending;
	private int selectedInningsIndex;
	private boolean inningsLoaded;
	private boolean matchIsLive;
	private int filterFlags;
	private boolean preCommentary;
	/**
	 * Starts true so the first onContextReady can request before any onToggle arrives.
	 */
	private boolean visibleToUser = true;
	private boolean hasVideoReplayFeature;
	private Bundle colorInfo;
	private boolean multiDay;

	/**
	 * Runs when the scorecard request finishes. It picks the innings, sets up the tabs, then
	 * either requests commentary or falls through to the empty-state path.
	 */
	private ControllerResultListener controllerCallback = new ControllerResultListener() {
		@Override
		public void onControllerResult() {
			needsAdapterRefresh = true;
			needsReload = true;

			// A live match opens on its latest innings and a finished one opens on the first. With
			// 3 innings, live gives index 2 and not live gives 0; the max guards the empty list.
			int newInningsIndex = matchIsLive ? Math.max(0, inningsController.getInnings().size() - 1) : 0;
			if (inningsController.getInnings().size() > 0) {
				Scorecards.Innings innings = inningsController.getInnings().get(newInningsIndex);
				inningsId = innings.id;
			}
			selectedInningsIndex = newInningsIndex;
			updateTeamName();
			inningsLoaded = true;
			// multiDay only moves from false to true, so once more than two innings have been seen
			// the tabs keep the multi-day layout.
			if (!multiDay && inningsController.getInnings().size() > 2) {
				multiDay = true;
			}
			if (inningsController.getInnings().size() < 2) {
				inningsTabs.setVisibility(View.GONE);
			} else {
				inningsTabs.setVisibility(View.VISIBLE);
				// Tabs are built only once; later results only move the checked tab.
				if (inningsTabs.getTabCount() == 0) {
					inningsTabs.setupTabs(inningsController, multiDay);
				}
				inningsTabs.setCheckedChild(selectedInningsIndex);
			}
			if (inningsController.getInnings().size() > 0) {
				// Clears the throttle, because this follow-up request usually comes within a
				// second of the one that loaded the innings.
				lastRequestTime = 0;
				onContextReady(getContext());
			} else {
				// with no innings the progress still has to be removed and the adapter checked
				CommentaryFragment.this.onControllerResult();
			}
		}
	};

	@Override
	public void onContextReady(Context context) {
		// Requests are dropped while the page is hidden or if the last one was under a second ago.
		if (!canRequest()) {
			return;
		}
		OmLogger.debug("Request URL:", "Request URL:+++");
		// Reads the activity's stored filter so the same filter carries over when the fragment is
		// recreated.
		if (getActivity() instanceof MatchDetailActivity) {
			filterFlags = ((MatchDetailActivity) getActivity()).getSelectedTab();
		}

		// The spinner shows only when a full reload is pending; an update of existing data runs
		// without it.
		setLoading(needsReload);
		// Pre-match commentary skips the scorecard and always uses innings id 1.
		if (preCommentary) {
			inningsId = 1;
		} else if (!inningsLoaded) {
			// the innings are loaded first, their callback requests the commentary
			if (inningsController == null) {
				inningsController = new ScorecardController(getContext(), controllerCallback, this, seriesId, matchId, matchIsLive,
						getArguments().getStringArray("key_teams"),
						hasVideoReplayFeature, this,
						0, 0, "", this);
			}
			attachController(inningsController);
			// With no innings id yet, the spinner is cleared while the scorecard request runs;
			// controllerCallback turns it back on.
			if (inningsId <= 0) {
				setLoading(false);
			}
			return;
		}
		// The first request builds the controller. Later ones ask that same controller for an
		// update, which keeps the adapter already attached.
		if (inningsId > 0) {
			if (commentaryLoader == null) {
				commentaryLoader = new CommentaryController(getActivity(), this, this, seriesId, matchId, inningsId, filterFlags, matchIsLive, battingTeamName, hasVideoReplayFeature, colorInfo, this, this);
				commentaryLoader = attachController(commentaryLoader);
			} else {
				commentaryLoader.loadUpdate();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are read back in createContentView, and the saved multiDay overrides the one
		// from the arguments.
		outState.putInt("selected tab", selectedInningsIndex);
		outState.putBoolean("key_multi_day", multiDay);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The saved position is restored in updateView right after the adapter is set.
		savePosition(listView);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The registration is needed for onInningChange and is undone in onDestroyView.
		CricketApp.getEventBus().register(this);
		handler = new Handler();
		setSponsorVisible(false);
		Bundle args = getArguments();
		seriesId = args.getString("seriesId");
		matchId = args.getString("matchId");
		matchStartTime = args.getString("matchStartTime");
		battingTeamName = args.getString("battingTeamName");
		matchIsLive = args.getBoolean("matchIsLive");
		preCommentary = args.getBoolean("key_pre_commentary");
		hasVideoReplayFeature = args.getBoolean("hasVideoReplayFeature");
		colorInfo = args.getBundle("key_color_info");
		multiDay = args.getBoolean("key_multi_day", false);
		View view = inflater.inflate(R.layout.fragment_commentary, null);
		filterViews = new ViewBuilder(view);
		footerProgressView = inflater.inflate(R.layout.view_pagination_progress, null);
		footerShown = false;
		listView = (ListView) view.findViewById(R.id.list_commentary);
		needsAdapterRefresh = true;
		needsReload = true;

		// seriesId must be a numeric string; Integer.parseInt throws NumberFormatException for
		// null or other text.
		isSubscribed = CricketApp.hasTheme(Integer.parseInt(seriesId));

		setDarkTheme(isSubscribed);
		setLoading(true);

		// INVISIBLE keeps the filter bar's space in the layout, so pre-match content does not move
		// up.
		filterViews.child(R.id.filter_container).getView().setVisibility(preCommentary ? View.INVISIBLE : View.VISIBLE);
		inningsTabs = (CommentaryInningsTabsView) view.findViewById(R.id.tab_innings_chooser);
		// The checked id is used directly as an index into the innings list, so tab ids must match
		// innings positions starting at 0.
		inningsTabs.setOnCheckedChangeListener((group, checkedId) -> CommentaryFragment.this.onInningSelected(group, checkedId));
		if (savedInstanceState != null) {
			selectedInningsIndex = savedInstanceState.getInt("selected tab", 0);
			multiDay = savedInstanceState.getBoolean("key_multi_day");
		}
		setupFilterButtons();

		return view;
	}

	/**
	 * The innings id is a constructor argument of CommentaryController, so switching innings
	 * builds a new controller instead of calling loadUpdate.
	 */
	private void onInningSelected(RadioGroup group, int inningIndex) {
		needsAdapterRefresh = true;
		needsReload = true;
		selectedInningsIndex = inningIndex;
		Scorecards.Innings innings = inningsController.getInnings().get(selectedInningsIndex);
		inningsId = innings.id;
		updateTeamName();
		commentaryLoader = new CommentaryController(getActivity(), this, this, seriesId, matchId, inningsId, filterFlags, matchIsLive, battingTeamName, hasVideoReplayFeature, colorInfo, this, this);
		setLoading(true);
		commentaryLoader = attachController(commentaryLoader);
	}

	@Override
	public void onStart() {
		super.onStart();
		setAutoRefresh(true);
	}

	@Override
	public void onControllerResult() {
		// The 500 ms delay goes through the handler created in createContentView. updateView
		// checks isAdded again because the fragment can detach during the wait.
		if (isAdded()){
			handler.postDelayed(() -> updateView(), 500);
		}
	}

	private void updateView(){
        try {
            // The spinner is cleared first, so it goes away even when the method returns early or
            // throws.
            setLoading(false);

            if (!isAdded()) {
                return;
            }

            // The empty state shows only with no loader or for an unfiltered first load. Once
            // anything has loaded, an empty result (such as a filter with no matches) keeps the
            // list. emptyPending forces an adapter reset on the next non-empty result.
            if (commentaryLoader == null || (commentaryLoader.getAdapter().isEmpty() && filterFlags == 0 && !hasLoadedOnce)) {
                showEmptyState(getString(R.string.empty_view_title_detail, "Commentary"), matchStartTime == null ? null : getString(R.string.empty_view_subtitle_detail, matchStartTime));
                needsAdapterRefresh = false;
                emptyPending = true;

                return;
            }
            // After the first non-empty load, later empty results (for example, a filter with no
            // matches) keep the list instead of the empty state.
            hasLoadedOnce = true;

            if (emptyPending) {
                needsReload = true;
                needsAdapterRefresh = true;
                emptyPending = false;
            }

            // This repeats controllerCallback's tab logic so the tabs stay right after filter or
            // innings reloads. Pre-commentary and no-scorecard cases hide both the tabs and the
            // footer.
            if (inningsController != null && !preCommentary) {
                if (inningsController.getInnings().size() < 2) {
                    inningsTabs.setVisibility(View.GONE);
                } else {
                    inningsTabs.setVisibility(View.VISIBLE);
                    if (inningsTabs.getTabCount() == 0) {
                        inningsTabs.setupTabs(inningsController, multiDay);
                    }
                    inningsTabs.setCheckedChild(selectedInningsIndex);
                }
            } else {
                inningsTabs.setVisibility(View.GONE);
                footerProgressView.setVisibility(View.GONE);
            }

            if (needsReload) {
                needsReload = false;
                setFooterVisible(true);
            }
            hideEmptyState();

            // Setting the adapter resets the scroll, so restorePosition must come after it.
            if (needsAdapterRefresh) {
                listView.setAdapter(commentaryLoader.getAdapter());
                restorePosition(listView);
                needsAdapterRefresh = false;
                setFooterVisible(true);
            }
        }catch(Exception e){
            OmLogger.debug(TAG,e.toString());
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the running commentary request when the fragment stops; onContextReady or a filter
		// change starts loading again.
		if (commentaryLoader != null) {
			commentaryLoader.cancel();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On screens that are not large, the activity is locked to portrait whenever this page
		// becomes visible.
		if (isVisibleToUser) {
			Activity activity = getActivity();
			if (activity != null) {
				if (!CommonUtils.isLargeScreen(getActivity())) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	@Override
	public void noMorePages() {
		setFooterVisible(false);
		commentaryLoader.getAdapter().notifyDataSetChanged();
	}

	private void setFooterVisible(boolean visible) {
		// Example: after true then true, the footer is added only once; after false, it is removed
		// and footerShown is false again.
		if (visible && !footerShown) {
			listView.addFooterView(footerProgressView, null, false);
		} else if (!visible && footerShown) {
			listView.removeFooterView(footerProgressView);
		}
		footerShown = visible;
	}

	@Override
	protected void setupTitle() {

	}

	private void updateTeamName() {
		// With one innings that innings' team is used whatever the index; with more, the selected
		// index is used only while it is in range, otherwise the name stays as it was.
		if (inningsController != null && inningsController.hasScorecard()) {
			if (inningsController.getInnings().size() == 1) {
				battingTeamName = inningsController.getInnings().get(0).team.shortName;
			} else if (inningsController.getInnings().size() > selectedInningsIndex) {

				battingTeamName = inningsController.getInnings().get(selectedInningsIndex).team.shortName;
			}
		}
	}

	@Override
	public void onTextAction(String videoId, String videoTitle, View anchor) {
	    String playListData = videoTitle;
	    // With no title, the controller's formatted commentary text is used as the playlist text.
	    if (TextUtils.isEmpty(videoTitle)) {
	        playListData = commentaryLoader.getFormattedText();
        }
		// Phone-sized screens use the phone player builder; larger screens start the player from
		// the anchor view's center.
		if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
            new VideoPlayerActivityPhone.Builder()
                    .setVideoId(videoId)
                    .setBallReplay(true)
                    .setPlayListData(playListData).start(getContext());
		} else {
			VideoPlayerActivity.start(getContext(), videoId, "", false, "", 0, true, CommonUtils.getViewCenter(anchor));
		}
	}

	@Override
	public void onPositionClick(int pos, View anchor) {

	}

	private void setupFilterButtons() {
		// Restores the highlight from the activity's stored flags, so for example 6 colours sixes
		// and wickets and leaves "all" grey.
		filterFlags = 0;
		if (getActivity() instanceof MatchDetailActivity) {
			filterFlags = ((MatchDetailActivity) getActivity()).getSelectedTab();
		}
		int colorApplied = CricketApp.getDataManager().getThemeColor();

		int colorNotApplied = ViewUtils.getColor(getContext(), R.color.tab_pid_text_grey);

		filterViews.child(R.id.filter_all).textColor(colorNotApplied);
		filterViews.child(R.id.filter_fours).textColor(colorNotApplied);
		filterViews.child(R.id.filter_sixes).textColor(colorNotApplied);
		filterViews.child(R.id.filter_wicket).textColor(colorNotApplied);

		if (filterFlags == 0) {
			filterViews.child(R.id.filter_all).textColor(colorApplied);
		} else {

			if ((filterFlags & filterFours) == filterFours) {
				filterViews.child(R.id.filter_fours).textColor(colorApplied);
			}
			if ((filterFlags & filterSixes) == filterSixes) {
				filterViews.child(R.id.filter_sixes).textColor(colorApplied);
			}
			if ((filterFlags & filterWickets) == filterWickets) {
				filterViews.child(R.id.filter_wicket).textColor(colorApplied);
			}
		}

		// The click handlers capture both colours, so a theme change after setup is not picked up
		// until this runs again.
		filterViews.child(R.id.filter_all).onClick(v -> {
			CommentaryFragment.this.resetFilters(colorApplied, colorNotApplied, v);
		});

		filterViews.child(R.id.filter_fours).onClick(v -> {
			CommentaryFragment.this.toggleFoursFilter(colorApplied, colorNotApplied, v);
		});

		filterViews.child(R.id.filter_sixes).onClick(v -> {
			CommentaryFragment.this.toggleSixesFilter(colorApplied, colorNotApplied, v);
		});

		filterViews.child(R.id.filter_wicket).onClick(v -> {
			CommentaryFragment.this.toggleWicketsFilter(colorApplied, colorNotApplied, v);
		});
	}

	/**
	 * "All" clears every bit and brings back the paging footer, which is hidden only while a
	 * filter is active.
	 */
	private void resetFilters(int colorApplied, int colorNotApplied, View v) {
		filterFlags = 0;
		filterViews.child(R.id.filter_all).textColor(colorApplied);
		filterViews.child(R.id.filter_fours).textColor(colorNotApplied);
		filterViews.child(R.id.filter_sixes).textColor(colorNotApplied);
		filterViews.child(R.id.filter_wicket).textColor(colorNotApplied);
		footerProgressView.setVisibility(View.VISIBLE);
		reloadCommentary();

	}

	private void toggleFoursFilter(int colorApplied, int colorNotApplied, View v) {
		// XOR here always clears the bit, because the check above found it set.
		if ((filterFlags & filterFours) == filterFours) {
			filterFlags ^= filterFours;

			// Clearing the last active filter falls back to "all" and brings the footer back.
			// Otherwise only the "all" and fours buttons are recoloured, and the other active
			// filters keep their colour.
			if (filterFlags == 0) {
				filterViews.child(R.id.filter_all).textColor(colorApplied);
				filterViews.child(R.id.filter_fours).textColor(colorNotApplied);
				filterViews.child(R.id.filter_sixes).textColor(colorNotApplied);
				filterViews.child(R.id.filter_wicket).textColor(colorNotApplied);
				footerProgressView.setVisibility(View.VISIBLE);
			} else {
				filterViews.child(R.id.filter_all).textColor(colorNotApplied);
				filterViews.child(R.id.filter_fours).textColor(colorNotApplied);
				footerProgressView.setVisibility(View.GONE);
			}
			reloadCommentary();
		} else {
			// Turning a filter on also un-highlights "all", since 0 is no longer the value.
			filterFlags |= filterFours;
			filterViews.child(R.id.filter_all).textColor(colorNotApplied);
			filterViews.child(R.id.filter_fours).textColor(colorApplied);
			footerProgressView.setVisibility(View.GONE);
			reloadCommentary();

		}
	}

	private void toggleSixesFilter(int colorApplied, int colorNotApplied, View v) {
		if ((filterFlags & filterSixes) == filterSixes) {
			filterFlags ^= filterSixes;
			if (filterFlags == 0) {
				filterViews.child(R.id.filter_all).textColor(colorApplied);
				filterViews.child(R.id.filter_fours).textColor(colorNotApplied);
				filterViews.child(R.id.filter_sixes).textColor(colorNotApplied);
				filterViews.child(R.id.filter_wicket).textColor(colorNotApplied);
				footerProgressView.setVisibility(View.VISIBLE);
			} else {

				filterViews.child(R.id.filter_all).textColor(colorNotApplied);
				filterViews.child(R.id.filter_sixes).textColor(colorNotApplied);
				footerProgressView.setVisibility(View.GONE);
			}
			reloadCommentary();
		} else {
			filterFlags |= filterSixes;
			filterViews.child(R.id.filter_all).textColor(colorNotApplied);
			filterViews.child(R.id.filter_sixes).textColor(colorApplied);
			footerProgressView.setVisibility(View.GONE);
			reloadCommentary();
		}

	}

	private void toggleWicketsFilter(int colorApplied, int colorNotApplied, View v) {
		if ((filterFlags & filterWickets) == filterWickets) {
			filterFlags ^= filterWickets;
			if (filterFlags == 0) {
				filterViews.child(R.id.filter_all).textColor(colorApplied);
				filterViews.child(R.id.filter_fours).textColor(colorNotApplied);
				filterViews.child(R.id.filter_sixes).textColor(colorNotApplied);
				filterViews.child(R.id.filter_wicket).textColor(colorNotApplied);
				footerProgressView.setVisibility(View.VISIBLE);
			} else {
				filterViews.child(R.id.filter_all).textColor(colorNotApplied);
				filterViews.child(R.id.filter_wicket).textColor(colorNotApplied);
				footerProgressView.setVisibility(View.GONE);
			}
			reloadCommentary();
		} else {
			filterFlags |= filterWickets;
			filterViews.child(R.id.filter_all).textColor(colorNotApplied);
			filterViews.child(R.id.filter_wicket).textColor(colorApplied);
			footerProgressView.setVisibility(View.GONE);
			reloadCommentary();
		}
	}

	/**
	 * Each filter change builds a fresh controller with the new flags against the current innings
	 * id and stores the flags on the activity.
	 */
	private void reloadCommentary() {
		needsAdapterRefresh = true;
		needsReload = true;
		commentaryLoader = new CommentaryController(getContext(), this, this, seriesId, matchId, inningsId, filterFlags, matchIsLive, battingTeamName, hasVideoReplayFeature, colorInfo, this, this);
		commentaryLoader = attachController(commentaryLoader);
		if (getActivity() instanceof MatchDetailActivity) {
			((MatchDetailActivity) getActivity()).setSelectedTab(filterFlags);
		}
		trackFilterAction();
	}

	/**
	 * Builds a path such as nap/scores-fixtures/live/<seriesId>/<matchId>/4/w for filterFlags 5.
	 */
	private void trackFilterAction() {
		StringBuilder sb = new StringBuilder();
		if (matchIsLive) {
			sb.append("nap/scores-fixtures/live");
		} else {
			sb.append("nap/scores-fixtures/post-match");
		}
		sb.append("/").append(seriesId).append("/").append(matchId);
		List<String> extras = new ArrayList<>();
		// Cases 0 to 7 cover every mix of the three bits, in the order 4, 6, w.
		switch (filterFlags) {
			case 0:
				extras.add("all");
				break;
			case 1:
				extras.add("4");
				break;
			case 2:
				extras.add("6");
				break;
			case 3:
				extras.add("4");
				extras.add("6");
				break;
			case 4:
				extras.add("w");
				break;
			case 5:
				extras.add("4");
				extras.add("w");
				break;
			case 6:
				extras.add("6");
				extras.add("w");
				break;
			case 7:
				extras.add("4");
				extras.add("6");
				extras.add("w");
				break;
		}

		for (String extra : extras) {
			sb.append("/").append(extra);
		}

		AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", sb.toString());

	}

	@Override
	public void onToggle(boolean visible) {
		visibleToUser = visible;
		if (visible) {
			// When data is already loaded and no reload is pending, becoming visible only redraws
			// through onControllerResult; otherwise it runs a full request.
			if (commentaryLoader != null && !needsReload && inningsLoaded) {
				onControllerResult();
			} else {
				setLoading(true);
				onContextReady(getContext());
			}
		}
	}

	/**
	 * Example: with the last request at 4500 ms, a call at 5000 returns false and one at 5600
	 * returns true and stores 5600. While hidden, the result is always false.
	 */
	private boolean canRequest() {
		if (visibleToUser) {
			long now = System.currentTimeMillis();
			if (now - lastRequestTime > 1000) {
				lastRequestTime = now;
				return  true;
			}
			return false;
		}
		return visibleToUser;
	}

	@Override
	public void onDestroyView() {
		CricketApp.getEventBus().unregister(this);
		super.onDestroyView();
	}

	@com.squareup.otto.Subscribe
	public void onInningChange(MatchDetailFragment.InningChangeEvent event) {
		CommonUtils.noOp("Inning Change Received");
		if (event != null) {
			inningsLoaded = false;
			inningsId = 0;
			needsAdapterRefresh = true;
			needsReload = true;
			lastRequestTime = 0;
			commentaryLoader = null;
			onContextReady(getContext());
		}
	}

}
