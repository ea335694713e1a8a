package au.com.belnebex.api.controller.media;

import android.text.TextUtils;

/**
 * A news article or a video as lists show it. Members only one kind has answer a neutral value
 * for the other kind.
 */
public interface MediaItem {

    String getId();

    String getTitle();

    String getSubtitle();

    String getSummary();

    String getPublishDate();

    String getSeriesName();

    boolean isLive();

    String getTag();

    void setTag(String tag);

    default String getDuration() {
        return null;
    }

    default String getThumbnailUrl() {
        return null;
    }

    default String getVideoId() {
        return null;
    }

    default String getVideoUrl() {
        return null;
    }

    default boolean isAvailable() {
        return false;
    }

    default boolean isPremiumContent() {
        return false;
    }

    default boolean isFree() {
        return false;
    }

    default void setSelected(boolean selected) {
    }

    default String getImageUrl() {
        return null;
    }

    default String getSlug() {
        return null;
    }

    default boolean isVideo() {
        return false;
    }

    default String getBadge() {
        return null;
    }

    default boolean isMatchWrapped() {
        return false;
    }

    default boolean isMatchPreviewed() {
        return false;
    }

    default void setHighlighted(boolean highlighted) {
    }

    default String getAuthor() {
        return null;
    }

    /**
     * The colour of a highlight's result badge, as a decimal integer string; null when it has none.
     */
    default String getResultColor() {
        return null;
    }

    /**
     * True for items with no video to play.
     */
    default boolean isVideoIconHidden() {
        return TextUtils.isEmpty(getVideoId());
    }
}
