/*
 * Displays one media list item with its image, title, relative time, duration, premium badge,
 * series line and an optional match preview or report header. setMedia stores the item and runs a
 * fixed sequence of setters that fill child views through a ViewBuilder and build the
 * accessibility content description, which is applied to the click overlay last. Clicks on that
 * overlay are routed to the registered UiListener by item type. updateViews asks the app's media
 * manager whether to show the inline video placeholder.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.model.MediaState;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class MediaVideoView extends RelativeLayout implements View.OnClickListener {

    /**
     * This is read by updateVideoPlaceholder and getMediaState but never assigned in this class,
     * so the placeholder logic is skipped while it is null.
     */
    protected MediaState mediaState;
    protected MediaItem media;
    protected ViewBuilder binder;
    /**
     * setTime fills this first, and updateReportHeader replaces it when the layout has a report
     * header.
     */
    protected String contentDescription;
    private String formattedTime;
    private UiListener mediaClickListener;

    public MediaVideoView(Context context) {
        super(context);
        inflateLayout();
        binder = new ViewBuilder(this);
    }

    /**
     * Chains to the one-argument constructor first, so the binder exists before the click listener
     * is wired to it.
     */
    public MediaVideoView(Context context, UiListener listener) {
        this(context);
        setMediaClickListener(listener);
    }

    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        binder = new ViewBuilder(this);
    }

    public MediaVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        binder = new ViewBuilder(this);
    }

    /**
     * Runs before binder is created, so an override must not use binder.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_media_list_item, this, true);
    }

    public void setMediaClickListener(UiListener listener) {
        this.mediaClickListener = listener;
        binder.child(R.id.view_click).onClick(this);
    }

    /**
     * media must be non-null. setTime must run before updateReportHeader, because the header
     * description reuses formattedTime. The description is applied only after both have run.
     */
    public void setMedia(MediaItem media) {
        this.media = media;
        setTitle(media.getTitle());
        setImage(media.getImageUrl());
        setTime(media.getPublishDate());
        setVideoIconHidden(media.isVideoIconHidden());
        setDuration(media.getDuration());
        setPremium(media.isPremiumContent());
        updateReportHeader();
        updateViews();
        setSeriesDescription(media.getSeriesName());

        binder.child(R.id.view_click).findView(View.class).setContentDescription(contentDescription);
    }

    /**
     * Returns early when the layout lacks a report header. For a wrapped item titled Final with
     * time 2h ago, the description is the match report string followed by ",Final,2h ago". Items
     * that are neither previewed nor wrapped get only the title and time.
     */
    private void updateReportHeader() {
        if (binder.child(R.id.report_header).getView() == null) {
            return;
        }
        if (media.isMatchPreviewed() || media.isMatchWrapped()) {
            binder.child(R.id.report_header).gone(false);
            if (media.isMatchWrapped()) {
                binder.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_orange));

                binder.child(R.id.report_header).textResource(R.string.match_report);
                contentDescription = String.format("%s,%s,%s", getResources().getString(R.string.match_report), media.getTitle(),
                        (!TextUtils.isEmpty(formattedTime) ? formattedTime : ""));
            } else {
                binder.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_green));
                binder.child(R.id.report_header).textResource(R.string.match_preview);
                contentDescription = String.format("%s,%s,%s", getResources().getString(R.string.match_preview), media.getTitle(), (!TextUtils
                        .isEmpty(formattedTime) ? formattedTime : ""));
            }
        } else {
            binder.child(R.id.report_header).gone(true);
            contentDescription = String.format("%s,%s", media.getTitle(), (!TextUtils.isEmpty(formattedTime) ? formattedTime : ""));
        }
    }

    /**
     * A non-empty duration is shown only after CommonUtils.formatDuration, and a null or empty
     * value hides the view.
     */
    private void setDuration(String duration) {
        if (binder.child(R.id.txt_media_duration).getView() == null) {
            return;
        }
        TextView durationView = binder.child(R.id.txt_media_duration).findView(TextView.class);
        if (durationView != null) {
            if (!TextUtils.isEmpty(duration)) {
                durationView.setVisibility(VISIBLE);
                duration = CommonUtils.formatDuration(duration);
                durationView.setText(duration);
            } else {
                durationView.setVisibility(GONE);
            }
        }
    }

    public void setForeground(int res) {
        binder.child(R.id.view_click).getView().setBackgroundResource(res);
    }

    private void setTitle(String title) {
        binder.child(R.id.txt_media_title).findView(TextView.class).setText(title);
    }

    private void setSeriesDescription(String seriesDescription) {
        if (TextUtils.isEmpty(seriesDescription))
            binder.child(R.id.txt_series_info).gone(true);
        else {
            binder.child(R.id.txt_series_info).gone(false);
            binder.child(R.id.txt_series_info).text(seriesDescription);
        }
    }

    /**
     * The image is cropped. Proportional width is switched on only when the configured API host
     * equals the given host name, ignoring case.
     */
    protected void setImage(String url) {
        FadeInNetworkImageView image = (FadeInNetworkImageView) binder.child(R.id.img_media).getView();
        image.setImageUrl(url, CricketApp.getImageLoader());
        image.setRequestCrop(true);
        if (CricketApp.getConfig().getApiHost().equalsIgnoreCase("uat-api.example"))
            image.setProportionWidth(true);
        else
            image.setProportionWidth(false);
    }

    /**
     * The relative label is cached in formattedTime for updateReportHeader. An empty date, or a
     * label that formats to empty, leaves the description as the title alone.
     */
    private void setTime(String iso8601Date) {
        TextView timeView = binder.child(R.id.txt_media_time).findView(TextView.class);
        if (!TextUtils.isEmpty(iso8601Date) && timeView != null) {
            timeView.setVisibility(VISIBLE);
            formattedTime = CommonUtils.getRelativeTimeLabel(iso8601Date);
            if (!TextUtils.isEmpty(formattedTime)) {
                timeView.setText(formattedTime);
                contentDescription = String.format("%s,%s", media.getTitle(), formattedTime);
            } else {
                timeView.setVisibility(GONE);
                contentDescription = media.getTitle();
            }
        } else {
            contentDescription = media.getTitle();
        }
    }

    protected void setVideoIconHidden(boolean hidden) {
        binder.child(R.id.img_video_icon).gone(!hidden);
    }

    /**
     * The badge is gone for non-premium items, and its colour is lime on large screens and white
     * elsewhere.
     */
    private void setPremium(boolean premium) {
        binder.child(R.id.text_premium).gone(!premium);
        binder.child(R.id.text_premium).textColor(
                getResources().getColor(CommonUtils.isLargeScreen(getContext()) ? R.color.tab_bg_lime : R.color.white));
    }

    /**
     * The placeholder is hidden first. It is shown only when this item's video id matches the
     * media manager's current id and the player is not hidden; an empty id on either side keeps it
     * hidden.
     */
    protected void updateViews() {
        if (binder.child(R.id.video_place_holder).getView() == null) {
            return;
        }
        binder.child(R.id.video_place_holder).gone(true);
        String curId = CricketApp.getMediaManager().getCurrentVideoId();
        String mediaId = media.getVideoId();
        if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(curId)) {
            if (curId.contentEquals(mediaId) && !CricketApp.getMediaManager().isHidden()) {
                binder.child(R.id.video_place_holder).gone(false);
            }
        }
        updateVideoPlaceholder();
    }

    /**
     * With STATE_NONE, the container is emptied and both it and the click overlay are shown. In
     * any other state, the overlay stays visible only while the container holds no child view.
     */
    protected void updateVideoPlaceholder() {
        FrameLayout frame = binder.child(R.id.videoViewContainer).findView(FrameLayout.class);
        if (frame != null && mediaState != null) {
            if (mediaState.getState() == MediaState.STATE_NONE) {
                frame.removeAllViews();
                binder.child(R.id.view_click).gone(false);
                binder.child(R.id.videoViewContainer).gone(false);
            } else {
                if (frame.getChildCount() == 0) {
                    binder.child(R.id.view_click).gone(false);
                } else {
                    binder.child(R.id.view_click).gone(true);
                }
            }
        }
    }

    /**
     * Videos go to a VideoClickListener and news articles to a MediaItemListener. Any other
     * pairing, or no listener, does nothing.
     */
    @Override
    public void onClick(View view) {
        if (mediaClickListener == null) {
            return;
        }
        if (mediaClickListener instanceof VideoClickListener && (media instanceof VideoItem)) {
            ((VideoClickListener) mediaClickListener).onVideoClick((VideoItem) media, this);
        }
        if (mediaClickListener instanceof MediaItemListener && (media instanceof NewsArticleItem)) {
            ((MediaItemListener) mediaClickListener).onMediaItemClick((NewsArticleItem) media);
        }
    }

    public MediaState getMediaState() {
        return mediaState;
    }


    public MediaItem getMedia() {
        return media;
    }
}
