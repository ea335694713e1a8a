// Stand-in for the Brightcove Player SDK's view.BrightcoveExoPlayerVideoView (not served here). It
// decodes nothing: it holds the videos it is given, keeps a playhead that runs with the clock while
// playing, and emits the player events: didSetSource, videoDurationChanged and didSetVideo when a
// video is set; play/didPlay, pause/didPause, seekTo/didSeekTo; progress every 500 ms while playing
// (playheadPosition, duration); completed at the end of a video with a known duration.
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrightcoveExoPlayerVideoView extends FrameLayout {

    private static final int PROGRESS_INTERVAL_MS = 500;

    private final EventEmitter eventEmitter = new EventEmitter();
    private final Analytics analytics = new Analytics();
    private final List<Video> list = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = this::onProgressTick;
    private Video currentVideo;
    private boolean playing;
    private int position;
    private long playingSince;

    /** A default listener: runs after the others unless the event is prevented. */
    private abstract static class DefaultAction implements EventListener {
        @Default
        @Override
        public void processEvent(Event event) {
            run(event);
        }

        abstract void run(Event event);
    }

    public BrightcoveExoPlayerVideoView(Context context) {
        this(context, null);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventEmitter.on("didSetSource", new DefaultAction() {
            @Override
            void run(Event event) {
                setVideo((Video) event.properties.get("video"));
            }
        });
        eventEmitter.on("play", new DefaultAction() {
            @Override
            void run(Event event) {
                play();
            }
        });
        eventEmitter.on("pause", new DefaultAction() {
            @Override
            void run(Event event) {
                halt();
                eventEmitter.emit("didPause");
            }
        });
        eventEmitter.on("seekTo", new DefaultAction() {
            @Override
            void run(Event event) {
                position = event.getIntegerProperty("seekPosition");
                playingSince = SystemClock.uptimeMillis();
                eventEmitter.emit("didSeekTo", properties("seekPosition", position));
            }
        });
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /** The stand-in shows no media controller. */
    public void setMediaController(MediaController mediaController) {
    }

    public List<Video> getList() {
        return list;
    }

    /** Adds the video; the first one added becomes the current video. */
    public void add(Video video) {
        list.add(video);
        if (currentVideo == null) {
            eventEmitter.emit("didSetSource", properties("video", video));
        }
    }

    public void start() {
        eventEmitter.emit("play");
    }

    public void pause() {
        eventEmitter.emit("pause");
    }

    public void seekTo(int positionMs) {
        eventEmitter.emit("seekTo", properties("seekPosition", positionMs));
    }

    public void seekToLive() {
        seekTo(getDuration());
    }

    public void stopPlayback() {
        halt();
        position = 0;
        eventEmitter.emit("stop");
    }

    /** Removes all videos. */
    public void clear() {
        halt();
        list.clear();
        currentVideo = null;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The current video's duration in milliseconds; 0 when unknown. */
    public int getDuration() {
        return currentVideo == null ? 0 : currentVideo.getDuration();
    }

    public int getCurrentPosition() {
        return playing ? position + (int) (SystemClock.uptimeMillis() - playingSince) : position;
    }

    private void setVideo(Video video) {
        currentVideo = video;
        position = 0;
        eventEmitter.emit("videoDurationChanged", properties("duration", getDuration()));
        eventEmitter.emit("didSetVideo", properties("video", video));
    }

    private void play() {
        if (currentVideo == null || playing) {
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        eventEmitter.emit("didPlay");
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    private void halt() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(progressTick);
    }

    private void onProgressTick() {
        if (!playing) {
            return;
        }
        int duration = getDuration();
        if (duration > 0 && getCurrentPosition() >= duration) {
            halt();
            position = duration;
            eventEmitter.emit("progress", progress());
            eventEmitter.emit("completed");
            return;
        }
        eventEmitter.emit("progress", progress());
        // the next tick keeps to the 500 ms grid from the start of play, however late this one ran
        long played = SystemClock.uptimeMillis() - playingSince;
        handler.postAtTime(progressTick, playingSince + (played / PROGRESS_INTERVAL_MS + 1) * PROGRESS_INTERVAL_MS);
    }

    private Map<String, Object> progress() {
        Map<String, Object> properties = properties("playheadPosition", getCurrentPosition());
        properties.put("duration", getDuration());
        return properties;
    }

    private static Map<String, Object> properties(String key, Object value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        return properties;
    }
}
