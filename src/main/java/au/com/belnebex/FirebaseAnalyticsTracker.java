/*
 * Sends screen views, media playback events and ad events to Firebase Analytics. Each screen
 * method first sets the current screen on the given activity. It then logs a "viewed_screen" event
 * whose bundle carries screen_name plus whichever match, series, team or player fields that method
 * takes, so all screen views share one event name and differ only in their parameters. Media
 * methods log "video_audio_event" and ad playback logs "video_ad_event", and none of these set the
 * current screen. Several methods also print their values and the stored Gigya AVS id to the debug
 * log, but that id is never put into an event bundle.
 */
package au.com.belnebex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import au.com.belnebex.account.AppPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsTracker {

	/**
	 * Log tag shared by every debug line in this class.
	 */
	public final static String TAG = "au.com.belnebex.d";

	private FirebaseAnalytics analytics;

	/**
	 * Obtains the FirebaseAnalytics instance once, and every track call reuses it.
	 */
	public FirebaseAnalyticsTracker(Context context){
		analytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * Logs the smallest viewed_screen event, carrying only screen_name. Passing null as the class
	 * override leaves the screen class to the SDK's default, the activity's class.
	 */
	public void trackScreen(Activity activity, String screenId, String screenName) {
		analytics.setCurrentScreen(activity, screenName, null);
		Log.d(TAG, "screen_name:: " + screenName);
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		analytics.logEvent("viewed_screen", bundle);
	}

	/**
	 * Same event as trackScreen with four extra match parameters. A null argument is stored as a
	 * null value in the bundle rather than being left out.
	 */
	public void trackMatchScreen(Activity activity, String screenName, String series, String matchName, String matchId, String matchStatus) {
		analytics.setCurrentScreen(activity, screenName, null);
		Log.d(TAG, "screen_name:: " + screenName);
		Log.d(TAG, "series:: " + series);
		Log.d(TAG, "match_name:: " + matchName);
		Log.d(TAG, "match_id:: " + matchId);
		Log.d(TAG, "match_status:: " + matchStatus);
		// AppPreferences is looked up through the CricketApp instance on each call, and the id is
		// only printed.
		Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId());
		Log.d(TAG, "------------------------------------------------------------\n");
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		bundle.putString("series", series);
		bundle.putString("match_name", matchName);
		bundle.putString("match_id", matchId);
		bundle.putString("match_status", matchStatus);
		analytics.logEvent("viewed_screen", bundle);
	}

	public void trackSeriesScreen(Activity activity, String screenName, String series) {
		analytics.setCurrentScreen(activity, screenName, null);
		Log.d(TAG, "screen_name:: " + screenName);
		Log.d(TAG, "series:: " + series);
		Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId());
		Log.d(TAG, "------------------------------------------------------------\n");
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		bundle.putString("series", series);
		analytics.logEvent("viewed_screen", bundle);
	}

	/**
	 * Team screens carry series and team on top of screen_name.
	 */
	public void trackTeamScreen(Activity activity, String screenName, String series, String team) {
		analytics.setCurrentScreen(activity, screenName, null);
		Log.d(TAG, "screen_name:: " + screenName);
		Log.d(TAG, "series:: " + series);
		Log.d(TAG, "team:: " + team);
		Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId());
		Log.d(TAG, "------------------------------------------------------------\n");
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		bundle.putString("series", series);
		bundle.putString("team", team);
		analytics.logEvent("viewed_screen", bundle);
	}

	/**
	 * Player screens carry team and player, with no series parameter.
	 */
	public void trackPlayerScreen(Activity activity, String screenName, String team, String player) {
		analytics.setCurrentScreen(activity, screenName, null);
		Log.d(TAG, "screen_name:: " + screenName);
		Log.d(TAG, "team:: " + team);
		Log.d(TAG, "player:: " + player);
		Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId());
		Log.d(TAG, "------------------------------------------------------------\n");
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		bundle.putString("team", team);
		bundle.putString("player", player);
		analytics.logEvent("viewed_screen", bundle);
	}

    /**
     * Sends a playback event with id, name, status, streaming type, media length and play length.
     * Lengths are passed on as the caller's strings with no conversion.
     */
    public void trackMediaEvent(String mediaId, String mediaName, String mediaType, String mediaStatus, String streamingType, String mediaLength, String playLength){
		Log.d(TAG, "mediaId:: " + mediaId);
		Log.d(TAG, "mediaName:: " + mediaName);
		Log.d(TAG, "mediaStatus:: " + mediaStatus);
		Log.d(TAG, "streamingType:: " + streamingType);
		Log.d(TAG, "mediaLength:: " + mediaLength);
		Log.d(TAG, "playLength:: " + playLength);
		Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId());
		Log.d(TAG, "------------------------------------------------------------\n");
		Bundle bundle = new Bundle();
		bundle.putString("media_id", mediaId);
		bundle.putString("media_name", mediaName);
		bundle.putString("media_status", mediaStatus);
		bundle.putString("streaming_type", streamingType);
		bundle.putString("media_length", mediaLength);
		bundle.putString("play_length", playLength);
		analytics.logEvent("video_audio_event", bundle);
	}

    /**
     * Sends the same event name with five media fields and prints nothing to the log.
     */
    public void trackMediaEventDetailed(String mediaId, String mediaName, String mediaType, String mediaStatus, String streamingType, String mediaLength, String playLength, String player){
		Bundle bundle = new Bundle();
		bundle.putString("media_id", mediaId);
		bundle.putString("media_name", mediaName);
		bundle.putString("media_status", mediaStatus);
		bundle.putString("streaming_type", streamingType);
		bundle.putString("media_length", mediaLength);
		analytics.logEvent("video_audio_event", bundle);
	}

    /**
     * Ties a playback event to a series and match instead of a name and length, under the same
     * event name. Reports on video_audio_event therefore see events with differing parameter sets.
     */
    public void trackMediaEventWithSeries(String mediaId, String mediaName, String mediaStatus, String streamingType, String series, String matchId){
		Bundle bundle = new Bundle();
		bundle.putString("media_id", mediaId);
		bundle.putString("series", series);
		bundle.putString("media_status", mediaStatus);
		bundle.putString("streaming_type", streamingType);
		bundle.putString("match_id", matchId);
		analytics.logEvent("video_audio_event", bundle);
	}

	/**
	 * Puts the five media fields and the three ad fields into one video_ad_event bundle. Duration
	 * and the supported flag stay strings as given.
	 */
	public void trackAdEvent(String adPlaybackStatus, String adPlaybackDuration, String adSupported, String mediaId, String mediaName, String mediaType, String mediaStatus, String streamingType, String mediaLength) {
		Log.d(TAG, "ad_playback_status:: " + adPlaybackStatus);
		Log.d(TAG, "ad_playback_duration:: " + adPlaybackDuration);
		Log.d(TAG, "adSupported:: " + adSupported);
		Log.d(TAG, "mediaId:: " + mediaId);
		Log.d(TAG, "mediaName:: " + mediaName);
		Log.d(TAG, "mediaStatus:: " + mediaStatus);
		Log.d(TAG, "streamingType:: " + streamingType);
		Log.d(TAG, "mediaLength:: " + mediaLength);
		Log.d(TAG, "cricket_id:: " + AppPreferences.getInstance(CricketApp.getInstance()).getGigyaAvsId());
		Log.d(TAG, "------------------------------------------------------------\n");
		Bundle bundle = new Bundle();
		bundle.putString("media_id", mediaId);
		bundle.putString("media_name", mediaName);
		bundle.putString("media_status", mediaStatus);
		bundle.putString("streaming_type", streamingType);
		bundle.putString("media_length", mediaLength);
		bundle.putString("ad_playback_status", adPlaybackStatus);
		bundle.putString("ad_playback_duration", adPlaybackDuration);
		bundle.putString("ad_supported", adSupported);
		analytics.logEvent("video_ad_event", bundle);
	}
}
