/*
 * Renders the first, larger news card: it inflates its own layout, sizes the image to the card
 * width, and sends taps either to a share chooser or to the media click listener. The listener
 * given to setMediaClickListener is the one onClick later casts to MediaItemListener, so it must
 * implement that interface.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.ui.view.MediaNewsItemView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class FeaturedTopStoryView extends MediaNewsItemView implements View.OnClickListener {

    /**
     * Image height as a fraction of the card width; used in initViews.
     */
    private final double aspectRatio = 0.64;

    public FeaturedTopStoryView(Context context) {
        super(context);
    }

    public FeaturedTopStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeaturedTopStoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeaturedTopStoryView(Context context, UiListener listener) {
        super(context, listener);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_top_story_featured, this, true);
        viewHelper = new ViewBuilder(this);
        /**
         * Scale the image height to the card width (screen width minus 32dp).
         */
        ViewGroup.LayoutParams lp = viewHelper.child(R.id.img_media).findView(ImageView.class).getLayoutParams();
        // Example: a 1080px-wide screen at density 3 has 32dp = 96px, so the height is (1080 − 96)
        // × 0.64 = 629.76, truncated to 629px. The existing params object is changed in place.
        lp.height = (int) ((CommonUtils.getScreenWidth(getContext()) - CommonUtils.dpToPx(getContext(), 32.0F)) * aspectRatio);
    }

    @Override
    public void setMediaClickListener(UiListener listener) {
        this.mediaClickListener = listener;
        // The card body and the share icon both report to this view's onClick, which tells them
        // apart by id.
        viewHelper.child(R.id.view_click).onClick((View.OnClickListener) this);
        viewHelper.child(R.id.action_share).onClick((View.OnClickListener) this);
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before a listener is set are ignored.
        if (mediaClickListener == null)
            return;

        if (view.getId() == R.id.action_share) {
            openShareSheet(view);

        } else {
            ((MediaItemListener) mediaClickListener).onMediaItemClick((NewsArticleItem) media);
        }
    }

    /**
     * The share chooser is opened from the share icon inside the tapped view.
     */
    protected void openShareSheet(View view) {
        ViewBuilder builder = new ViewBuilder(view);
        View titleView = builder.child(R.id.share_icon).getView();

        // Passes the item's slug and title to the shared text helper, using the tapped view's
        // context.
        CommonUtils.shareText(titleView.getContext(), media.getSlug(), media.getTitle());
    }
}
