/*
 * Full-screen overlay that highlights the match-day tile. onCreate sets the result to OK at once,
 * shows a blurred background image named in the extras, and sizes a spacer so the tile sits at the
 * vertical offset the caller passed. The "got it" text starts hidden and fades in after a delay;
 * when the fade ends, the tile is set up again with false. A tap on the overlay, a tap on the
 * tile, or back all finish the screen.
 */
package au.com.belnebex.components.matchday.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import au.com.belnebex.components.home.ui.MatchDayTileView;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class MatchDayShowCaseActivity extends BaseActivity {

    private ViewBuilder viewBinder;
    /**
     * Fade length in milliseconds; the fade starts after three times this, 900 ms.
     */
    private final long duration = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_day_showcase);
        viewBinder = new ViewBuilder(this);
        // Set before any interaction, so the caller receives OK however the overlay is closed.
        setResult(Activity.RESULT_OK);
        initViews();
        loadBlurredBackground();
        // Any click delivered through this ViewBuilder handler closes the overlay.
        viewBinder.onClick(v-> onOverlayClicked(v));
    }

    private void onOverlayClicked(View v) {
        dismiss();
    }

    @Override
    protected boolean isSponsorBarEnabled() {
        return false;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    public void onDataLoaded() {

    }

    private void initViews() {
        // Stays gone until the fade-in starts.
        viewBinder.child(R.id.got_it).gone(true);
        positionTiles();
    }

    private void loadBlurredBackground() {
        String blurredImageName = getIntent().getStringExtra("blurred_image");
        // A missing or empty extra, or a bitmap that fails to load, leaves the background as laid
        // out.
        if (!TextUtils.isEmpty(blurredImageName)) {
            Bitmap bitmap = ViewUtils.loadBitmap(this, blurredImageName);
            if (bitmap != null) {
                viewBinder.child(R.id.blur_img).imageBitmap(bitmap);
            }
        }
    }

    private void dismiss() {
        finish();
    }

    private void positionTiles() {
        Point screenSize = CommonUtils.getScreenSize(this);
        // The default offset is half the longer screen side; for example, a 1080 by 1920 screen
        // gives 960.
        int y = getIntent().getIntExtra("MD_TILE_Y_OFFSET", Math.max(screenSize.x, screenSize.y) >> 1);
        ViewGroup.LayoutParams layoutParams = viewBinder.child(R.id.offset_placer).getView().getLayoutParams();
        if (layoutParams != null) {
            // The spacer height is the offset minus the status bar dimension; for example, 960
            // minus a 72 px status bar gives 888. Nothing is resized when the spacer has no layout
            // params.
            layoutParams.height = y - ((int) getResources().getDimension(R.dimen.top_status_bar_height));
        }
        viewBinder.child(R.id.tip_container).gone(false);
        viewBinder.child(R.id.matchday_tile).findView(MatchDayTileView.class).setup(v -> onTileClicked(v));
        animateGotItText();
    }

    private void onTileClicked(View v) {
        dismiss();
    }

    private void animateGotItText() {
        final TextView gotItView = viewBinder.child(R.id.got_it).findView(TextView.class);
        // Adds underlining while keeping the text's existing paint flags.
        gotItView.setPaintFlags(gotItView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        animation.setStartOffset(duration * 3);
        // fillAfter keeps the text fully opaque once the animation finishes.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view was gone until now, so it is made visible and fully opaque as the fade
                // begins.
                gotItView.setAlpha(1f);
                viewBinder.child(R.id.got_it).gone(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the tile's setup again with false once the text is fully shown.
                viewBinder.child(R.id.matchday_tile).findView(MatchDayTileView.class).setup(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        gotItView.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
