/*
 * Reuses the news row for video items with a video layout, adding a duration label and a
 * play-state icon. setMedia runs the parent binding and then fills the duration. Clicks are
 * narrowed so that only the row area starts playback through VideoClickListener, which also
 * receives the clicked view.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.adapter.binder.MediaListViewBinderNew;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class MediaVideoItemView extends MediaNewsItemView implements View.OnClickListener{


    public MediaVideoItemView(Context context) {
        super(context);
    }

    public MediaVideoItemView(Context context, UiListener mediaListener){
        super(context, mediaListener);
    }

    @Override
    protected void initViews() {
        // Runs from the parent constructor, so the video layout is inflated in place of the news
        // layout before any binding.
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_list_video_item, this, true);
        viewHelper = new ViewBuilder(this);
    }

    @Override
    public void setMedia(MediaItem mediaItem) {
        super.setMedia(mediaItem);
        setDuration(mediaItem.getDuration());

    }

    @Override
    public void setMediaClickListener(UiListener mediaListener){
        super.setMediaClickListener(mediaListener);
    }

    @Override
    public void onClick(View v) {
        if(mediaClickListener == null) {
            return;
        }
        // The parent's setMedia also routes share taps here, but only the row area's id triggers
        // the callback; the listener must be a VideoClickListener and media a VideoItem.
        if(v.getId() == R.id.view_click) {
            ((VideoClickListener)mediaClickListener).onVideoClick((VideoItem) media, v);
        }
    }

    private void setDuration(String duration) {
        // Returns early when the layout has no duration view; an empty duration hides the label.
        if(viewHelper.child(R.id.txt_media_duration).getView() == null) {
            return;
        }
        TextView textView = viewHelper.child(R.id.txt_media_duration).findView(TextView.class);

        if(textView != null) {
            if(!TextUtils.isEmpty(duration)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(CommonUtils.formatDuration(duration));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMediaNavState(MediaListViewBinderNew.MEDIA_NAV_STATE state){

        if(viewHelper.child(R.id.media_state_container).getView() == null) {
            return;
        }

        // state must not be null, because a switch on a null enum throws NullPointerException.
        // NONE shows the default marker and hides the state icon; PLAYING and PLAYED hide the
        // marker and show the playing or replay icon.
        switch (state){
            case NONE :
                viewHelper.child(R.id.media_state_default).gone(false);
                viewHelper.child(R.id.media_state).gone(true);
                break;
            case PLAYING :
                viewHelper.child(R.id.media_state_default).gone(true);
                viewHelper.child(R.id.media_state).imageResource(R.drawable.ic_playing);
                viewHelper.child(R.id.media_state).gone(false);
                break;
            case PLAYED :
                viewHelper.child(R.id.media_state_default).gone(true);
                viewHelper.child(R.id.media_state).imageResource(R.drawable.ic_replay);
                viewHelper.child(R.id.media_state).gone(false);
                break;
        }
    }

}
