/*
 * Video tile that reuses VideoMediaItemView but inflates the two-by-two layout. The base
 * constructor calls init, so this override picks the layout during construction.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;

import au.com.belnebex.ui.listener.UiListener;

import com.cricketnetwork.R;

public class TwoByTwoVideoView extends VideoMediaItemView {

    public TwoByTwoVideoView(Context context) {
        super(context);
    }

    public TwoByTwoVideoView(Context context, UiListener uiListener) {
        this(context);
        setMediaClickListener(uiListener);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.two_by_two_view_video_media, this, true);
    }

}
