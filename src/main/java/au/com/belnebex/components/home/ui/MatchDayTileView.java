/*
 * Home screen tile for the current gameday match: it shows both team logos and an optional
 * sponsor, opens MatchDayActivity when tapped, and plays a light sweep every 15 seconds.
 * refreshContent reads the match from the MatchDayController singleton and hides the tile when
 * there is none. It creates the Handler lazily, so the timer calls in setup(boolean),
 * onAttachedToWindow and onDetachedFromWindow do nothing until content has been shown once. Each
 * tick plays the sweep and then reschedules itself, and detaching cancels any pending ticks.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.components.matchday.controller.MatchDayController;
import au.com.belnebex.components.matchday.ui.MatchDayActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.MatchShieldLogoView;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.cricketnetwork.R;

public class MatchDayTileView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "MatchDayTileView";
    private ViewBuilder viewHolder;

    private View.OnClickListener clickListener;
    private Handler handler;
    /**
     * The Runnable is held in one field so that removeCallbacks cancels exactly the ticks this
     * view posted.
     */
    private Runnable flashRunnable = () -> onFlashTick();
    /**
     * 15 * 1000 = 15000 ms between sweeps.
     */
    private final long flashIntervalMs = 15 * 1000L;

    public MatchDayTileView(Context context) {
        super(context);
        initView();
    }

    public MatchDayTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchDayTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void onFlashTick() {
        showFlashLightAnimation();
    }

    /**
     * Passing true cancels pending ticks. Passing false posts another tick without removing
     * earlier ones; the next tick's removeCallbacks merges them back into a single schedule.
     */
    public void setup(boolean stopTimer) {
        if (handler != null) {
            if (stopTimer) {
                handler.removeCallbacks(flashRunnable);
            } else {
                handler.postDelayed(flashRunnable, flashIntervalMs); // kick off
            }
        }

    }

    public void setup(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        // Refreshes right away so the tile reflects the current match as soon as the listener is
        // set.
        refreshContent();
    }

    public void refreshContent() {
        Match mdMatch = MatchDayController.getInstance().getGamedayMatch();
        // With no gameday match the tile is hidden, and no handler is created or tick scheduled.
        if (mdMatch == null) {
            viewHolder.gone(true);
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        MatchController controller = new MatchController(mdMatch);
        viewHolder.child(R.id.home_team_logo).findView(MatchShieldLogoView.class).setLogo(controller.getHomeLogoUrl());
        viewHolder.child(R.id.away_team_logo).findView(MatchShieldLogoView.class).setLogo(controller.getAwayLogoUrl());
        viewHolder.child(R.id.lbl_powered_by).gone(false);
        SponsorItem sponsorItem = CricketApp.getSponsor(AppGeneralConfigController.SPONSOR.GAMEDAY);
        // The sponsor shows only when both the image URL and the presenter title are non-empty;
        // otherwise the label and the image are both hidden.
        if (sponsorItem != null && !TextUtils.isEmpty(sponsorItem.sponsorsImage) && !TextUtils.isEmpty(sponsorItem.presentorTitle)) {
            viewHolder.child(R.id.lbl_powered_by).gone(false);
            viewHolder.child(R.id.lbl_powered_by).text(sponsorItem.presentorTitle);
            viewHolder.child(R.id.img_sponsor).findView(NetworkImageView.class).setImageUrl(sponsorItem.sponsorsImage, CricketApp.getImageLoader());
            viewHolder.child(R.id.img_sponsor).gone(false);
        } else {
            viewHolder.child(R.id.lbl_powered_by).gone(true);
            viewHolder.child(R.id.img_sponsor).gone(true);
        }
        viewHolder.gone(false);
        // Each refresh posts one more tick; any duplicates are cleared at the next tick.
        handler.postDelayed(flashRunnable, flashIntervalMs); // kick off 
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_matchday_tile, this);
        viewHolder = new ViewBuilder(this);
        // The whole tile acts as one click target that is routed to onClick below.
        viewHolder.onClick(this);
    }

    @Override
    public void onClick(View view) {
        Match mdMatch = MatchDayController.getInstance().getGamedayMatch();
        // The match is looked up again at click time rather than taken from the last refresh.
        MatchDayActivity.launch(getContext(), mdMatch);
        if (clickListener != null) {
            // The outside listener is told after the launch, and it receives the tile as the
            // clicked view.
            clickListener.onClick(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        CommonUtils.noOp("@#$:--: onDetachedFromWindow");
        if (handler != null) {
            // Cancels the ticks so the handler stops posting sweeps to a view that is off the
            // window.
            handler.removeCallbacks(flashRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        CommonUtils.noOp("@#$:--: onAttachedToWindow");
        // The timer resumes only if a handler exists, which means refreshContent has shown a match
        // at least once.
        if (handler != null) {
            handler.postDelayed(flashRunnable, flashIntervalMs); // kick off
        }
        super.onAttachedToWindow();
    }

    private void showFlashLightAnimation() {
        CommonUtils.noOp("@#$:--: showFlashLightAnimation+++");

        if (handler != null) {
            // don't queue up more than one
            CommonUtils.noOp("@#$:--: showFlashLightAnimation--");
            // The sweep runs first, then every pending tick is cleared and exactly one new tick is
            // posted, so one sweep plays per interval however many ticks were queued.
            runFlashSweep();
            handler.removeCallbacks(flashRunnable);
            handler.postDelayed(flashRunnable, flashIntervalMs); // kick off
        }
    }

    private void runFlashSweep() {
        final View lightView = viewHolder.child(R.id.light_view).getView();
        // The light starts hidden; the animation listener shows it only while the sweep is
        // running.
        lightView.setVisibility(INVISIBLE);
        int screenWidth = CommonUtils.getScreenWidth(getContext());
        // Moves from x = -width to screenWidth + width. For example, a 100 px light on a 1080 px
        // screen travels from -100 to 1180, so it is fully off screen at both ends.
        final TranslateAnimation animation = new TranslateAnimation(-lightView.getWidth(), screenWidth + lightView.getWidth(), 0.0F, 0.0F);
        // Each sweep lasts 1.5 s out of every 15 s cycle.
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lightView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lightView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // startAnimation is posted through the handler, so it runs on a later pass of that
        // handler's message queue rather than inside this call.
        handler.post(() -> playAnimation(lightView, animation));
    }


    private static void playAnimation(View light, Animation animation) {

        light.startAnimation(animation);
    }


}
