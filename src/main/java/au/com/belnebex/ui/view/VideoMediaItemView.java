/*
 * Shows a video tile with title, thumbnail, relative publish time and premium label, and forwards
 * taps as video clicks. setMedia fills the text, shows a placeholder when there is no thumbnail
 * URL, stores the item, and hides the report header when the layout has one. loadImage later
 * fetches the thumbnail at a requested size. setMediaClickListener registers the view_click child,
 * so taps are handled only after it has been called.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class VideoMediaItemView extends RelativeLayout implements View.OnClickListener {

    private ViewBuilder finder;
    private UiListener mediaClickListener;
    private MediaItem media;

    public VideoMediaItemView(Context context) {
        super(context);
        // init runs before finder is assigned, so init and subclass overrides of it must not use
        // finder.
        init();
        finder = new ViewBuilder(this);
    }

    public VideoMediaItemView(Context context, UiListener uiListener) {
        this(context);
        setMediaClickListener(uiListener);
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_media, this, true);
    }

    public void setMediaClickListener(UiListener uiListener) {
        this.mediaClickListener = uiListener;
        finder.child(R.id.view_click).onClick(this);
    }

    public void setMedia(MediaItem item) {
        setTitle(item.getTitle());
        setImage(item.getThumbnailUrl());
        setTime(item.getPublishDate());
        setPremium(item.isPremiumContent());
        this.media = item;
        updateReportHeader();
    }

    private void updateReportHeader() {
        // Layouts without a report header skip this step; layouts that have one always hide it.
        if (finder.child(R.id.report_header).getView() == null) {
            return;
        }
        finder.child(R.id.report_header).gone(true);
    }

    public void setForeground(int resId) {
        finder.child(R.id.view_click).getView().setBackgroundResource(resId);
    }

    private void setTitle(String title) {
        finder.child(R.id.txt_media_title).findView(TextView.class).setText(title);
    }

    private void setImage(String url) {
        // Only the empty case is handled here; a real URL is loaded later by loadImage.
        ImageView image = (ImageView) finder.child(R.id.img_media).getView();
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(R.drawable.bg_news_article_text);
        }
    }

    public void loadImage(int sizeX, int sizeY) {
        // Uses the item stored by setMedia, so setMedia must run first. The placeholder is shown
        // when the URL is empty or the loader returns null.
        String url = media.getThumbnailUrl();
        boolean showPlaceholder = true;
        ImageView image = (ImageView) finder.child(R.id.img_media).getView();
        if (!TextUtils.isEmpty(url)) {
            Bitmap loaded = CricketApp.loadBitmap(url, sizeX, sizeY);
            if (loaded != null) {
                image.setImageBitmap(loaded);
                showPlaceholder = false;
            }
        }
        if (showPlaceholder) {
            image.setImageResource(R.drawable.bg_news_article_text);
        }
    }


    private void setTime(String articlePubDate) {
        // A null or empty date leaves the time label as it was, and a date that yields no relative
        // label hides it.
        if (!TextUtils.isEmpty(articlePubDate)) {
            String time = CommonUtils.getRelativeTimeLabel(articlePubDate);
            if (TextUtils.isEmpty(time)) {
                finder.child(R.id.txt_media_time).gone(true);
            } else {
                finder.child(R.id.txt_media_time).text(time);
                finder.child(R.id.txt_media_time).gone(false);
            }
        }
    }

    private void setPremium(boolean premium) {
        finder.child(R.id.text_premium).gone(!premium);
        // The label colour is lime on large screens and white elsewhere.
        finder.child(R.id.text_premium).textColor(getResources().getColor(CommonUtils.isLargeScreen(getContext())?R.color.tab_bg_lime:com.brightcove.ima.R.color.white));
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap is ignored. Otherwise the listener must be a VideoClickListener
        // and the stored media a VideoItem, or the casts throw ClassCastException.
        if (mediaClickListener == null) {
            return;
        }
        ((VideoClickListener)mediaClickListener).onVideoClick((VideoItem) media, v);
    }

}
