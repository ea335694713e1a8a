/*
 * Binds one MediaItem into a news list row: setMedia fills the title, image, relative time,
 * premium badge, report header and series text, then sets an accessibility description on the
 * click area. The description is built in steps through shared fields: setTime stores timeText and
 * a first description, and updateReportHeader, which runs afterwards, replaces it when the layout
 * has a report header. Taps on the row area and on the share action both reach onClick, which
 * forwards the item to the listener. Subclasses can swap the layout by overriding initViews, which
 * every constructor calls first.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.ui.adapter.binder.MediaListViewBinderNew;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class MediaNewsItemView extends FrameLayout implements View.OnClickListener{

    /**
     * Relative time label from the last setMedia, read by updateReportHeader; it is empty or null
     * when no time is shown.
     */
    private String timeText;
    protected ViewBuilder viewHelper;
    protected MediaItem media;
    protected UiListener mediaClickListener;
    /**
     * Built up during setMedia and applied to the click area's content description at its end.
     */
    private String contentDescriptionText;


    public MediaNewsItemView(Context context) {
        super(context);
        initViews();
    }

    public MediaNewsItemView(Context context, UiListener mediaClickListener) {
        // Delegates to the one-argument constructor first, so viewHelper exists before the
        // listener is wired.
        this(context);
        this.setMediaClickListener(mediaClickListener);
    }

    public MediaNewsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public MediaNewsItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews();
    }

    /**
     * Every constructor calls this; an override must set viewHelper, because all the setters go
     * through it.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_list_news_item, this, true);
        viewHelper = new ViewBuilder(this);
    }

    public void setMediaClickListener(UiListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
        viewHelper.child(R.id.view_click).onClick(this);
    }

    public void setMedia(MediaItem mediaItem) {

        // media must be assigned first because setTime and updateReportHeader read it, and setTime
        // must run before updateReportHeader, which reads timeText.
        media = mediaItem;
        setTitle(media.getTitle());
        setImage(media.getImageUrl());
        setTime(media.getPublishDate());
        setPremium(media.isVideo());
        updateReportHeader();
        setSeriesDescription(media.getSeriesName());
        View clickView = viewHelper.child(R.id.view_click).findView(View.class);
        // The share action is hidden when the item has no slug, but it still gets this object as
        // its click handler, so a share tap reaches onClick just as a row tap does.
        viewHelper.child(R.id.action_share).gone(TextUtils.isEmpty(media.getSlug()));
        viewHelper.child(R.id.action_share).onClick(this);
        // Uses the text from setTime or updateReportHeader, whichever ran last; for example, a
        // wrapped match titled T with time L gives the match-report string, then ",T,L".
        clickView.setContentDescription(this.contentDescriptionText);
    }

    protected void updateReportHeader() {
        if(viewHelper.child(R.id.report_header).getView() == null) {
            return;
        }
        if (!media.isMatchPreviewed() && !media.isMatchWrapped()) {
            viewHelper.child(R.id.report_header).gone(true);
            // With an empty time the trailing comma stays, so title T gives "T,".
            contentDescriptionText=String.format("%s,%s",this.media.getTitle(),(!TextUtils.isEmpty(this.timeText))?this.timeText:"");

        }else {
            viewHelper.child(R.id.report_header).gone(false);
            if(media.isMatchWrapped()) {
                viewHelper.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_orange));
                viewHelper.child(R.id.report_header).textResource(R.string.match_report);
                contentDescriptionText=String.format("%s,%s,%s",getResources().getString(R.string.match_report),this.media.getTitle(),(!TextUtils.isEmpty(this.timeText))?this.timeText:"");

            } else {
                viewHelper.child(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_green));
                viewHelper.child(R.id.report_header).textResource(R.string.match_preview);
                contentDescriptionText=String.format("%s,%s,%s",getResources().getString(R.string.match_preview),this.media.getTitle(),(!TextUtils.isEmpty(this.timeText))?this.timeText:"");
            }
        }
    }


    public void setForeground(int foreground) {
        viewHelper.child(R.id.view_click).getView().setBackgroundResource(foreground);
    }

    private void setTitle(String title) {
        viewHelper.child(R.id.txt_media_title).findView(TextView.class).setText(title);
    }

    protected void setSeriesDescription(String desc) {
        if(TextUtils.isEmpty(desc)) {
            viewHelper.child(R.id.txt_series_info).text("");
        } else {
            viewHelper.child(R.id.txt_series_info).text(desc);
        }
    }

    private void setImage(String url) {
        FadeInNetworkImageView imageView = (FadeInNetworkImageView) viewHelper.child(R.id.img_media).getView();
        imageView.setImageUrl(url, CricketApp.getImageLoader());
        imageView.setRequestCrop(true);
        // Proportion-width mode is on only when the configured API host equals one fixed host
        // name, ignoring case.
        imageView.setProportionWidth(CricketApp.getConfig().getApiHost().equalsIgnoreCase("uat-api.sports-app.example"));
    }

    private void setTime(String publishTime) {
        TextView textView = viewHelper.child(R.id.txt_media_time).findView(TextView.class);
        if(!TextUtils.isEmpty(publishTime) && textView != null) {
            // The label is made visible before its text is known, then hidden again if the text
            // comes back empty.
            textView.setVisibility(View.VISIBLE);
            timeText = CommonUtils.getRelativeTimeLabel(publishTime);
            if(!TextUtils.isEmpty(timeText)) {
                textView.setText(timeText);
                contentDescriptionText=String.format("%s,%s",this.media.getTitle(),timeText);
            } else {
                textView.setVisibility(View.GONE);
                contentDescriptionText=this.media.getTitle();
            }
        }else {
            // A recycled row keeps no earlier item's time.
            timeText = null;
            if (textView != null) textView.setVisibility(View.GONE);
            contentDescriptionText=this.media.getTitle();
        }
    }

    private void setPremium(boolean isPremium) {
        viewHelper.child(R.id.text_premium).gone(!isPremium);
        // The badge text is lime on large screens and white otherwise.
        viewHelper.child(R.id.text_premium).textColor(
                getResources().getColor(CommonUtils.isLargeScreen(getContext())?
                        R.color.tab_bg_lime: com.brightcove.ima.R.color.white));
    }

    @Override
    public void onClick(View v) {
        // The listener must be a MediaItemListener and media a NewsArticleItem; any other type
        // makes the casts throw ClassCastException.
        if(mediaClickListener == null) {
            return;
        }
        ((MediaItemListener)mediaClickListener).onMediaItemClick((NewsArticleItem) media);

    }

    /**
     * Does nothing here; the video row overrides it to show play state.
     */
    public void setMediaNavState(MediaListViewBinderNew.MEDIA_NAV_STATE state){}
}
