/*
 * Renders a live-stream tile for a match. setup takes a MatchController and hides the whole view
 * when it is null. Otherwise it loads the live thumbnail, wires the play image and the foreground
 * overlay to this view's click handler, and styles the premium label and the coloured strip. Taps
 * go, together with the stored controller, to the listener taken from that controller, so taps do
 * nothing until setup has run with a non-null controller. setupEmpty is a separate path: it shows
 * the view with its foreground overlay and puts only a text in the strip label, without touching
 * the listener or controller.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class LiveVideoView extends RelativeLayout implements View.OnClickListener {
    private MatchCardClickListener listener;
    private MatchController controller;

    public LiveVideoView(Context context) {
        super(context);
        initView();
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout directly into this view. Blocking descendant focus keeps focus on the
     * tile as a whole rather than on the inner play image or overlay.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_video, this, true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setup(MatchController controller) {
        ViewBuilder vf = new ViewBuilder(this);

        // One flag decides both the view's visibility and whether anything else is configured. A
        // null controller only hides the view; the listener from an earlier setup is not cleared.
        boolean hasLive = controller != null;

        this.controller = controller;

        vf.gone(!hasLive);
        if(hasLive) {
            listener = controller.getListener();

            vf.child(R.id.play_img).onClick(this);
            vf.child(R.id.view_foreground_video).onClick(this);
            vf.child(R.id.video_thumb).findView(FadeInNetworkImageView.class).setImageUrl(controller.getLiveThumbnailUrl(),
                    CricketApp.getImageLoader());
            setupPremiumText(controller, vf);
            setupStripColors(controller, vf);
        }
    }

    /**
     * Shows the tile in its placeholder state: the view and its foreground overlay are shown and
     * the strip label carries the given text. The thumbnail, premium text and click wiring are
     * left as they were.
     */
    public void setupEmpty(String text) {
        ViewBuilder vf = new ViewBuilder(this);
        vf.gone(false);

        vf.child(R.id.view_foreground_overlay).gone(false);

        vf.child(R.id.strip_label).findView(TextView.class).setText(text);
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving before setup, or after setupEmpty alone, find no listener and are
        // ignored.
        if (listener != null) {
            listener.onMatchCardClick(v, controller);
        }
    }

    /**
     * Starts from the default lime strip background and font colour. A series theme switches the
     * strip to a different lime resource. The theme is looked up by the series id string parsed as
     * an int. When a theme is found, its primary font colour string is parsed with
     * Color.parseColor; a null theme keeps the default font colour.
     */
    private void setupStripColors(MatchController controller, ViewBuilder vf) {
        // default
        int livebgColor = getResources().getColor(R.color.transparent_lime);
        int fontColor = getResources().getColor(R.color.tab_bg_lime);

        // series overide
        if(controller.hasSeriesTheme()) {
            livebgColor = getResources().getColor(R.color.transparent_bbl_lime);
            Theme theme = CricketApp.getInstance().getTheme(Integer.parseInt(controller.getSeriesIdString()));
            if(theme != null) {
                fontColor = Color.parseColor(theme.primaryfontColor);
            }
        }

        vf.child(R.id.strip_label).findView(TextView.class).setBackgroundColor(livebgColor);
        vf.child(R.id.text_premium).findView(TextView.class).setTextColor(fontColor);

    }

    /**
     * The footer is shown only when the controller has live streams. text stays null when neither
     * the live-channel nor the no-channel case applies, and then the content descriptions keep
     * their earlier values.
     */
    private void setupPremiumText(MatchController controller, ViewBuilder vf ) {
        String text = null;

        vf.child(R.id.layout_footer).gone( !controller.hasLiveStreams() );

        if(controller.hasLiveChannel()) {
            text = getResources().getString(R.string.text_premium);
            vf.child(R.id.play_img).getView().setContentDescription(getResources().getString(R.string.access_play_live_premium_stream));
            vf.child(R.id.view_foreground_video).findView(View.class).setContentDescription(getResources().getString(R.string.access_play_live_premium_stream));
        }else if(controller.isNoChannel()) {
            text = "";
            vf.child(R.id.play_img).getView().setContentDescription(getResources().getString(R.string.access_play_live_stream));
            vf.child(R.id.view_foreground_video).findView(View.class).setContentDescription(getResources().getString(R.string.access_play_live_stream));
        }

        // TextUtils.isEmpty treats null and "" alike, so the premium label is shown only in the
        // live-channel branch.
        boolean hasPremium = !TextUtils.isEmpty(text);

        vf.child(R.id.text_premium).gone(!hasPremium);

        if(hasPremium) {
            vf.child(R.id.text_premium).findView(TextView.class).setText(text);
        }
    }
}
