/*
 * A header for a video play list that shows the current video's title, series name and publish
 * time, with a share action and an up-next area. setup stores the video and swaps each text in
 * with a short fade, and onClick shares the stored video's URL and title. showUpNext does not
 * depend on setup and only animates the up-next view's height open or shut.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.AnimationHelper;

import com.cricketnetwork.R;

public class VideoPlayListHeader extends RelativeLayout implements View.OnClickListener {
    public VideoPlayListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public VideoPlayListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayListHeader(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_play_list_header, this, true);
        // Gives the header the AbsListView params type that list views use for their children:
        // full width and as tall as its content.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        binder = new ViewBuilder(this);
    }



    private VideoItem media;
    private ViewBuilder binder;

    /**
     * A null video leaves every view as it was. The share action is hidden when the video has no
     * URL.
     */
    public void setup(VideoItem media) {
        this.media = media;

        if(this.media != null) {
            binder.child(R.id.action_share).gone(TextUtils.isEmpty(media.getVideoUrl()));
            binder.child(R.id.action_share).onClick(this);

            animateText(binder.child(R.id.playing_video_title).findView(TextView.class), media.getTitle());
            String seriesName = media.getSeriesName();
            animateText(binder.child(R.id.playing_video_info).findView(TextView.class), seriesName);
            // A selected video shows its publish date as given. Any other video shows a relative
            // label built from that date.
            String date = media.isSelected() ? media.getPublishDate() : CommonUtils.getRelativeTimeLabel(media.getPublishDate());
            setTimeAgo(date, !TextUtils.isEmpty(seriesName));
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing until setup has stored a video.
        if(media == null) {
            return;
        }
        CommonUtils.shareText(view.getContext(), media.getVideoUrl(), media.getTitle());
    }

    /**
     * Fades the label from opaque to transparent over 400 ms and back over another 400 ms. The
     * text is swapped at the repeat point, when the label is fully transparent, so the change is
     * not seen.
     */
    private void animateText(final TextView label, final String text) {
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.0f);
        blink.setDuration(400);
        blink.setRepeatCount(1);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                label.setText(text);
            }
        });

        label.startAnimation(blink);
    }

    private void setTimeAgo(String date, boolean hasSeriesInfo) {
            if(!TextUtils.isEmpty(date)) {
                // With a series name shown, the time goes through the dot format string; otherwise
                // it is shown on its own. An empty date hides the label instead.
                String textTimeAgo = hasSeriesInfo ? getResources().getString(R.string.time_ago_format_dot, date) : date;
                binder.child(R.id.txt_media_time).gone(false);
                animateText(binder.child(R.id.txt_media_time).findView(TextView.class), textTimeAgo);
            } else {
                binder.child(R.id.txt_media_time).gone(true);
            }
    }

    /**
     * Expands or collapses the up-next view to the up_next_height dimension, using a default
     * AnimationConfig.
     */
    public void showUpNext(boolean showNextGroup) {
        View upNextView = binder.child(R.id.up_next).getView();
        AnimationHelper.AnimationConfig config = new AnimationHelper.AnimationConfig();
        int height = (int)getResources().getDimension(R.dimen.up_next_height);
        if(showNextGroup) {
            AnimationHelper.expand(upNextView, height, config);
        } else {
            AnimationHelper.collapse(upNextView, height, config);
        }
    }
}
