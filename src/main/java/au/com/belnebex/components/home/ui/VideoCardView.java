/*
 * A home-screen card for one video: bind fills in the title, thumbnail and duration from a
 * VideoItem and stores the listener that taps are passed to. Until bind is called the card ignores
 * taps, because the listener is still null.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class VideoCardView extends FrameLayout implements View.OnClickListener {

    private VideoClickListener listener;
    private VideoItem video;
    private ViewBuilder finder;

    public VideoCardView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with this view as the parent and attached to it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_video_card, this);
        finder = new ViewBuilder(this);
        finder.child(R.id.view_click).onClick((View.OnClickListener) this);
    }

    public void bind(VideoItem video, VideoClickListener listener) {
        this.video = video;
        this.listener = listener;
        setTitle(video.getTitle());
        setImage(video.getThumbnailUrl());
        setVideoDuration(video.getDuration());
        // Registers the same handler again on each bind, so the layout's click area stays wired to
        // this view.
        finder.child(R.id.view_click).onClick((View.OnClickListener) this);
    }

    private void setTitle(String title) {
        finder.child(R.id.txt_media_title).findView(TextView.class).setText(title);
    }

    private void setImage(String url) {
        FadeInNetworkImageView imageView = (FadeInNetworkImageView) finder.child(R.id.img_media).getView();
        imageView.setImageUrl(url, CricketApp.getImageLoader());
        imageView.setRequestCrop(true);
        // Proportional width is turned on only when the configured API host matches the given
        // host, ignoring case.
        imageView.setProportionWidth(CricketApp.getConfig().getApiHost().equalsIgnoreCase("uat-api.example"));
    }

    private void setVideoDuration(String duration) {
        // Layouts without a duration label are left alone.
        if(finder.child(R.id.txt_media_duration).getView() == null)
            return;
        TextView textView = finder.child(R.id.txt_media_duration).findView(TextView.class);
        if(textView != null){
            // An empty or null duration hides the label, so a reused card does not keep the
            // previous video's time.
            if(!TextUtils.isEmpty(duration)){
                textView.setVisibility(View.VISIBLE);
                textView.setText(CommonUtils.formatDuration(duration));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Hands over both the bound video and this card view.
            listener.onVideoClick(video, this);
        }
    }
}
