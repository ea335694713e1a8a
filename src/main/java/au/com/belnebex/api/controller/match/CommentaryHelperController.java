/*
 * Pages ball-by-ball commentary for one innings into OverItem rows held by a MatchDetailAdapter,
 * and records the latest ball for display. The PagingController base issues start, next-page and
 * update requests built from one comments request with a page size of 20, and the handle*Result
 * overrides send each reply to onFirstPage, onNextPage or onUpdate. onLoaded routes to
 * onCommentaryLoaded, which sets the team colours and latest ball; every OverItem built afterwards
 * copies the colours, inningId and the MatchSummaryController, which it asks for the current
 * innings when inningId is 0. The adapter shares overItems, so each change is followed by a
 * notify, and the page token is the unique over id of the list's last item.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;
import android.os.Bundle;

import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.model.CommentaryResponse;
import au.com.belnebex.api.model.CommentedInning;
import au.com.belnebex.api.model.CommentedOver;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.ui.adapter.MatchDetailAdapter;
import au.com.belnebex.ui.adapter.MatchListAdapter;
import au.com.belnebex.ui.listener.TextActionListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class CommentaryHelperController extends PagingController implements MatchListAdapter.LoadMoreListener {
    private ArrayList<OverItem> overItems;
    private int battingTeamColor;
    private int bowlingTeamColor;
    /**
     * Null until a loaded response has innings, at least two team keys and a first over with
     * balls.
     */
    private String latestBall;
    private String firstTeamId;
    /**
     * Passed into each OverItem built afterwards; rows that already exist keep the controller they
     * were built with.
     */
    private MatchSummaryController liveMatchController;
    private String seriesId;
    private String matchId;
    /**
     * When above 0, next-page and update results replace the list rather than merge into it.
     */
    private int overCount;
    private boolean live;
    private String label;
    private Context context;
    private int inningId;
    private Bundle teamColors;
    private boolean replayEnabled;
    private TextActionListener textActionListener;
    private MatchDetailAdapter adapter;

    @Override
    protected void onLoaded(Object response) {
        this.onCommentaryLoaded((CommentaryResponse) response);
    }

    @Override
    protected void handleUpdateResult(Object response) {
        this.onUpdate((CommentaryResponse) response);
    }

    @Override
    protected void handleStartResult(Object response) {
        this.onFirstPage((CommentaryResponse) response);
    }

    @Override
    protected void handlePageResult(Object response) {
        this.onNextPage((CommentaryResponse) response);
    }

    public CommentaryHelperController(Context context, ControllerResultListener resultListener, ControllerErrorListener errorListener, String seriesId, String matchId, int inningId, int overCount, boolean live, String label, boolean replayEnabled, Bundle teamColors, PagingController.PagingListener pagingListener, MatchSummaryController liveMatchController, TextActionListener textActionListener) {
        super(context, resultListener, errorListener, pagingListener);
        this.liveMatchController = liveMatchController;
        this.seriesId = seriesId;
        this.matchId = matchId;
        this.overCount = overCount;
        this.live = live;
        this.label = label;
        this.context = context;
        this.inningId = inningId;
        this.teamColors = teamColors;
        this.replayEnabled = replayEnabled;
        this.textActionListener = textActionListener;
        this.adapter = new MatchDetailAdapter(this.context, new ArrayList<>(), this);
    }

    /**
     * Only OverItems built after this call see the new controller.
     */
    public void setInningProvider(MatchSummaryController liveMatchController) {
        this.liveMatchController = liveMatchController;
    }

    @Override
    public void onPageSuccess(Object response) {
        // With an inningId of 0 or below, page replies never reach the base class handling.
        if (this.inningId > 0) {
            super.onPageSuccess(response);
        }
    }

    /**
     * teamColors must be non-null once innings are present. Team colours and the latest ball are
     * set only when it holds at least two keys.
     */
    protected void onCommentaryLoaded(CommentaryResponse response) {
        if (this.hasInnings(response)) {
            Set<String> teamIds = this.teamColors.keySet();
            if (teamIds.size() > 1) {
                // The first innings' team takes the batting colour; the loop below picks the
                // colour of the last other key in set iteration order.
                this.firstTeamId = response.commentary.innings.get(0).teamId;
                int firstValue = this.teamColors.getInt(this.firstTeamId);
                int otherValue = 0;
                for (String teamId : teamIds) {
                    if (!teamId.contentEquals(this.firstTeamId)) {
                        otherValue = this.teamColors.getInt(teamId);
                    }
                }

                // Bundle.getInt returns 0 for a missing key, so an unknown first team or a zero
                // colour keeps the earlier colours.
                if (firstValue != 0 && otherValue != 0) {
                    this.battingTeamColor = firstValue;
                    this.bowlingTeamColor = otherValue;
                }

                // The first over of the first innings is read as the newest one, and its first
                // ball as the newest ball.
                if (response.commentary.innings.get(0).overs != null && !response.commentary.innings.get(0).overs.isEmpty()) {
                    CommentedOver over = response.commentary.innings.get(0).overs.get(0);
                    if (!over.balls.isEmpty()) {
                        // Over number and ball number joined by a dot, so over 14 with ball 3
                        // gives "14.3".
                        this.latestBall = over.number + "." + over.balls.get(0).ballNumber;
                    }
                }
            }
        }

        // The colours and latest ball are set before the base class receives the response.
        super.onLoaded(response);
    }

    public String getLatestBall() {
        return this.latestBall;
    }

    @Override
    protected Request<?> buildPageRequest(String pageToken) {
        // Only next-page requests carry a token; start and update requests send "", so an update
        // always fetches the newest page.
        return RequestFactory.comments(this, this, this.seriesId, this.matchId, this.inningId, 20, pageToken, this.overCount);
    }

    @Override
    protected Request<?> buildStartRequest() {
        return RequestFactory.comments(this, this, this.seriesId, this.matchId, this.inningId, 20, "", this.overCount);
    }

    @Override
    protected Request<?> buildUpdateRequest() {
        return RequestFactory.comments(this, this, this.seriesId, this.matchId, this.inningId, 20, "", this.overCount);
    }

    private void updatePageToken() {
        // Requires a non-empty overItems; every caller adds items first.
        this.setPageToken(this.overItems.get(this.overItems.size() - 1).getUniqueOverId());
    }

    protected void onFirstPage(CommentaryResponse response) {
        // Each start result discards earlier items. An empty result leaves the page token
        // untouched.
        this.overItems = new ArrayList<>();
        // The adapter gets the fresh empty list before filling, so an empty start result clears
        // the rows on screen.
        this.adapter.setItems(this.overItems);
        List<CommentedOver> overs = this.filterOvers(response);
        if (!overs.isEmpty()) {
            for (CommentedOver over : overs) {
                this.overItems.add(new OverItem(this.seriesId, this.matchId, this.live, this.replayEnabled, over, this.label, this.battingTeamColor, this.bowlingTeamColor, this.inningId, this.liveMatchController, this.textActionListener));
            }

            this.adapter.setItems(this.overItems);
            this.updatePageToken();
        }

        super.handleStartResult(response);
    }

    protected void onNextPage(CommentaryResponse response) {
        List<CommentedOver> overs = this.filterOvers(response);
        // An empty page after filtering stops further paging.
        if (overs.size() == 0) {
            this.markNoMorePages();
        } else if (!overs.isEmpty()) {
            // With a fixed overCount each page replaces the list; otherwise it is appended after
            // the overs already shown.
            if (this.overCount > 0) {
                this.overItems.clear();
            }

            for (CommentedOver over : overs) {
                this.overItems.add(new OverItem(this.seriesId, this.matchId, this.live, this.replayEnabled, over, this.label, this.battingTeamColor, this.bowlingTeamColor, this.inningId, this.liveMatchController, this.textActionListener));
            }

            this.updatePageToken();
            this.adapter.notifyDataSetChanged();
        }

        // The base class receives the stored response, not this page's reply.
        super.handlePageResult(this.getResponse());
    }

    protected void onUpdate(CommentaryResponse response) {
        // Without a first page there is no list to merge into, so the update is only passed on.
        if (this.overItems == null) {
            super.handleUpdateResult(this.getResponse());
            return;
        }
        // A non-empty update replaces the list in fixed-window mode; an empty one falls through to
        // the merge path, which then does nothing.
        if (this.overCount > 0) {
            List<CommentedOver> overs = this.filterOvers(response);
            if (!overs.isEmpty()) {
                this.overItems.clear();
                for (CommentedOver over : overs) {
                    this.overItems.add(new OverItem(this.seriesId, this.matchId, this.live, this.replayEnabled, over, this.label, this.battingTeamColor, this.bowlingTeamColor, this.inningId, this.liveMatchController, this.textActionListener));
                }
                this.adapter.notifyDataSetChanged();

                super.handleUpdateResult(response);
                return;
            }
        }

        List<CommentedOver> overs = this.filterOvers(response);
        ArrayList newItems = new ArrayList<>();
        if (!overs.isEmpty()) {
            // The first item is the newest over; when the update contains it, its row is rebuilt
            // from the fresh over so new balls appear.
            if (this.overItems.size() > 0 && overs.contains(this.overItems.get(0).getOver())) {
                int index = overs.indexOf(this.overItems.get(0).getOver());
                this.overItems.set(0, new OverItem(this.seriesId, this.matchId, this.live, this.replayEnabled, overs.get(index), this.label, this.battingTeamColor, this.bowlingTeamColor, this.inningId, this.liveMatchController, this.textActionListener));
                this.adapter.notifyDataSetChanged();
            }

            // OverItem equality is by unique over id, so only unseen overs are kept, and adding at
            // index 0 reverses their order: update overs [12, 11, 10] with 10 shown give newItems
            // [11, 12].
            for (CommentedOver over : overs) {
                OverItem item = new OverItem(this.seriesId, this.matchId, this.live, this.replayEnabled, over, this.label, this.battingTeamColor, this.bowlingTeamColor, this.inningId, this.liveMatchController, this.textActionListener);
                if (!this.overItems.contains(item)) {
                    newItems.add(0, new OverItem(this.seriesId, this.matchId, this.live, this.replayEnabled, over, this.label, this.battingTeamColor, this.bowlingTeamColor, this.inningId, this.liveMatchController, this.textActionListener));
                }
            }

            // A full page of new overs replaces the list
            if (newItems.size() == 20) {
                Collections.reverse(newItems);
                this.overItems.clear();
                this.overItems.addAll(newItems);
                this.adapter.notifyDataSetChanged();
                // After the replacement the last new item is also the list's last item, so this
                // sets the same token updatePageToken would.
                this.setPageToken(((OverItem) newItems.get(newItems.size() - 1)).getUniqueOverId());
                super.handleUpdateResult(response);
                return;
            }

            // A list that was empty until now has no page token yet: its first overs give it.
            boolean noPageToken = this.overItems.isEmpty();
            // Inserting each item at the front restores newest-first order: from [11, 12] the list
            // becomes [12, 11, 10, ...].
            for (OverItem item : (ArrayList<OverItem>) newItems) {
                this.overItems.add(0, item);
                this.adapter.notifyDataSetChanged();
            }
            if (noPageToken && !newItems.isEmpty()) {
                this.updatePageToken();
            }
        }

        super.handleUpdateResult(this.getResponse());
    }

    /**
     * The MatchDetailAdapter is returned under its MatchListAdapter type.
     */
    public MatchListAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void onLoadMore() {
        // Called by the adapter when it needs more rows.
        this.loadNextPage();
    }

    private List<CommentedOver> filterOvers(CommentaryResponse response) {
        // Overs whose id matches this pattern are left out
        Pattern pattern = Pattern.compile("[0(2-9)]0{2}-1");
        List<CommentedOver> overs = new ArrayList<>();
        for (CommentedInning inning : this.getInnings(response)) {
            if (inning.overs != null) {
                for (CommentedOver over : inning.overs) {
                    if (!pattern.matcher(over.uniqueOverId).matches()) {
                        overs.add(over);
                    }
                }
            }
        }

        return overs;
    }

    private List<CommentedInning> getInnings(CommentaryResponse response) {
        return this.hasInnings(response) ? response.commentary.innings : new ArrayList<>();
    }

    private boolean hasInnings(CommentaryResponse response) {
        // At least one innings is required, which also guards the teamColors lookup.
        return response != null && response.commentary != null && response.commentary.innings != null && !response.commentary.innings.isEmpty();
    }

    /**
     * Loads a media CommentaryController with the stored ids, colours and response and returns its
     * next-page JSON; any exception, such as parsing a firstTeamId that is still null, gives "".
     */
    public String getFormattedText() {
        try {
            au.com.belnebex.api.controller.media.CommentaryController controller = new au.com.belnebex.api.controller.media.CommentaryController(this.getContext(), () -> ignoreResult(), error -> ignoreError(error), null, this.seriesId, this.matchId, this.inningId, 0, Integer.parseInt(this.firstTeamId), this.inningId, this.battingTeamColor, this.bowlingTeamColor);
            controller.onCommentaryLoaded((CommentaryResponse) this.getResponse());
            return controller.toNextPageJson();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * No-op callbacks for the short-lived controller built in getFormattedText.
     */
    private static void ignoreError(ControllerError error) {
    }

    private static void ignoreResult() {
    }
}
