/*
 * A highlight-video row. setMedia stores the item and fills in the result badge, image, series,
 * time and title. When the item has no summary, it shows a reduced view with only the title and
 * image. The whole row is a single click area wired in initViews. A tap passes the stored item to
 * the listener as a video, but only when the listener is a VideoClickListener. setMedia must run
 * before any tap, because onClick uses the stored item.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class HighlightVideoListItemView extends MediaVideoItemView implements View.OnClickListener {

    private static final String TAG = "o";

    private MediaItem mediaItem;
    /**
     * Holds the title that becomes the click area's content description, which is the text
     * accessibility services read out.
     */
    private String description = "";

    private UiListener listener;


    public HighlightVideoListItemView(Context context, UiListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_highlight_video_list_item, this, true);
        // viewHelper is the inherited field. It is assigned here so the click area can be wired.
        viewHelper = new ViewBuilder(this);
        viewHelper.child(R.id.view_click).onClick(this);
    }

    @Override
    public void setMedia(MediaItem item) {
        mediaItem = item;
        if (item.getSummary() != null) {
            description = item.getTitle();
            // The colour defaults to 0 when the text is empty or not a whole number. For example,
            // "-16776961" parses, while "#FF0000" fails, is logged, and leaves the colour at 0.
            int resultColor = 0;
            if (!TextUtils.isEmpty(item.getResultColor())) {
                try {
                    resultColor = Integer.parseInt(item.getResultColor());
                } catch (NumberFormatException e) {
                    OmLogger.verbose(TAG, e.toString());
                }
            }

            setResultBadge(item.getSummary(), resultColor);
            setImage(item.getImageUrl());
            setSeriesInfo(item.getSeriesName());
            setTimeStamp(item.getPublishDate());
            setResultDetail(item.getTitle());
            // The title is used as the spoken description for the whole click area.
            viewHelper.child(R.id.view_click).findView(View.class).setContentDescription(description);
        } else {
            showResultState();
        }
    }

    private void setSeriesInfo(String seriesInfo){
        if (TextUtils.isEmpty(seriesInfo)) {
            // Null and empty values both clear the text, so text left from a previous item does
            // not stay.
            viewHelper.child(R.id.txt_series_info).text("");
        } else {
            viewHelper.child(R.id.txt_series_info).text(seriesInfo);
        }
    }

    private void setTimeStamp(String timeStamp){
        if (TextUtils.isEmpty(timeStamp)) {
            viewHelper.child(R.id.txt_media_time).text("");
        } else {
            viewHelper.child(R.id.txt_media_time).text(timeStamp);
        }
    }

    private void showResultState() {
        // Without a summary there is nothing for the badge to show, so it is hidden and only the
        // image and title are filled.
        viewHelper.child(R.id.result).gone(true);
        setImage(mediaItem.getImageUrl());
        description = mediaItem.getTitle();
        setResultDetail(description);
        viewHelper.child(R.id.view_click).findView(View.class).setContentDescription(description);
    }

    private void setResultBadge(String text, int color) {
        // The badge is hidden when its text is empty, but it is still tinted and given that text.
        viewHelper.child(R.id.result).gone(TextUtils.isEmpty(text));
        viewHelper.child(R.id.result).findView(TextView.class).getBackground().clearColorFilter();
        // MULTIPLY tints the badge background by multiplying its pixels with the result colour.
        viewHelper.child(R.id.result).findView(TextView.class).getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        viewHelper.child(R.id.result).findView(TextView.class).setText(text);
    }

    private void setResultDetail(String detail) {
        viewHelper.child(R.id.txt_media_title).findView(TextView.class).setText(detail);
    }

    private void setImage(String imageUrl) {
        FadeInNetworkImageView imageView = (FadeInNetworkImageView) viewHelper.child(R.id.img_media).getView();
        imageView.setImageUrl(imageUrl, CricketApp.getImageLoader());
        imageView.setRequestCrop(true);
        // Proportional width is switched on only when the configured API host equals
        // "staging-api.example", compared ignoring case.
        imageView.setProportionWidth(CricketApp.getConfig().getApiHost().equalsIgnoreCase("staging-api.example"));
    }

    @Override
    public void onClick(View v) {
        // Other listener types get no callback. The stored item is cast to VideoItem, so setMedia
        // must have received a VideoItem.
        if (listener instanceof VideoClickListener) {
            VideoItem video = (VideoItem) mediaItem;
            ((VideoClickListener) listener).onVideoClick(video, v);
        }
    }
}
