/*
 * Main match card. setup takes a MatchController and fills each section in turn: the list status,
 * the header, the foreground tap area, the description and shield, the scoreboard, the button bar
 * and the video tiles. One ViewBuilder is passed through the protected setup steps, so a subclass
 * can override any single step. The view is gone after construction and becomes visible only once
 * setup receives a non-null controller. Taps on the foreground and on the video tiles are
 * forwarded, with the controller, to the controller's listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.RelatedVideo;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.bralevik.common.util.OmLogger;
import com.cricketnetwork.R;

public class MatchCardView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = MatchCardView.class.getSimpleName();

    private MatchCardClickListener listener;
    private MatchController controller;
    /**
     * A value of 0 selects the default page layout. The two-argument constructor assigns it before
     * calling initView, which is where it is read.
     */
    private int layoutRes;

    public MatchCardView(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
        initView();
    }

    public MatchCardView(Context context) {
        super(context);
        initView();
    }

    public MatchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMatchCardClick(v, controller);
        }
    }

    public void setup(MatchController controller) {
        // A null controller is logged and setup stops there, so the card keeps its previous
        // visibility and content.
        if(controller == null) {
            OmLogger.error(TAG, "Match controller was null");
            return;
        }

        setVisibility(VISIBLE);
        this.controller = controller;
        this.listener = controller.getListener();
        ViewBuilder vb = new ViewBuilder(this);


        setupListStatus(controller, vb);
        setupHeader(controller, vb);
        setupForeground(controller, vb);
        setupShield(controller, vb);
        setupScoreBoard(controller, vb);
        setupButtons(controller, vb);
        setupVideos(controller, vb);
        prefetchTheme(controller,vb);
    }



    protected void initView() {
        LayoutInflater.from(getContext()).inflate(layoutRes != 0 ? layoutRes : R.layout.page_home_match, this, true);
        setBackgroundResource(com.brightcove.ima.R.color.white);
        setVisibility(GONE);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * The separator and the status text appear only when the controller asks for a header. The
     * text is coloured with the same resource that supplies the header background.
     */
    protected void setupListStatus(MatchController controller, ViewBuilder vf) {
        boolean isShowHeader = controller.isShowHeader();

        vf.child(R.id.listSeperator).gone(!isShowHeader);

        if(isShowHeader) {
            TextView header = vf.child(R.id.txt_match_list_status).findView(TextView.class);
            header.setText(controller.getMatchStatus().getStringId());
            header.setTextColor(getResources().getColor(controller.getMatchStatus().getHeaderBgId()));
        }
    }


    /**
     * The background is set from the match status, but the header view is always hidden
     * afterwards.
     */
    protected void setupHeader(MatchController controller, ViewBuilder vf) {
        int headerBgId = controller.getMatchStatus().getHeaderBgId();
        vf.child(R.id.view_header).getView().setBackgroundResource(headerBgId);
        vf.child(R.id.view_header).gone(true);
    }

    protected void setupForeground(MatchController controller, ViewBuilder vf) {



        // Only unlocked matches get a foreground click handler. Locked matches have the foreground
        // hidden instead.
        boolean isUnlocked = controller.isUnlocked();
        if(isUnlocked) {
            vf.child(R.id.view_foreground).onClick(this);
        }else {
            vf.child(R.id.view_foreground).gone(true);
        }
    }

    protected void setupShield(MatchController controller, ViewBuilder vf) {
        MatchDescriptionLayoutView matchDescriptionLayout = vf.child(R.id.txt_match_desc).findView(MatchDescriptionLayoutView.class);
        matchDescriptionLayout.setup(controller);

        // The null check lets a layout without a shield image skip the rest of this step; the
        // description above is still set up.
        FadeInNetworkImageView shieldImageView = (FadeInNetworkImageView) vf.child(R.id.img_shield).getView();

        if(shieldImageView == null) {
            return ;
        }

        // The series shield is shown and loaded only for restricted matches.
        if(controller.isRestricted()) {
            shieldImageView.setVisibility(View.VISIBLE);
            shieldImageView.setImageUrl(controller.getSeriesShieldUrl(), CricketApp.getImageLoader());
        }else  {
            shieldImageView.setVisibility(View.GONE);
        }
    }

    protected void setupScoreBoard(MatchController controller, ViewBuilder vf) {
        vf.child(R.id.layout_match_score_board).findView(ScoreBoardView.class)
                .setup(controller);
    }



    /**
     * The bar is made visible here, and its own setup may hide it again based on its buttons.
     */
    protected void setupButtons(MatchController controller, ViewBuilder vf) {
        MatchCardButtonBarView buttonBarView = vf.child(R.id.layout_match_buttons).findView(MatchCardButtonBarView.class);
        buttonBarView.setVisibility(VISIBLE);
        buttonBarView.setup(controller);
    }

    /**
     * The video row exists only when the controller places videos at the bottom. Live videos need
     * both live streams and a live match.
     */
    protected void setupVideos(MatchController controller, ViewBuilder vf) {
        boolean bottomVideo = controller.isVideoBottom();

        vf.child(R.id.layout_match_videos).gone(!bottomVideo);
        if(!bottomVideo) {
            return;
        }

        boolean hasExtraVideos = controller.hasExtraVideos();
        boolean hasLiveVideos = (controller.hasLiveStreams() && controller.isLive());

        MatchImageVideoView leftVideo = vf.child(R.id.video_left).findView(MatchImageVideoView.class);
        MatchImageVideoView rightVideo = vf.child(R.id.video_right).findView(MatchImageVideoView.class);
        rightVideo.setVisibility(hasExtraVideos ? View.VISIBLE : View.GONE);


        RelatedVideo leftRelatedVideo = controller.getFirstRelatedVideo();
        RelatedVideo rightRelatedVideo = controller.getSecondRelatedVideo();

        String label;
        String contentDescription  = "";

        // Left Video
        {
            // The left tile shows the live stream when there is one; otherwise it shows the first
            // related video. Its title falls back to the latest-video text when no category label
            // is available.
            leftVideo.setOnClickListener(this);


            if (hasLiveVideos) {
                label = getResources().getString(R.string.fixtures_match_video_live);
            } else {
                label = controller.getVideoCategoryLabel(leftRelatedVideo);
            }

            if(TextUtils.isEmpty(label)) {
                label = getResources().getString(R.string.text_latest_video);
            }
            contentDescription = "Play "+label;

            leftVideo.setVideoTitle(label);
            leftVideo.setImage(hasLiveVideos ? controller.getLiveThumbnailUrl(): controller.getVideoThumbnailUrl(leftRelatedVideo));
            leftVideo.setVideoTitleRightDrawable(hasLiveVideos ? R.drawable.fixtures_video_label_live_play : R.drawable.fixtures_video_label_play);


            // Resetting the label to null means it stays null when a live match has neither
            // channel case, or when there is no live video and no first related video. In those
            // cases the content description keeps "Play <label>".
            label = null;
            if(hasLiveVideos) {
                if (controller.hasLiveChannel()) {
                    label = getResources().getString(R.string.text_premium);
                    contentDescription = getResources().getString(R.string.access_play_live_premium_stream);
                }else if(controller.isNoChannel()) {
                    label = "";
                    contentDescription = getResources().getString(R.string.access_play_live_stream);
                }
            } else if (leftRelatedVideo != null )  {
                if (leftRelatedVideo.premiumContent) {
                    label = getResources().getString(R.string.text_premium);
                    contentDescription = getResources().getString(R.string.access_play_premium_video);
                } else {
                    label = "";
                    contentDescription = getResources().getString(R.string.access_play_video);
                }
            }

            leftVideo.setPremiumLabel(label);
            leftVideo.setContentDescription(contentDescription);
        }

        // Right video
        if(hasExtraVideos)
        {
            rightVideo.setOnClickListener(this);
            // When the match is live, the left tile holds the stream, so the right tile shows the
            // first related video. Otherwise it shows the second one. For example, live with two
            // related videos gives the stream on the left and video one on the right; not live
            // gives video one on the left and video two on the right.
            RelatedVideo video = rightRelatedVideo;
            if (hasLiveVideos) {
                video = leftRelatedVideo;
            }
            label = controller.getVideoCategoryLabel(video);

            if(TextUtils.isEmpty(label)) {
                label = getResources().getString(R.string.text_latest_video);
            }

            contentDescription = "Play "+label;

            rightVideo.setVideoTitle(label);
            rightVideo.setImage(controller.getVideoThumbnailUrl(video));
            rightVideo.setVideoTitleRightDrawable(R.drawable.fixtures_video_label_play);
            rightVideo.setContentDescription(contentDescription);

            // With no video, the premium label gets null instead of "", matching the left tile's
            // handling.
            if (video != null) {
                label = video.premiumContent ? getResources().getString(R.string.text_premium) : "";
            } else {
                label = null;
            }

            rightVideo.setPremiumLabel(label);
        }
    }



    /**
     * Runs only for series-themed matches. getTheme is called here only for its side effect, and
     * its result is discarded.
     */
    private void prefetchTheme(MatchController controller, ViewBuilder vf) {
        if (!controller.hasSeriesTheme()) {
            return;
        }
        CricketApp.getInstance().getTheme(Integer.parseInt(controller.getSeriesIdString()));
    }
}
