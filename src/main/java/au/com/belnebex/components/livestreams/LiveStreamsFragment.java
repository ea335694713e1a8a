/*
 * A screen that lists one match's live video and radio streams and starts playback when a card is
 * tapped. Streams load through a FixtureStreamController, requested at most once per 30 seconds
 * and refreshed by a 30-second timer while the screen is visible. onControllerResult fills the
 * list adapter, notifies a one-shot StreamListener and replays a tap deferred during login. Before
 * the first result, onResume can show streams already cached by the live stream manager. A tap
 * routes by the view's tag: radio goes to RadioServiceHelper, and video goes to playBroadcast,
 * which gates free streams on app login and Kayo streams on the host's FoxSubscriptionHelper.
 */
package au.com.belnebex.components.livestreams;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.LiveStreamManager;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.api.model.azure.StreamViewResponse;
import au.com.belnebex.components.fixtures.FixtureStreamController;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.adapter.LiveStreamsAdapter;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.listener.ActionCallback;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.ui.view.EmptyView;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.RadioServiceHelper;
import au.com.belnebex.util.RefreshTimer;
import au.com.belnebex.util.UrlBuilder;

import com.cricketnetwork.R;

import java.util.List;

public class LiveStreamsFragment extends ContentFragment
		implements DialogInterface.OnClickListener, ControllerResultListener, MatchCardClickListener, RadioServiceHelper.RadioCallback {
	public static int requestCode = 111;
	private static final String logTag = LiveStreamsFragment.class.getSimpleName();
	private LiveStreamsAdapter adapter;
	private RefreshTimer streamsRefreshTimer;
	private FixtureStreamController streamsRequest;
	private MatchBroadcastStream selectedStream;
	private MatchController selectedController;
	private EmptyView noStreamsView;
	private ListView listView;
	private FloatingVideoPlayerView floatingPlayer;
	private Toolbar toolbar;
	private StreamListener listener;
	private boolean dataLoaded;
	private String matchId;
	private Runnable pendingClick;
	private RadioServiceHelper radioServiceHelper;
	/**
	 * Zero makes the first requestStreams call always go through.
	 */
	private long lastRequestTime = 0;

	public LiveStreamsFragment() {
	}

	private void requestStreams() {
		// Created once with this fragment as both result and error listener, then reused by every
		// later request.
		if (streamsRequest == null) {
			streamsRequest = new FixtureStreamController(getContext(), this, this, matchId);
		}
		// request at most once every 30 seconds
		if (System.currentTimeMillis() - lastRequestTime > 30000) {
			// The time is stored before attaching, so a request that fails still holds off further
			// requests for 30 seconds.
			lastRequestTime = System.currentTimeMillis();
			attachController(streamsRequest);
		}
	}

	/**
	 * Showing the screen loads now and keeps refreshing; hiding it only stops the timer.
	 */
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			requestStreams();
			// streamsRefreshTimer is created in createContentView, so this must not run before the view
			// exists.
			streamsRefreshTimer.start();
		} else {
			streamsRefreshTimer.stop();
		}
	}


	@Override
	protected View createContentView(final LayoutInflater inflater, final Bundle savedState) {
		setLoading(true);
		setSponsorVisible(false);
		View root = inflater.inflate(R.layout.fragment_live_streams, null);

		listView = root.findViewById(R.id.list_matches);
		noStreamsView = root.findViewById(R.id.view_no_data);
		radioServiceHelper = new RadioServiceHelper(this);
		// Each tick goes through requestStreams, so the 30-second gate still applies to timer
		// refreshes.
		streamsRefreshTimer = new RefreshTimer(30000, () -> {
			refreshStreams();
		});
		// The match comes from the host activity's intent; without the extra it is null.
		matchId = getActivity().getIntent().getStringExtra("matchId");
		setupToolbar(root);
		return root;
	}

	private void refreshStreams() {
		requestStreams();
	}

	@Override
	public void onContextReady(final Context context) {
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshLiveState();
		// A tap stored while logged out is run when the user comes back logged in.
		if (pendingClick != null && CricketApp.getAppState().isLoggedIn()) {
			DeferredTask.getInstance().runPendingTask();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		radioServiceHelper.bindFragment(this);
		// Auto refresh is turned off here; the fragment's own timer drives refreshing instead.
		setAutoRefresh(false);
	}

	public void onRefresh2() {

	}

	@Override
	public void onMatchCardClick(View view, MatchController controller) {
		// The tag decides the kind of stream: a RadioStream plays audio, and anything else is
		// treated as a video stream.
		Object tag = view.getTag();
		RadioStream radioStream = null;
		if (tag instanceof RadioStream) {
			radioStream = (RadioStream) tag;
		}
		if (radioStream != null) {
			AnalyticsTracker.newInstance().trackScreen(UrlBuilder.radioStreamUrl(radioStream.broadcasterId, radioStream.broadcasterName));
			if (CricketApp.getAppState().isLoggedIn()) {
				radioServiceHelper.playRadio(getActivity(), radioStream, controller);
			} else {
				// The tap is kept as a runnable in DeferredTask so it can run after login, from
				// onResume or onControllerResult.
				LiveStreamManager.showStreamDialog(getActivity());
				pendingClick = () -> playRadioStream(view, controller);
				DeferredTask.getInstance().setPendingTask(pendingClick);
			}
		} else {
			selectedStream = (MatchBroadcastStream) view.getTag();
			AnalyticsTracker.newInstance().trackScreen(UrlBuilder.videoStreamUrl(selectedStream.id, selectedStream.channelName));
			playBroadcast(selectedStream, view, controller);
		}
	}

	private void playRadioStream(View view, MatchController controller) {
		// The tag is read again when the tap is replayed, so the view must still carry the
		// RadioStream.
		radioServiceHelper.playRadio(getActivity(), (RadioStream) view.getTag(), controller);
	}

	private void refreshLiveState() {
		// Once a live result has arrived, it is shown again. Otherwise a response cached by the
		// live stream manager is wrapped in a throwaway controller with no-op listeners, so the
		// list fills before the first request returns.
		if (dataLoaded) {
			displayStreams(streamsRequest);
		} else if (CricketApp.getLiveStreamManager().getLiveStreamState() == LiveStreamManager.LIVE_STREAM.EXISTS) {
			StreamViewResponse response = CricketApp.getLiveStreamManager().getMatchControllers().getCurrent();
			FixtureStreamController controller = new FixtureStreamController(getContext(), LiveStreamsFragment::noOp, (error) -> ignoreError(error), matchId);
			controller.onStreamsLoaded(response);
			displayStreams(controller);
		}
	}

	private void playBroadcast(final MatchBroadcastStream stream, final View view, final MatchController controller) {
		selectedStream = stream;
		LiveStreamManager.StreamType streamType = LiveStreamManager.getStreamType(stream);
		// Stream types other than free and Kayo do nothing.
		switch (streamType) {
			case FREE_STREAM:
				if (CricketApp.getAppState().isLoggedIn()) {
					playVideoStream(controller, view);
				} else {
					// Unlike a radio tap, this dialog stores no deferred task.
					LiveStreamManager.showFreeStreamDialog(getActivity(), selectedStream.id);
				}
				break;
			case KAYO_STREAM:
				// The Fox helper is only reachable through a BaseActivity host; any other host
				// just logs.
				if (getActivity() instanceof BaseActivity) {
					if (((BaseActivity) getActivity()).getFoxSubscriptionHelper().isAuthenticated()) {
						LiveStreamManager.openKayoStream(getActivity(), stream.id);
					} else {
						LiveStreamManager.showFoxStreamDialog(getActivity(), stream.id, stream.thumbnailUrl);
					}
				} else {
					Log.d(logTag, "This Activity is not supported to Play FOX Stream, FoxSubscriptionHelper Not Found");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// meter warning dialog clicked
		launchPlayer(CommonUtils.getViewCenter(null));
	}

	private void showStreams(FixtureStreamController controller) {
		// A result can arrive after the fragment is detached, when getResources in displayStreams
		// would fail.
		if (isAdded()) {
			displayStreams(controller);
		}
	}

	private void displayStreams(FixtureStreamController controller) {
		// Before createContentView there is no list to fill.
		if (listView == null)
			return;
		// The adapter is created once; later calls only swap its data source.
		if (adapter == null) {
			adapter = new LiveStreamsAdapter(getActivity());
			listView.setAdapter(adapter);
		}
		adapter.setMatchSource(controller);
		// The empty state is chosen from the count after the new source is set.
		if (adapter.getCount() == 0) {
			showEmptyState(getResources().getString(R.string.live_video_empty_title), getResources().getString(R.string.live_video_empty_subtitle));
		} else {
			hideEmptyState();
		}
		setLoading(false);
	}


	private void playVideoStream(MatchController controller, View view) {
		// Saved for launchPlayer, which may run later from the meter warning's onClick instead of
		// right away.
		selectedController = controller;
		Point point = CommonUtils.getViewCenter(view);
		if (CommonUtils.isMeteredConnection(getActivity())) {
			CommonUtils.showVideoMeterWarning(getActivity(), this);
		} else {
			launchPlayer(point);
		}
	}

	private void launchPlayer(Point viewLocation) {
		if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).prepareForPlayback();
		}
		// An empty match title falls back to the stream's name.
		String title = TextUtils.isEmpty(selectedController.getMatchTitle()) ? selectedStream.streamName : selectedController.getMatchTitle();
		// The player starts only when checkSocialLogin returns false.
		if (!VideoPlayerView.checkSocialLogin(getContext(), "" + selectedStream.channel,
				selectedController.getSeriesIdString(), selectedController.getMatchIdString())) {
			if (getActivity() instanceof MainActivity) {
				MainActivity act = (MainActivity) getActivity();
				ActionCallback callback = act.getActionCallback();
				if (!act.isFinishing() && callback != null) {
					callback.onAction();
				}
			}
			// Floating playback needs overlay permission; without it this branch starts nothing
			// and sends no broadcast.
			if (CricketApp.isFloatingVideoEnabled()) {
				floatingPlayer = new FloatingVideoPlayerView(getContext());
				if (FloatingVideoPlayerView.canDrawOverlays(getActivity())) {
					CricketApp.getMediaManager().showFloatingVideoAt(getContext(), floatingPlayer, viewLocation);
					CricketApp.getMediaManager().showFloatingView();
					floatingPlayer.playVideo(selectedStream.id, title, true, null, selectedStream.channel);
					// Both playback paths announce the start with this local broadcast.
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("au.com.belnebex.liveStreamInPlay"));
				}
			} else {
				CricketApp.getMediaManager().resetFloatingVideo();
				VideoPlayerActivity.start(getContext(),
						selectedStream.id, title, true, "", selectedStream.channel, viewLocation);
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("au.com.belnebex.liveStreamInPlay"));
			}
		}
	}

	@Override
	public void hideEmptyState() {
		noStreamsView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showEmptyState(final String title, final String subtitle) {
		noStreamsView.setTitleTextColor(CricketApp.getDataManager().getThemeColor());
		noStreamsView.setVisibility(View.VISIBLE);
		noStreamsView.setTitles(title, subtitle);
		noStreamsView.setTopDivider(false);
		noStreamsView.setMiddleDivider(false);
		listView.setVisibility(View.GONE);
		// Being clickable lets the empty view take the touches instead of passing them to views
		// beneath it.
		noStreamsView.setClickable(true);
	}

	@Override
	protected void setupTitle() {
	}

	@Override
	public void onRadioStateChanged(String radioStreamId, String matchId, String radioName, boolean isPlaying, boolean isError) {
		// Radio callbacks can arrive before the list exists; those are dropped.
		if (adapter != null) {
			adapter.setDisplayOptions(radioStreamId, matchId, radioName, isPlaying, isError);
		}
	}

	@Override
	public void onControllerResult() {
		streamsRequest.setListener(this);
		showStreams(streamsRequest);
		dataLoaded = true;
		// The host waits for the first list once (a stream to play from it).
		if (listener != null) {
			// The field is cleared before the call, so only the first result reaches the listener.
			StreamListener loaded = listener;
			listener = null;
			loaded.onStreamsLoaded();
		}
        // When not logged in, only this fragment's reference is dropped, so onResume no longer
        // replays the tap.
        if (pendingClick != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
			pendingClick = null;
		}
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	public void playMatchStream(String matchId) {
		// Needs streamsRequest, so it must only be called after loading has begun. It plays the
		// first radio stream with a non-empty Android URL for the matching id (case-insensitive);
		// if there is no such stream, nothing happens.
		if (streamsRequest.getMatchCount() > 0) {
			for (int i = 0; i < streamsRequest.getMatchCount(); i++) {
				MatchController controller = streamsRequest.createMatchController(i);
				if (controller.getMatchIdString().equalsIgnoreCase(matchId)) {
					if (controller.getRadioStreamList() != null && controller.getRadioStreamList().size() > 0) {
						for (RadioStream radioStream : controller.getRadioStreamList()) {
							if (radioStream != null && !TextUtils.isEmpty(radioStream.androidStreamUrl)) {
								radioServiceHelper.tryPlayRadio(getActivity(), radioStream, controller);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same search for video: the first live stream with a non-empty id, among the streams for the
	 * user's client. A null view means the player starts from getViewCenter(null).
	 */
	public void playBroadcastForMatch(String matchId) {
		if (streamsRequest.getMatchCount() > 0) {
			for (int i = 0; i < streamsRequest.getMatchCount(); i++) {
				MatchController controller = streamsRequest.createMatchController(i);
				if (controller.getMatchIdString().equalsIgnoreCase(matchId)) {
					// The user's country is used as the client id that filters which streams
					// apply.
					String clientId = CricketApp.getAppState().getCountry();
					List<MatchBroadcastStream> filteredStreams = controller.getLiveStreams(clientId);
					if (filteredStreams != null && filteredStreams.size() > 0) {
						for (MatchBroadcastStream stream : filteredStreams) {
							if (stream != null && !TextUtils.isEmpty(stream.id)) {
								playBroadcast(stream, null, controller);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Used with noOp for the throwaway controller over cached streams, whose results need no
	 * handling.
	 */
	private static void ignoreError(ControllerError error) {

	}

	private static void noOp() {

	}

	/**
	 * One-shot: onControllerResult clears it after the first load.
	 */
	public void setListener(StreamListener listener) {
		this.listener = listener;
	}

	public interface StreamListener {
		void onStreamsLoaded();
	}

	private void setupToolbar(View root) {
		toolbar = root.findViewById(R.id.live_drawer_tool_bar);
		toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
		// Back navigation is handed to the host activity's back handling.
		toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
		toolbar.setTitle(R.string.live_matches);
	}

	private void onBackClicked(View view) {
		getActivity().onBackPressed();
	}
}
