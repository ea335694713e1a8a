/*
 * Shows a sponsor bar with a presenter label, a sponsor image and a tap message that can open the
 * sponsor's URL. setup binds a SponsorItem, enables clicks only when it has a URL, and starts
 * loading the image. The image load retries through a Handler until a bitmap arrives. Tapping
 * works in two steps: the first tap expands the tap message and schedules hideTapTask to collapse
 * it after autoHideDelay, and a second tap before then opens the URL. Both Runnables share one
 * Handler and are removed on detach.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.Locale;

public class MatchDaySponsorView extends RelativeLayout implements View.OnClickListener {

    private Handler handler;
    private ViewBuilder viewFinder;
    /**
     * 4000 ms before an expanded tap message collapses by itself.
     */
    private long autoHideDelay = 4 * 1000;
    private SponsorItem sponsor;
    private boolean expanded = false;
    /**
     * Given in dp and converted to pixels once in initViews. Calling initViews again would convert
     * the value twice.
     */
    private int imageHeight = 30;
    private int imageWidth = 80;
    private Runnable retryImageTask = () -> retryLoadImage();
    private Runnable hideTapTask = () -> collapseTapMessage();

    public MatchDaySponsorView(Context context) {
        super(context);
        initViews();

        // Created after initViews, so initViews must not use viewFinder.
        viewFinder = new ViewBuilder(this);
        setOnClickListener(this);
    }

    public MatchDaySponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        viewFinder = new ViewBuilder(this);
        setOnClickListener(this);
    }

    public MatchDaySponsorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

        viewFinder = new ViewBuilder(this);
        setOnClickListener(this);
    }

    private void retryLoadImage() {
        loadImage();
    }

    private void collapseTapMessage() {
        expanded = false;
        animateTapMessage();
    }

    protected void initViews() {
        imageWidth = CommonUtils.dpToPx(getContext(), imageWidth);
        imageHeight = CommonUtils.dpToPx(getContext(), imageHeight);

        handler = new Handler();

        LayoutInflater.from(getContext()).inflate(R.layout.view_sponsor_md, this, true);
    }

    public void setup(SponsorItem model) {
        // Drops any retry still pending for the previous sponsor before switching to the new one.
        handler.removeCallbacks(retryImageTask);
        viewFinder.gone(false);
        sponsor = model;
        if (sponsor != null) {
            // Without a URL the click handler is cleared, so taps do nothing and the tap message
            // is not animated.
            if (TextUtils.isEmpty(sponsor.sponsorUrl)) {
                viewFinder.onClick(null);
            } else {
                viewFinder.onClick(this);
                animateTapMessage();
            }

            // Only reached with a non-null sponsor, which loadImage requires. A null model leaves
            // the view visible with its previous content.
            loadImage();
            bindTitle();
            bindPresenter();
        }
    }

    /**
     * Needs a non-null sponsor. Retries every 1000 ms until a bitmap comes back. Pending retries
     * are cancelled on setup and on detach.
     */
    private void loadImage() {
        if (!TextUtils.isEmpty(sponsor.sponsorsImage)) {
            viewFinder.gone(false);
            Bitmap bitmap = CricketApp.loadBitmap(sponsor.sponsorsImage, imageWidth, imageHeight);
            if (bitmap == null) {
                // not loaded yet, try again shortly
                handler.postDelayed(retryImageTask, 1000);
            } else {
                viewFinder.child(R.id.img_bottom_bar_sponsor_right).findView(ImageView.class).setImageBitmap(bitmap);
                handler.removeCallbacks(retryImageTask);
            }
        } else {
            // With no image URL the whole bar is hidden, not just the image.
            viewFinder.gone(true);
        }
    }

    private void bindTitle() {
        // Uses the sponsor title when it is set, otherwise the txt_visit_sponsor string.
        // bindPresenter follows the same pattern for the left label.
        String title = sponsor != null && !TextUtils.isEmpty(sponsor.sponsorTitle) ? sponsor.sponsorTitle : getResources().getString(R.string.txt_visit_sponsor);
        viewFinder.child(R.id.text_tap_msg_view).text(title);
    }

    private void bindPresenter() {
        String msg = sponsor != null && !TextUtils.isEmpty(sponsor.presentorTitle) ? sponsor.presentorTitle : getResources().getString(R.string.txt_presented_by);
        viewFinder.child(R.id.txt_bottom_bar_sponsor_left).text(msg);

    }

    @Override
    public void onClick(View view) {
        if (!expanded) {
            expanded = true;
            animateTapMessage();
            // If the second tap does not come within 4000 ms, hideTapTask sets expanded back to
            // false, so the next tap expands the message again instead of opening the URL.
            handler.postDelayed(hideTapTask, autoHideDelay);
        } else {
            viewFinder.child(R.id.tap_msg_view).gone(true);
            expanded = false;
            if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorUrl)) {
                // Builds the analytics label as "nap/sponsor/" followed by the screen name and
                // introduction, each inserted as-is even if null.
                String label = String.format(Locale.US, "nap/sponsor/%s/%s", sponsor.screenName, sponsor.sponsorIntroduction);
                AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", label);

                CommonUtils.openInBrowser(getContext(), sponsor.sponsorUrl, false);
            }
        }
    }

    private void animateTapMessage() {
        View tapMsgView = viewFinder.child(R.id.tap_msg_view).getView();

        viewFinder.child(R.id.tap_msg_view).gone(false);

        tapMsgView.clearAnimation();
        // Scales the tap message to full height when expanded and to 0.2 otherwise, over 500 ms.
        tapMsgView.animate().setDuration(500).scaleY(expanded ? 1f : .2f);
        // The message ends up visible only while expanded. When collapsed it is hidden straight
        // after the animation starts.
        viewFinder.child(R.id.tap_msg_view).gone(!expanded);
    }

    @Override
    public void onDetachedFromWindow() {
        // Without these removals, the pending Runnables could run against a view that is no longer
        // attached.
        handler.removeCallbacks(retryImageTask);
        handler.removeCallbacks(hideTapTask);
        super.onDetachedFromWindow();
    }
}
