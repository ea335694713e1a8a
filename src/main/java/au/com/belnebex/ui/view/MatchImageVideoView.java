/*
 * Inflates view_match_image_video into itself from every constructor. Each setter then finds one
 * child by id and changes it: the title text, the thumbnail URL loaded through the app's shared
 * image loader, an end drawable on the title, and the premium label. Inflation runs in the
 * constructor, so the setters can be called in any order afterwards.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

/**
 * A video thumbnail of the match card with its title, a play mark after the title and an
 * optional premium label.
 */
public class MatchImageVideoView extends RelativeLayout {

    public MatchImageVideoView(Context context) {
        super(context);
        initView();
    }

    public MatchImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchImageVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // attachToRoot true makes this RelativeLayout the parent of the inflated children, which
        // is why findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_image_video, this, true);
    }

    public void setVideoTitle(String title) {
        ((TextView) findViewById(R.id.txt_video_title)).setText(title);
    }

    public void setImage(String url) {
        ((FadeInNetworkImageView) findViewById(R.id.img_video)).setImageUrl(url, CricketApp.getImageLoader());
    }

    /**
     * The left, top and bottom drawables are set to 0, meaning none; a drawableRes of 0 clears the
     * right one too.
     */
    public void setVideoTitleRightDrawable(int drawableRes) {
        ((TextView) findViewById(R.id.txt_video_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    /**
     * An empty label hides the premium mark.
     */
    public void setPremiumLabel(String label) {
        TextView premium = (TextView) findViewById(R.id.txt_premium);
        premium.setText(label);
        // TextUtils.isEmpty treats null as empty, so a null label hides the mark as well.
        premium.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
