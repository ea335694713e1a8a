/*
 * Adapts a Video model to the MediaItem interface used by the list managers. Each getter reads
 * from the wrapped video, while a tag and a selection flag are kept on the item itself. Gson
 * converts between JSON and Video in both directions, through parseVideo and toJson.
 */
package au.com.belnebex.api.controller.media;

import android.text.TextUtils;

import au.com.belnebex.api.model.Video;

import com.google.gson.Gson;

public class VideoItem implements MediaItem {

    private Video video;

    private String tag;

    public VideoItem(Video video) {
        this.video = video;
    }

    /**
     * Returns null for a null or empty string instead of parsing it.
     */
    public static Video parseVideo(String json) {
        Video video = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            video = gson.fromJson(json, Video.class);
        }
        return video;
    }

    @Override
    public String getTitle() {
        return video.title;
    }

    @Override
    public String getPublishDate() {
        return video.publishDate;
    }

    @Override
    public String getDuration() {
        return video.duration;
    }

    @Override
    public String getThumbnailUrl() {
        // Prefers the video still URL and falls back to thumbnailUrl when the still URL is null or
        // empty; getImageUrl returns the same value.
        return TextUtils.isEmpty(video.videoStillUrl) ? video.thumbnailUrl : video.videoStillUrl;
    }

    @Override
    public String getImageUrl() {
        return getThumbnailUrl();
    }

    @Override
    public String getSummary() {
        return video.summary;
    }

    @Override
    public String getVideoId() {
        return video.videoId;
    }

    @Override
    public String getId() {
        return video.id;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getVideoUrl() {
        return video.videoUrl;
    }

    @Override
    public boolean isPremiumContent() {
        return video.premiumContent;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when both id and videoId match; VideoListManager.prependVideos
        // depends on this through List.contains to skip videos that are already loaded.
        if (obj != null && obj instanceof VideoItem) {
            VideoItem other = (VideoItem) obj;
            return other.getId().equals(this.getId()) && other.getVideoId().equals(this.getVideoId());
        } else {
            return false;
        }
    }

    public int getExclusivityCode() {
        // The exclusive flag is checked before premium, so a video with both flags set returns
        // 106; a missing video, or one with neither flag, returns 0.
        if (video != null) {
            if (video.isOptusExclusiveContent) {
                return 106;
            } else if (video.premiumContent) {
                return 105;
            }
        }

        return 0;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getSeriesName() {
        // Uses only the first series entry, and returns an empty string, never null, when there is
        // no video, no series list, an empty list or a blank first name.
        StringBuilder seriesName = new StringBuilder();
        if (video != null) {
            if (video.series != null && video.series.size() > 0) {
                if (!TextUtils.isEmpty(video.series.get(0).name)) {
                    seriesName.append(video.series.get(0).name);
                }
            }
        }
        return seriesName.toString();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    private boolean selected;

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(video, Video.class);
    }
}
