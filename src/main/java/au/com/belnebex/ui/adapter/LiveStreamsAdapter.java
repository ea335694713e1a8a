/*
 * Supplies one LiveStreamsView per match from a FixtureStreamController, asking the source for a
 * MatchController at each position whenever a row is bound. The display state (video, broadcaster,
 * team name, loaded and loading flags) is shared by all rows and handed unchanged to every view on
 * bind. Both setters end with a single refresh so that visible rows pick up the new state.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.components.fixtures.FixtureStreamController;
import au.com.belnebex.ui.view.LiveStreamsView;

/**
 * Populate a match list
 */
public class LiveStreamsAdapter  extends ViewHolderAdapter<MatchController> {

    /**
     * Null until setMatchSource is called; getCount reports 0 meanwhile, so no positions are
     * requested.
     */
    private FixtureStreamController matchSource;
    /**
     * These values are common to every row and are only read in bindView, so a change shows after
     * the refresh in setDisplayOptions.
     */
    private String videoId;
    private String broadcasterId;
    private String teamName;
    private boolean videoLoaded;
    private boolean loading;

    @Override
    public Object getItem(int position) {
        return getMatch(position);
    }

    public LiveStreamsAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // The inflater and position are not used; each row is a new LiveStreamsView built with the
        // adapter's context.
        return new LiveStreamsView(getContext());
    }

    @Override
    public void bindView(Context context, View view, ViewHolder viewHolder, int position) {
        MatchController match = getMatch(position);
        LiveStreamsView liveStreamsView = ((LiveStreamsView) view);
        liveStreamsView.bindStreams(
                match, videoId, broadcasterId, teamName, videoLoaded, loading);
    }

    @Override
    public int getCount() {
        if (matchSource != null) {
            return matchSource.getMatchCount();
        }
        return 0;
    }

    public MatchController getMatch(int position) {
        return matchSource.createMatchController(position);
    }

    public void setMatchSource(FixtureStreamController matchSource) {
        this.matchSource = matchSource;
        this.notifyDataSetChanged();
    }

    /**
     * The argument order is broadcaster, then video. All five fields are set before a single
     * notify, so the list refreshes once.
     */
    public void setDisplayOptions(String broadcasterId, String videoId,
                                  String teamName, boolean videoLoaded, boolean loading) {
        this.videoId = videoId;
        this.broadcasterId = broadcasterId;
        this.teamName = teamName;
        this.videoLoaded = videoLoaded;
        this.loading = loading;
        notifyDataSetChanged();
    }
}
