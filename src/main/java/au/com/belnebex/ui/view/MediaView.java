/*
 * Binds one MediaItem to an inflated list row. setMedia pushes the item's title, image, relative
 * time, live icon, duration, premium label, report header, now-playing placeholder and series name
 * into child views, each looked up through a ViewBuilder. setTime must run before
 * updateReportHeader, because both write the shared contentDescription field and the header step
 * reads formattedTime. The final description is set on the click overlay. Taps on that overlay
 * reach onClick, which passes the bound item on only when the listener and item types pair up as
 * video or news article.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class MediaView extends RelativeLayout implements View.OnClickListener {

    /**
     * Wraps this view and serves every child lookup in the class, so it must be set before any
     * setter runs.
     */
    private ViewBuilder viewFinder;
    /**
     * Null until setMediaClickListener is called; while it is null, onClick returns at once.
     */
    private UiListener mediaClickListener;
    /**
     * The item from the last setMedia call; onClick casts it, and several private setters read it
     * directly.
     */
    private MediaItem media;
    /**
     * The relative time label from the last setTime, or null when the item had no date or no time
     * view; updateReportHeader reads it.
     */
    private String formattedTime;
    /**
     * setTime builds it first, updateReportHeader may replace it, and setMedia applies it to the
     * click overlay last.
     */
    private String contentDescription;

    public MediaView(Context context) {
        super(context);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    public MediaView(Context context, UiListener mediaClickListener) {
        // Delegates first so viewFinder exists before setMediaClickListener registers the click
        // handler through it.
        this(context);
        this.setMediaClickListener(mediaClickListener);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
    }

    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_media_list_item, this, true);
    }

    public void setMediaClickListener(UiListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
        // Only the view_click child gets the handler, not the whole row.
        viewFinder.child(R.id.view_click).onClick(this);
    }

    /**
     * Expects a non-null item. Each step sets or hides its own child view, so a reused row does
     * not keep the previous item's values.
     */
    public void setMedia(MediaItem media) {
        this.media = media;
        setTitle(media.getTitle());
        setImage(media.getImageUrl());
        setTime(media.getPublishDate());
        setVideoIconVisible(media.isLive());
        setDuration(media.getDuration());
        setPremiumVisible(media.isFree());

        //wrap article needs a different header
        updateReportHeader();
        updateVideoPlaceholder();
        setSeriesDescription(media.getSeriesName());

        // Runs last so the description includes any header rewrite. For example, a wrapped match
        // with title A and time B gives the match_report string, A and B joined by commas.
        viewFinder.child(R.id.view_click).findView(View.class).setContentDescription(contentDescription);
    }

    private void updateReportHeader() {
        // Layouts without a report header keep the description that setTime built.
        if (viewFinder.child(R.id.report_header).getView() == null) return;
        // When both flags are true, the wrapped branch is chosen, because isMatchWrapped is tested
        // first inside the else branch.
        if (!media.isMatchPreviewed() && !media.isMatchWrapped()) { //not match report
            viewFinder.child(R.id.report_header).gone(true);
            // With no time label the format still adds the separator, so title A gives "A,".
            contentDescription = String.format("%s,%s", media.getTitle(), !TextUtils.isEmpty(formattedTime) ? formattedTime : "");
        } else {
            viewFinder.child(R.id.report_header).gone(false);
            if (media.isMatchWrapped()) {
                viewFinder.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_orange));
                viewFinder.child(R.id.report_header).textResource(R.string.match_report);
                contentDescription = String.format("%s,%s,%s", getResources().getString(R.string.match_report),
                        media.getTitle(), !TextUtils.isEmpty(formattedTime) ? formattedTime : "");
            } else {
                viewFinder.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_green));
                viewFinder.child(R.id.report_header).textResource(R.string.match_preview);
                contentDescription = String.format("%s,%s,%s", getResources().getString(R.string.match_preview),
                        media.getTitle(), !TextUtils.isEmpty(formattedTime) ? formattedTime : "");
            }
        }
    }

    private void setDuration(String duration) {
        // Returns early for layouts that lack the duration view.
        if (viewFinder.child(R.id.txt_media_duration).getView() == null) return;
        TextView txtDuration = viewFinder.child(R.id.txt_media_duration).findView(TextView.class);
        if (txtDuration != null) {
            // A non-empty raw value is passed through CommonUtils.formatDuration before display; a
            // null or empty value hides the label.
            if (!TextUtils.isEmpty(duration)) {
                txtDuration.setVisibility(VISIBLE);
                duration = CommonUtils.formatDuration(duration);
                txtDuration.setText(duration);
            } else {
                txtDuration.setVisibility(GONE);
            }
        }
    }


    /**
     * Sets resId as the background of the click overlay child, not of this layout.
     */
    public void setForeground(int resId) {
        viewFinder.child(R.id.view_click).getView().setBackgroundResource(resId);
    }

    private void setTitle(String title) {
        // Assumes the inflated layout contains a TextView with the id txt_media_title.
        TextView txtTitle = viewFinder.child(R.id.txt_media_title).findView(TextView.class);
        txtTitle.setText(title);
    }

    private void setSeriesDescription(String seriesDescription) {
        // A null or empty series name passes true to gone(), so a reused row does not show the
        // previous series.
        if (TextUtils.isEmpty(seriesDescription)) {
            viewFinder.child(R.id.txt_series_info).gone(true);
        } else {
            viewFinder.child(R.id.txt_series_info).gone(false);
            viewFinder.child(R.id.txt_series_info).text(seriesDescription);
        }
    }

    private void setImage(String imgUrl) {
        // The cast requires img_media to be a FadeInNetworkImageView.
        FadeInNetworkImageView imgView = (FadeInNetworkImageView) viewFinder.child(R.id.img_media).getView();
        imgView.setImageUrl(imgUrl, CricketApp.getImageLoader());
        imgView.setRequestCrop(true);
        // The proportional-width flag is true only when the configured host equals this fixed
        // name, ignoring case.
        imgView.setProportionWidth(CricketApp.getConfig().getHost().equalsIgnoreCase("test-server.example"));
    }

    /**
     * This is the first writer of contentDescription: "title,time" when a time label comes back,
     * else the bare title. Without a date the time view is hidden and formattedTime cleared, so a
     * recycled view keeps no earlier item's time.
     */
    private void setTime(String date) {

        // txtTime is null-checked. When it is null, the else branch still clears formattedTime and
        // resets the description.
        TextView txtTime = viewFinder.child(R.id.txt_media_time).findView(TextView.class);
        if(!TextUtils.isEmpty(date) && txtTime != null) {
            txtTime.setVisibility(VISIBLE);
            formattedTime = CommonUtils.getRelativeTimeLabel(date);


            // If a date yields an empty label, the view is hidden and formattedTime stays empty
            // rather than null.
            if (!TextUtils.isEmpty(formattedTime)) {
                txtTime.setText(formattedTime);
                contentDescription = String.format("%s,%s", media.getTitle(), formattedTime);
            } else {
                txtTime.setVisibility(GONE);
                contentDescription = media.getTitle();
            }

        } else {
            // Cleared so updateReportHeader cannot reuse a time from an earlier item.
            formattedTime = null;
            if (txtTime != null) txtTime.setVisibility(GONE);
            contentDescription = media.getTitle();
        }
    }

    protected void setVideoIconVisible(boolean isLive) {
        // Depends only on isLive: gone() receives true when the item is not live.
        viewFinder.child(R.id.img_video_icon).gone(!isLive);
    }

    private void setPremiumVisible(boolean isFree) {
        // gone() receives true when isFree() is false. The text is lime on large screens and white
        // otherwise.
        viewFinder.child(R.id.text_premium).gone(!isFree);
        viewFinder.child(R.id.text_premium).textColor(getResources().getColor(CommonUtils.isLargeScreen(getContext()) ? R.color.tab_bg_lime : com.brightcove.ima.R.color.white));

    }

    private void updateVideoPlaceholder() {
        // Layouts without a placeholder skip this step. Otherwise the placeholder is reset on
        // every bind before the check below.
        if (viewFinder.child(R.id.video_place_holder).getView() == null) {
            return;
        } else {
            viewFinder.child(R.id.video_place_holder).gone(true);
        }

        final String currentVideoId = CricketApp.getMediaManager().getCurrentVideoId();
        final String mediaVideoId = media.getVideoId();
        // Shown only when neither id is empty, the ids match, and the media manager reports that a
        // video is playing.
        if (!TextUtils.isEmpty(mediaVideoId) && !TextUtils.isEmpty(currentVideoId) && currentVideoId.contentEquals(mediaVideoId) && CricketApp.getMediaManager().isVideoPlaying()) {
            viewFinder.child(R.id.video_place_holder).gone(false);
        }
    }

    @Override
    public void onClick(View v) {
        if(mediaClickListener == null) return;
        // These are two separate ifs, not an else-if chain. Any other listener and item
        // combination gives no callback.
        if (mediaClickListener instanceof VideoClickListener && media instanceof VideoItem) {
            ((VideoClickListener)mediaClickListener).onVideoClick((VideoItem)media, this);
        }
        if (mediaClickListener instanceof MediaItemListener && media instanceof NewsArticleItem) {
            ((MediaItemListener)mediaClickListener).onMediaItemClick((NewsArticleItem)media);
        }
    }
}
