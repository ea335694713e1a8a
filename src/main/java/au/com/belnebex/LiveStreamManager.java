/*
 * Tracks whether any matches with streams are currently loaded, running a load at most once per
 * minute through a FixtureStreamController that reports back to this object as both error and
 * result listener. requestLiveStreamCheck keeps one callback and either starts a load or, within
 * the interval, answers false at once. A result sets liveStreamState and answers true, while an
 * error clears the throttle and answers false. The per-match queries scan the loaded matches by
 * id, and the static helpers classify a stream by channel and open the login popups or the wrapper
 * screen.
 */
package au.com.belnebex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.components.common.ui.activity.KayoWrapperActivity;
import au.com.belnebex.components.fixtures.FixtureStreamController;
import au.com.belnebex.components.livestreams.BaseLoginPopup;
import au.com.belnebex.components.livestreams.CidLoginPopup;

import java.util.concurrent.TimeUnit;

public class LiveStreamManager implements ControllerErrorListener, ControllerResultListener {
    public interface LiveStreamCallback {
        void onLiveStreamChecked(boolean isSuccess);
    }

    private final long refreshIntervalMs = TimeUnit.MINUTES.toMillis(1);
    private LIVE_STREAM liveStreamState = LIVE_STREAM.UNKNOWN;
    /**
     * Zero means the next request always loads. Example: a load at t=100000 ms makes a call at
     * t=130000 answer false, and a call at t=160001 loads again.
     */
    private long lastCheckTime = 0;
    private FixtureStreamController matchControllers;
    private LiveStreamCallback listener;

    public LiveStreamManager(Context context) {
        matchControllers = new FixtureStreamController(context, this, this, "");
    }

    /**
     * Only one listener is held, so a second call replaces the first, which then never hears the
     * result. A false answer in the throttled case means no new check was run; liveStreamState
     * keeps its last value.
     */
    public void requestLiveStreamCheck(LiveStreamCallback listener) {
        this.listener = listener;
        if (System.currentTimeMillis() - lastCheckTime > refreshIntervalMs) {
            lastCheckTime = System.currentTimeMillis();
            matchControllers.load(this);
            return;
        }

        if (this.listener != null) {
            this.listener.onLiveStreamChecked(false);
        }
    }

    /**
     * A load already in flight still updates liveStreamState, but it notifies no one after this
     * call.
     */
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onControllerError(ControllerError error) {
        // Resetting to zero lets the next request retry at once instead of waiting out the
        // interval.
        lastCheckTime = 0;
        if (listener != null) {
            listener.onLiveStreamChecked(false);
        }
    }

    @Override
    public void onControllerResult() {
        if (matchControllers.getMatchCount() > 0) {
            liveStreamState = LIVE_STREAM.EXISTS;
        } else {
            liveStreamState = LIVE_STREAM.NOT_EXISTS;
        }

        if (listener != null) {
            listener.onLiveStreamChecked(true);
        }
    }

    public LIVE_STREAM getLiveStreamState() {
        return liveStreamState;
    }

    public enum LIVE_STREAM {
        UNKNOWN,
        EXISTS,
        NOT_EXISTS
    }

    public FixtureStreamController getMatchControllers() {
        return matchControllers;
    }

    /**
     * Compares ids without regard to case. Before any load, or with zero matches, the answer is
     * false.
     */
    public boolean hasMatch(String matchId) {
        if (matchControllers != null && matchControllers.getMatchCount() > 0) {
            for (int i=0; i<matchControllers.getMatchCount(); i++) {
                MatchController controller = matchControllers.createMatchController(i);
                if (controller.getMatchIdString().equalsIgnoreCase(matchId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stops at the first match whose id fits and judges only that entry's liveStreams list.
     */
    public boolean hasLiveStreams(String matchId) {
        if (matchControllers != null && matchControllers.getMatchCount() > 0) {
            for (int i=0; i<matchControllers.getMatchCount(); i++) {
                MatchController controller = matchControllers.createMatchController(i);
                if (controller.getMatchIdString().equalsIgnoreCase(matchId)) {
                    return controller.getMatch().liveStreams != null && controller.getMatch().liveStreams.size() > 0;
                }
            }
        }

        return false;
    }

    public boolean hasRadioStreams(String matchId) {
        if (matchControllers != null && matchControllers.getMatchCount() > 0) {
            for (int i=0; i<matchControllers.getMatchCount(); i++) {
                MatchController controller = matchControllers.createMatchController(i);
                if (controller.getMatchIdString().equalsIgnoreCase(matchId)) {
                    return controller.getMatch().radioStreams != null && controller.getMatch().radioStreams.size() > 0;
                }
            }
        }

        return false;
    }

    public enum StreamType {
        KAYO_STREAM,
        FREE_STREAM
    }

    /**
     * Any channel other than 2 counts as FREE_STREAM.
     */
    public static StreamType getStreamType(MatchBroadcastStream stream) {
        // Channel 2 is the KAYO channel
        if (stream.channel == 2) {
            return StreamType.KAYO_STREAM;
        }

        return StreamType.FREE_STREAM;
    }

    /**
     * Show popup for CID free streams, pass free live stream id to login popup
     */
    public static void showFreeStreamDialog(FragmentActivity startActivity, String freeLiveStreamId) {
        DialogFragment frag = (DialogFragment) CidLoginPopup.instantiate(startActivity, CidLoginPopup.class.getName());

        Bundle args = new Bundle();
        args.putString("free_live_stream_id", freeLiveStreamId);

        // Arguments the fragment already holds are kept, and the stream id is merged into them.
        if (frag.getArguments() == null) {
            frag.setArguments(args);
        } else {
            frag.getArguments().putAll(args);
        }

        CidLoginPopup.showPopup(startActivity, frag);
    }

    /**
     * Show popup for CID streams
     */
    public static void showStreamDialog(FragmentActivity startActivity) {
        DialogFragment frag = (DialogFragment) CidLoginPopup.instantiate(startActivity, CidLoginPopup.class.getName());
        CidLoginPopup.showPopup(startActivity, frag);
    }

    /**
     * Show popup for Fox Live Streams
     */
    public static void showFoxStreamDialog(FragmentActivity startActivity, String foxAssetId, String foxRegsUrl) {
        Bundle args = new Bundle();
        args.putString("fox_asset_id", foxAssetId);
        args.putString("fox_regs_url", foxRegsUrl);

        DialogFragment frag = (DialogFragment) BaseLoginPopup.instantiate(startActivity, BaseLoginPopup.class.getName(), args);
        BaseLoginPopup.showPopup(startActivity, frag);
    }

    /**
     * Open KAYO wrapper with stream id
     */
    public static void openKayoStream(FragmentActivity startActivity, String kayoStreamId) {
        KayoWrapperActivity.launch(startActivity, kayoStreamId);
    }
}
