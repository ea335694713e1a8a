/*
 * Collects the phone player's launch extras on one Intent through a chained builder, then starts
 * the screen. The video id, title, URL, replay flag and play list use keys inherited from
 * VideoPlayerActivity, while the match, series and list-item-fixed values use the keys declared
 * here. Setters may be called in any order, and a later call for the same key replaces the earlier
 * value. start must come last, because it sets the target class and launches.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;

import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.media.VideoItem;

/**
 * The phone's player screen: the full-screen player, opened through a builder from a list item or
 * a ball replay, with the rest of the list to play next.
 */
public class VideoPlayerActivityPhone extends VideoPlayerActivity {

    /**
     * These are the extra keys this subclass adds beside the ones inherited from
     * VideoPlayerActivity.
     */
    private static final String EXTRA_MATCH_ID = "match_id";
    private static final String EXTRA_SERIES_ID = "series_id";
    private static final String EXTRA_LIST_ITEM_FIXED = "list_item_fixed";

    public static class Builder {
        private final Intent intent = new Intent();

        /**
         * Copies the id, title and URL from the item in one step, so a later setVideoId changes
         * only the id.
         */
        public Builder fromMediaItem(VideoItem item) {
            intent.putExtra(EXTRA_VIDEO_ID, item.getVideoId())
                    .putExtra(EXTRA_TITLE, item.getTitle())
                    .putExtra(EXTRA_URL, item.getVideoUrl());
            return this;
        }

        public Builder setVideoId(String videoId) {
            intent.putExtra(EXTRA_VIDEO_ID, videoId);
            return this;
        }

        public Builder setBallReplay(boolean replay) {
            intent.putExtra(EXTRA_REPLAY, replay);
            return this;
        }

        public Builder setPlayListData(String playList) {
            intent.putExtra(EXTRA_PLAY_LIST, playList);
            return this;
        }

        public Builder setMatchId(String matchId) {
            intent.putExtra(EXTRA_MATCH_ID, matchId);
            return this;
        }

        public Builder setSeriesId(String seriesId) {
            intent.putExtra(EXTRA_SERIES_ID, seriesId);
            return this;
        }

        /** Keeps the list's item as it is while the video plays. */
        public Builder setListItemFixed(boolean fixed) {
            intent.putExtra(EXTRA_LIST_ITEM_FIXED, fixed);
            return this;
        }

        /**
         * The class is set here, not when the builder is made, because this is the first point
         * where a Context is available. The id passed on is whatever the last fromMediaItem or
         * setVideoId stored, or null if neither was called.
         */
        public void start(Context context) {
            intent.setClass(context, VideoPlayerActivityPhone.class);
            setCurrentVideoId(context, intent.getStringExtra(EXTRA_VIDEO_ID));
            context.startActivity(intent);
        }
    }
}
