/*
 * Launches full-screen playback through a set of start overloads that pack their arguments into
 * intent extras and record the chosen video id in a static field that lists read back. onCreate
 * builds a VideoPlayerView, applies any resume position handed over in
 * CricketApp.savedVideoPosition and loads the video from the extras. It then registers
 * GrowOnFirstLayoutListener, which calls growFromOrigin once after the first layout. onPause
 * pauses the player and onDestroy releases it.
 */
package au.com.belnebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.view.VideoPlayerView;

/**
 * Plays one video, replay or live stream full screen in a {@link VideoPlayerView}, growing out of
 * the point on screen that was tapped.
 */
public class VideoPlayerActivity extends BaseActivity {

    protected static final String EXTRA_VIDEO_ID = "video_id";
    protected static final String EXTRA_TITLE = "title";
    protected static final String EXTRA_LIVE = "is_live";
    protected static final String EXTRA_URL = "video_url";
    protected static final String EXTRA_CHANNEL = "channel";
    protected static final String EXTRA_REPLAY = "ball_replay";
    protected static final String EXTRA_PLAY_LIST = "play_list";
    protected static final String EXTRA_ORIGIN = "origin";

    /** The video last chosen in a list, which the lists mark as playing. */
    private static String currentVideoId;

    private VideoPlayerView videoPlayer;

    /**
     * Passes an empty title and URL, channel 0, no replay, no play list and a null origin, so the
     * player opens at full size without the grow animation.
     */
    public static void start(Context context, String videoId) {
        start(context, videoId, "", false, "", 0, false, null, null);
    }

    public static void start(Context context, String videoId, String title, boolean isLive, String url, int channel, Point origin) {
        start(context, videoId, title, isLive, url, channel, false, null, origin);
    }

    public static void start(Context context, String videoId, String title, boolean isLive, String url, int channel, boolean replay, Point origin) {
        start(context, videoId, title, isLive, url, channel, replay, null, origin);
    }

    public static void start(Context context, String videoId, String title, boolean isLive, String url, int channel,
                             boolean replay, String playList, Point origin) {
        Intent intent = new Intent(context, VideoPlayerActivity.class)
                .putExtra(EXTRA_VIDEO_ID, videoId)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_LIVE, isLive)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_CHANNEL, channel)
                .putExtra(EXTRA_REPLAY, replay)
                .putExtra(EXTRA_PLAY_LIST, playList)
                .putExtra(EXTRA_ORIGIN, origin);
        // Set before startActivity, so a list that checks getCurrentVideoId while the activity is
        // opening already marks this video as playing.
        currentVideoId = videoId;
        context.startActivity(intent);
    }

    /**
     * The context argument is not used; only the static id changes.
     */
    public static void setCurrentVideoId(Context context, String videoId) {
        currentVideoId = videoId;
    }

    public static String getCurrentVideoId() {
        return currentVideoId;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayer = new VideoPlayerView(this);
        setContentView(videoPlayer);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Zero means no position was handed over, so the player keeps its own start.
        if (CricketApp.savedVideoPosition != 0) {
            videoPlayer.setStartPosition(CricketApp.savedVideoPosition);
        }
        // Only the id, live and replay extras reach the player; the title goes to setTitle, and
        // the URL, channel and play list are not read in this class.
        videoPlayer.loadVideoWithOptions(getIntent().getStringExtra(EXTRA_VIDEO_ID),
                getIntent().getBooleanExtra(EXTRA_LIVE, false), true, 0,
                getIntent().getBooleanExtra(EXTRA_REPLAY, false));
        // The animation waits for the first layout because the pivot and the scale apply to a view
        // that already has its size.
        videoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new GrowOnFirstLayoutListener(this, videoPlayer));
    }

    @Override
    protected void onPause() {
        videoPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        super.onDestroy();
    }

    /** After the first layout the player grows out of the tapped point. */
    static void growFromOrigin(VideoPlayerActivity activity, View layout) {
        // A null origin, as the one-argument start gives, leaves the player at full size with no
        // animation.
        Point origin = activity.getIntent().getParcelableExtra(EXTRA_ORIGIN);
        if (origin != null) {
            // The pivot stays fixed while the view scales, so an origin of (100, 400) keeps that
            // pixel in place as the player grows from 0 to full size over 250 ms.
            layout.setPivotX(origin.x);
            layout.setPivotY(origin.y);
            layout.setScaleX(0f);
            layout.setScaleY(0f);
            layout.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        }
    }
}
