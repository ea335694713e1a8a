/*
 * Presents a media item in the featured style, reusing MediaVideoView's behaviour with a different
 * layout.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.UiListener;

import com.cricketnetwork.R;

public class MediaFeaturedView extends MediaView {

    public MediaFeaturedView(Context context) {
        super(context);
    }

    public MediaFeaturedView(Context context, UiListener listener) {
        super(context, listener);
    }

    public MediaFeaturedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaFeaturedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from the MediaVideoView constructors before their ViewBuilder exists, so it only
     * inflates the featured layout and sets a white background.
     */
    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_featured_item, this, true);
        setBackgroundResource(R.color.white);
    }

    public void setFeatureHeader(String text) {
        new ViewBuilder(this);
    }
}
