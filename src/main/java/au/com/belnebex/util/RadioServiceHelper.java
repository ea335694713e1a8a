/*
 * Starts, toggles and follows live radio playback through StreamingRadioService. A screen first
 * binds a fragment to obtain the result receivers, then calls playRadio or tryPlayRadio. A new
 * broadcaster sends a "RadioPlay" intent with the stream details and both receivers; the
 * broadcaster already held sends "RadioToggle" instead. The service reports back through
 * RadioInfoReceiver, which copies details from each result into fields and passes them to the
 * RadioCallback.
 */
package au.com.belnebex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.service.StreamingRadioService;
import au.com.belnebex.ui.SocialConnectActivity;
import com.bralevik.common.util.OmLogger;

public class RadioServiceHelper {

    private static final String TAG = "RadioServiceHelper";

    private ResultReceiver operationReceiver;
    private RadioInfoReceiver infoReceiver;
    /**
     * Set only from service results; startRadioPlayback uses its own local match id.
     */
    private String matchId;
    private String radioName;
    private String radioStreamId;
    private FirebaseAnalyticsTracker analyticsTracker;
    private RadioCallback listener;
    private MatchController matchController;
    /**
     * Stream last started by this helper. Its broadcaster name decides between toggling and
     * starting, and it is cleared when the service reports stopped.
     */
    private RadioStream radioStream;

    public RadioServiceHelper(RadioCallback listener) {
        this.listener = listener;
    }

    private void readRadioInfo(Bundle bundle) {
        matchId = bundle.getString("MatchId");
        radioName = bundle.getString("RadioName");
        radioStreamId = bundle.getString("RadioStreamId");
    }

    private void clearRadioInfo() {
        radioStream = null;
        matchId = null;
        radioName = null;
        radioStreamId = null;
    }

    /**
     * Must run before any play call, because startRadioPlayback puts both receivers into the
     * intent and they stay null until this runs. The fragment's arguments must hold a
     * "RadioOperationReceiver" parcelable.
     */
    public void bindFragment(Fragment fragment) {
        infoReceiver = new RadioInfoReceiver(new Handler());
        operationReceiver = fragment.getArguments().getParcelable("RadioOperationReceiver");
    }

    /**
     * Ignores a null stream and sends a logged-out user to the social connect screen. Broadcaster
     * names are compared without regard to case, so "ABC" and "abc" toggle the current stream
     * instead of restarting it.
     */
    public void playRadio(Activity activity, RadioStream radioStream, MatchController matchController) {

        if (radioStream != null) {
            if (CricketApp.getAppState().isLoggedIn()) {
                if (this.radioStream != null && this.radioStream.broadcasterName != null &&
                        this.radioStream.broadcasterName.equalsIgnoreCase(radioStream.broadcasterName)) {
                    Intent intent = new Intent(activity, StreamingRadioService.class);
                    intent.setAction("RadioToggle");
                    activity.startService(intent);
                } else {
                    this.radioStream = radioStream;
                    this.matchController = matchController;
                    startRadioPlayback(activity);
                }
            } else {
                SocialConnectActivity.launch(activity, SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
            }
        }
    }

    /**
     * Any floating video is reset first, so the radio does not play alongside it. The title,
     * series id and match id come from the stored match controller, so it must be set together
     * with the stream.
     */
    private void startRadioPlayback(Activity activity) {

        CricketApp.getMediaManager().resetFloatingVideo();

        if (radioStream == null) {
            OmLogger.error(TAG, "can't test requested stream");
            return;
        }
        final String radioId = radioStream.broadcasterId;
        final String radioUrl = radioStream.androidStreamUrl;
        final String contentName = matchController.getMatchTitle();
        final String broadcastName = radioStream.broadcasterName;
        final String seriesId = matchController.getSeriesIdString();
        String matchId = matchController.getMatchIdString();

        Intent intent = new Intent(activity, StreamingRadioService.class);
        intent.setAction("RadioPlay");
        intent.putExtra("RadioStreamId", radioId);
        intent.putExtra("RadioUrl", radioUrl);
        intent.putExtra("ContentText", contentName);
        intent.putExtra("MatchId", matchId);
        intent.putExtra("RadioName", broadcastName);
        intent.putExtra("ResultReceivers", infoReceiver);
        intent.putExtra("RadioOperationReceiver", operationReceiver);
        activity.startService(intent);

        analyticsTracker = new FirebaseAnalyticsTracker(activity);
        analyticsTracker.trackMediaEventWithSeries(radioId, broadcastName, "play", "live_audio_stream", seriesId, matchId);
    }

    /**
     * Works like playRadio, except that a logged-out user stays on the current screen instead of
     * being sent to sign in.
     */
    public void tryPlayRadio(Activity activity, RadioStream radioStream, MatchController matchController) {

        if (radioStream != null) {
            if (CricketApp.getAppState().isLoggedIn()) {
                if (this.radioStream != null && this.radioStream.broadcasterName != null &&
                        this.radioStream.broadcasterName.equalsIgnoreCase(radioStream.broadcasterName)) {
                    Intent intent = new Intent(activity, StreamingRadioService.class);
                    intent.setAction("RadioToggle");
                    activity.startService(intent);
                } else {
                    this.radioStream = radioStream;
                    this.matchController = matchController;
                    startRadioPlayback(activity);
                }
            }
        }
    }

    @SuppressLint("ParcelCreator")
    private class RadioInfoReceiver extends ResultReceiver {

        public RadioInfoReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Results without data are dropped, so the callback fires only for results that carry
            // a bundle.
            if (resultData == null) {
                return;
            }

            boolean isPlaying = false;
            boolean isError = false;

            // 0: playing, 1: stopped, 2: paused, 3: buffering
            switch (resultCode) {
                case 0:
                    // Only code 0 reports isPlaying as true; stopped, paused, buffering and any
                    // other code report false.
                    readRadioInfo(resultData);
                    isPlaying = true;
                    break;
                case 1:
                    // Clearing the stream makes the next play request for the same broadcaster
                    // start afresh instead of toggling. The callback then receives null ids and a
                    // null name.
                    clearRadioInfo();
                    break;
                case 2:
                    readRadioInfo(resultData);
                    // Pauses are tracked with an empty series id because readRadioInfo reads no
                    // series from the bundle.
                    analyticsTracker.trackMediaEventWithSeries(radioStreamId, radioName, "pause", "live_audio_stream", "", matchId);
                    break;
                case 3:
                    readRadioInfo(resultData);
                    break;
            }
            if (listener != null) {
                listener.onRadioStateChanged(radioStreamId, matchId, radioName, isPlaying, isError);
            }
        }
    }

    public interface RadioCallback {
        void onRadioStateChanged(String radioStreamId, String matchId, String radioName, boolean isPlaying, boolean isError);
    }
}
