/*
 * Shows the live summary of a match: a profile collection and a child CommentaryFragment placed in
 * summary_over_container, both fed from a MatchSummaryController handed in through
 * setMatchController. onContextReady only proceeds when the tab is visible and more than a second
 * has passed since the last accepted request, then posts refresh 100 ms later. refresh binds the
 * profiles and adds the commentary fragment once per innings, rebuilding it when the innings id
 * changes. Card taps open a wicket replay or a player profile, and onToggle both gates refreshes
 * and enables or disables the commentary.
 */
package au.com.belnebex.ui.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.LiveMatchResponse;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.PlayerProfileActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.CardClickListener;
import au.com.belnebex.ui.listener.ToggleListener;
import au.com.belnebex.ui.view.ProfileCollectionView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class LiveSummaryFragment extends ContentFragment implements CardClickListener, ToggleListener {

    private static final String TAG = LiveSummaryFragment.class.getSimpleName();
    /**
     * Wall-clock millis of the last refresh that canRefreshNow let through; it starts at 0, so the
     * first check passes.
     */
    private long lastRequestTime;
    /**
     * Set by onToggle; while false, canRefreshNow refuses every refresh.
     */
    private boolean visible = true;
    private Handler handler = new Handler();
    /**
     * Stays true until refresh runs with a controller present; while true, onToggle does not call
     * onContextReady.
     */
    private boolean initialLoadPending = true;

    private MatchSummaryController matchController;

    private ViewBuilder viewHelper;

    /**
     * Innings id the commentary fragment was built for, with 0 meaning none yet; a different id
     * makes updateOverFragment drop the fragment and build a new one.
     */
    private int lastInningId = 0;
    private boolean overFragmentAdded;
    private CommentaryFragment overFragment;

    private String matchId;
    private String seriesId;
    private Runnable pendingRefresh;


    @Override
    public void onStart() {

        super.onStart();
        setAutoRefresh(true);
    }

    @Override
    public void onContextReady(Context context) {

        if (!canRefreshNow()) {
            return;
        }
        OmLogger.debug("Request URL: ", "Request URL, Summary Completed++");

        // The throttle has already stamped lastRequestTime before this post, so a second call
        // inside the delay is refused even though refresh has not run yet.
        handler.postDelayed(() -> refreshAfterDelay(), 100);
    }

    private void refreshAfterDelay() {

        refresh();
    }

    /**
     * Must be set before refresh can do anything: with no controller, refresh keeps the loading
     * state and binds nothing.
     */
    public void setMatchController(MatchSummaryController matchController) {

        this.matchController = matchController;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    protected void setupTitle() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Bundle savedInstanceState) {

        // The ids are read again on every view creation and later copied into the commentary
        // arguments and into player profile launches.
        if (getArguments() != null) {
            matchId = getArguments().getString("matchId");
            seriesId = getArguments().getString("seriesId");
        }
        // A new view has an empty over container, so the flags are reset and the next refresh adds
        // a commentary fragment again.
        overFragmentAdded = false;
        overFragment = null;

        setLoading(true);

        setReceiverRegistered(true);

        View view = inflater.inflate(R.layout.fragment_summary_live, null);

        viewHelper = new ViewBuilder(view);

        // The cast requires the host to be MainActivity, otherwise a ClassCastException is thrown.
        MainActivity activity = (MainActivity) getActivity();

        activity.setFullScreenMode(false);

        setSponsorVisible(false);

        setReceiverRegistered(false);

        setupListeners();

        return view;
    }

    public void refresh() {

        // Without a controller nothing changes and initialLoadPending stays true, so showing the
        // tab again will not request a refresh.
        if (matchController != null) {
            setLoading(false);

            bindProfiles();
            updateOverFragment();

            initialLoadPending = false;
        }
    }

    private void bindProfiles() {
        // The controller gets this fragment as its listener before the profile collection is set
        // up from it.
        matchController.setListener(this);
        viewHelper.child(R.id.profile_collection).findView(ProfileCollectionView.class).setup(matchController);
    }

    private void updateOverFragment() {

        // An innings id of 0 means no innings has started, so no commentary fragment is added yet.
        if (matchController.getCurrentInningsId() != 0) {
            // Example: the first refresh in innings 1 stores 1; a later refresh reporting innings
            // 2 stores 2 and clears the flag and fragment, so a fresh CommentaryFragment is built
            // below.
            if (lastInningId == 0) {
                lastInningId = matchController.getCurrentInningsId();
            } else {
                if (lastInningId != matchController.getCurrentInningsId()) {
                    lastInningId = matchController.getCurrentInningsId();
                    overFragmentAdded = false;
                    overFragment = null;
                }
            }


            // A fragment that already exists gets the controller again on every refresh, even when
            // it is not re-added.
            if (overFragment != null) {
                overFragment.setMatchListener(matchController);
            }

            // Arguments are written and a transaction is committed only once per innings.
            if (overFragmentAdded) {
                return;
            }

            overFragmentAdded = true;

            if (overFragment == null) {
                overFragment = new CommentaryFragment();
            }

            if (overFragment.getArguments() == null) {
                overFragment.setArguments(new Bundle());
            }
            overFragment.getArguments().putStringArray("key_teams", new String[]{matchController.getMatchController().getHomeName(), matchController.getMatchController().getAwayName()});
            overFragment.getArguments().putBoolean("key_multi_day", matchController.getMatchController().getMatch().isMultiDay);
            Bundle bundle = new Bundle();
            // Team colours are keyed by the team id as a string, and a colour of 0 is left out of
            // the bundle.
            if (matchController.getMatchController().getHomeTeamColor() != 0) {
                bundle.putInt("" + matchController.getMatchController().getMatch().homeTeam.id, matchController.getMatchController().getHomeTeamColor());
            }
            if (matchController.getMatchController().getAwayTeamColor() != 0) {
                bundle.putInt("" + matchController.getMatchController().getMatch().awayTeam.id, matchController.getMatchController().getAwayTeamColor());
            }
            overFragment.getArguments().putBundle("key_color_info", bundle);
            overFragment.getArguments().putString("seriesId", seriesId);
            overFragment.getArguments().putString("matchId", matchId);
            overFragment.getArguments().putBoolean("matchIsLive", matchController.getMatchController().isLive());
            overFragment.getArguments().putBoolean("hasVideoReplayFeature", matchController.getMatchController().hasVideoReplays());
            // The batting team name follows isAwayBatting at the moment the fragment is built for
            // the innings.
            overFragment.getArguments().putString("battingTeamName", matchController.getMatchController().isAwayBatting() ? matchController.getMatchController().getAwayName() : matchController.getMatchController().getHomeName());
            overFragment.getArguments().putString("matchStartTime", matchController.getMatchController().getStartTime());
            overFragment.getArguments().putInt("last_inning_id", matchController.getCurrentInningsId());
            overFragment.setMatchListener(matchController);
            FragmentManager fragManager = getFragmentManager();
            // With no fragment manager the flag is still set, so this innings gets no commentary
            // fragment until the innings id changes or the view is recreated.
            if (fragManager != null) {
                FragmentTransaction transaction = fragManager.beginTransaction();
                if (transaction != null) {
                    // Replaces whatever sits in the over container and records the change on the
                    // back stack.
                    transaction.replace(R.id.summary_over_container, overFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        }
    }

    private void setupListeners() {

    }

    @Override
    public void onCardClick(CardData data, View v) {

        String teamLogoUrl;
        // The logo defaults to the batting team's; cards with ids 3 to 5 may use their own logo,
        // and id 6 uses the bowling team's.
        teamLogoUrl = matchController.getTeamLogoUrl("" + matchController.getBattingTeamId());
        String bowlingTeamLogoUrl = matchController.getTeamLogoUrl("" + matchController.getBowlingTeamId());
        switch (data.mId) {
            case 0:
                // fall of wicket card
                if (v.getId() == R.id.replay) {
                    // Only the replay button on a wicket card opens a replay; the cast requires
                    // cards with id 0 to be FallOfWicket instances.
                    openReplay((LiveMatchResponse.FallOfWicket) data, v);
                }
                break;
            case 3:
            case 4:
            case 5:
                // player cards carry their own team logo
                if (data instanceof MatchSummaryController.PlayerCard) {
                    MatchSummaryController.PlayerCard card = (MatchSummaryController.PlayerCard) data;
                    teamLogoUrl = card.teamLogoUrl;
                }

                break;
            case 6:
                teamLogoUrl = bowlingTeamLogoUrl;
                break;
            default:
                break;
        }

        // A profile opens only from player name, first name, surname or icon views whose tag is a
        // String, and that tag holds the player id.
        if ((v.getId() == R.id.player_name || v.getId() == R.id.player_fname || v.getId() == R.id.player_sname || v.getId() == R.id.player_icon ||
                v.getId() == R.id.left_batsman_name || v.getId() == R.id.right_batsman_name ||
                v.getId() == R.id.left_batsman || v.getId() == R.id.right_batsman ||
                v.getId() == R.id.left_batsman_fname || v.getId() == R.id.right_batsman_fname ||
                v.getId() == R.id.left_batsman_sname || v.getId() == R.id.right_batsman_sname)
                && v.getTag() instanceof String) {
            String playerId = (String) v.getTag();
            // Empty ids and the literal strings "0" and "null" are ignored.
            if (!TextUtils.isEmpty(playerId) && !playerId.contentEquals("0") && !playerId.contentEquals("null")) {

                String matchFormat = "";
                String homeTeamName = "";
                String awayTeamName = "";
                boolean hasVideoReplay = false;
                // Without a controller the profile still opens, with an empty format, empty team
                // names and no video replay.
                if (matchController != null) {
                    matchFormat = matchController.getFormatName();
                    if (matchController.getMatchController() != null) {
                        homeTeamName = matchController.getMatchController().getHomeName();
                        awayTeamName = matchController.getMatchController().getAwayName();
                    }
                    hasVideoReplay = matchController.hasVideoReplays();
                }


                // The profile opens on tab index 1 and carries the match, the series and the
                // chosen team logo.
                PlayerProfileActivity.builder()
                        .playerId(playerId)
                        .withSeriesId(seriesId)
                        .withMatchId(matchId)
                        .withTeamLogo(teamLogoUrl)
                        .withMatchType(matchFormat)
                        .videoReplay(hasVideoReplay)
                        .withHomeTeam(homeTeamName)
                        .withAwayTeam(awayTeamName)
                        .withTabIndex(1)
                        .start(getContext());
            }
        }
    }

    private void openReplay(LiveMatchResponse.FallOfWicket data, View v) {

        // The wicket's replay id and the centre of the tapped view are passed to the player.
        VideoPlayerActivity.start(getActivity(), data.videoReplayId, "", false, "", 0, true, CommonUtils.getViewCenter(v));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared deferred task runs only when a refresh is pending and the user is logged in;
        // otherwise the pending marker is cleared.
        if (pendingRefresh != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            pendingRefresh = null;
        }
    }

    @Override
    public void onToggle(boolean isVisible) {

        visible = isVisible;
        // Becoming visible after the first load asks for a refresh, which is still subject to the
        // one-second throttle.
        if (visible && !initialLoadPending) {
            onContextReady(getContext());
        }
        if (overFragment != null) {
            // Commentary is enabled or disabled together with this tab's visibility.
            overFragment.setEnabled(visible);
        }
    }

    private boolean canRefreshNow() {

        if (!visible) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A request needs more than 1000 ms since the last accepted one: with lastRequestTime
        // 5000, a call at 5800 is refused, and a call at 6001 passes and stores 6001.
        if (System.currentTimeMillis() - lastRequestTime > 1000) {
            this.lastRequestTime = now;
            return true;
        }
        return false;
    }

}
