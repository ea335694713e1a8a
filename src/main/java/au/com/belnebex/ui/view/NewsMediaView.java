/*
 * Binds a MediaItem into a news card with title, time, premium badge, report header, featured
 * label and author, and loads its image separately through loadImage. setMedia assigns the media
 * field only after the setters that use the argument, because the header, featured and author
 * steps read that field. The report header is set twice: first from the preview and wrap flags,
 * then again by updateFeatured, which forces it visible for featured or exclusive tags. Taps on
 * the row area go to the listener as a NewsArticleItem.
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
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class NewsMediaView extends RelativeLayout implements View.OnClickListener{

    private ViewBuilder viewHelper;
    private MediaItem media;
    private UiListener mediaClickListener;

    public NewsMediaView(Context context) {
        super(context);
        // Inflates before creating viewHelper so that the helper can find the layout's children.
        initViews();
        viewHelper = new ViewBuilder(this);
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_news_media, this, true);
    }

    public void setMediaClickListener(UiListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
        viewHelper.child(R.id.view_click).onClick(this);
    }

    public void setMedia(MediaItem mediaItem) {
        setTitle(mediaItem.getTitle());
        setImage(mediaItem.getImageUrl());
        setTime(mediaItem.getPublishDate());
        setPremium(mediaItem.isVideo());
        // Must come before updateReportHeader, updateFeatured and updateAuthor, which all read
        // media.
        media=mediaItem;
        updateReportHeader(false);
        // Always hides the summary, since an empty string is passed.
        setSummary("");
        updateFeatured();
        updateAuthor();
    }


    private void updateReportHeader(boolean showHeader) {
        if(viewHelper.child(R.id.report_header).getView() == null) {
            return;
        }
        if (!media.isMatchPreviewed() && !media.isMatchWrapped()) {
            viewHelper.child(R.id.report_header).gone(true);
        }else {
            viewHelper.child(R.id.report_header).gone(false);
            if(media.isMatchWrapped()) {
                viewHelper.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_orange));
                viewHelper.child(R.id.report_header).textResource(R.string.match_report);
            } else {
                viewHelper.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_green));
                viewHelper.child(R.id.report_header).textResource(R.string.match_preview);
            }
        }
        // When this makes a hidden header visible, no text or colour is set in this call.
        if(showHeader){
            viewHelper.child(R.id.report_header).gone(false);
        }
    }


    public void setForeground(int foreground) {
        viewHelper.child(R.id.view_click).getView().setBackgroundResource(foreground);
    }

    private void setTitle(String title) {
        viewHelper.child(R.id.txt_media_title).findView(TextView.class).setText(title);
    }

    public void updateFeatured() {
        // The tag must not be null. Only the exact "news/feature" tag shows the featured label,
        // while "news/exclusive" only forces the report header.
        boolean isFeatured = media.getTag().contentEquals("news/feature");
        viewHelper.child(R.id.txt_featured).gone(!isFeatured);

        boolean isExclusive = media.getTag().contentEquals("news/exclusive");
        isFeatured |= isExclusive;
        updateReportHeader(isFeatured);
    }

    public void updateAuthor()
    {
        boolean isAuthor= !TextUtils.isEmpty(media.getAuthor());
        // Both conditions are evaluated; the author is shown only when it is non-empty and the
        // layout has the view.
        if(isAuthor & viewHelper.child(R.id.txt_author).getView() != null)
        {
            viewHelper.child(R.id.txt_author).gone(false);
            viewHelper.child(R.id.txt_author).text(media.getAuthor());
        }
        else{
            viewHelper.child(R.id.txt_author).gone(true);
        }


    }

    public void setSummary(String summaryText){
        if(TextUtils.isEmpty(summaryText)) {
            viewHelper.child(R.id.txt_media_summary).gone(true);
        } else {
            viewHelper.child(R.id.txt_media_summary).gone(false);
            viewHelper.child(R.id.txt_media_summary).text(summaryText);
        }
    }

    private void setImage(String url) {
        ImageView imageView = (ImageView) viewHelper.child(R.id.img_media).getView();
        // Only the placeholder for an empty URL is set here; a real image waits for loadImage.
        if(TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.bg_news_article_text);
        }
    }

    /**
     * Requires setMedia first. Decodes the image at the given size through CricketApp.loadBitmap
     * and falls back to the text placeholder when the URL is empty or no bitmap comes back.
     */
    public void loadImage(int width, int height) {
        String url = media.getImageUrl();
        boolean error = true;
        ImageView imageView = (ImageView) viewHelper.child(R.id.img_media).getView();
        if(!TextUtils.isEmpty(url)) {
            Bitmap bitmap = CricketApp.loadBitmap(url, width, height);
            if(bitmap != null) {
                error = false;
                imageView.setImageBitmap(bitmap);
            }
        }
        if(error) {
            imageView.setImageResource(R.drawable.bg_news_article_text);
        }
    }

    private void setTime(String publishTime) {
        // With an empty publish time the time view is left unchanged; an empty label hides it.
        if(!TextUtils.isEmpty(publishTime)) {
            String timeText = CommonUtils.getRelativeTimeLabel(publishTime);
            if(TextUtils.isEmpty(timeText)) {
                viewHelper.child(R.id.txt_media_time).gone(true);
            } else {
                viewHelper.child(R.id.txt_media_time).text(timeText);
                viewHelper.child(R.id.txt_media_time).gone(false);
            }
        }
    }

    private void setPremium(boolean isPremium) {
        viewHelper.child(R.id.text_premium).gone(!isPremium);
        viewHelper.child(R.id.text_premium).textColor(
                getResources().getColor(CommonUtils.isLargeScreen(getContext())?
                        R.color.tab_bg_lime: com.brightcove.ima.R.color.white));
    }

    @Override
    public void onClick(View v) {
        // The casts expect a MediaItemListener and a NewsArticleItem; any other type throws
        // ClassCastException.
        if(mediaClickListener == null) {
            return;
        }
        ((MediaItemListener)mediaClickListener).onMediaItemClick((NewsArticleItem) media);

    }
}
