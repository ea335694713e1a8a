/*
 * A sponsor banner that shows a sponsor image, a presenter title and a tap message that expands
 * and collapses. setup stores the item and refreshes the image and texts, and loadImage checks the
 * app's bitmap loader once a second through the shared Handler until a bitmap comes back. When the
 * item has a URL, a first tap expands the message and schedules a collapse after autoHideDelay; a
 * second tap before then logs an analytics event and opens the URL in a browser. Detaching removes
 * both pending callbacks.
 */
package au.com.belnebex.ui.view;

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

public class SponsorView extends RelativeLayout implements View.OnClickListener {
    /**
     * Milliseconds an expanded tap message stays open before collapseTimer closes it.
     */
    private long autoHideDelay = 4000;
    private SponsorItem sponsor;
    private boolean expanded = false;
    private Handler handler;
    /**
     * Given in dp and overwritten with pixel values in init, so init must run only once per
     * instance or the sizes would be converted twice.
     */
    private int imageWidth = 80, imageHeight = 30;
    private ViewBuilder binder;

    public SponsorView(Context context) {
        super(context);
        init();
        // binder is created after init returns, so init must not touch it.
        binder = new ViewBuilder(this);
    }

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        binder = new ViewBuilder(this);
    }

    public SponsorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        binder = new ViewBuilder(this);
    }

    protected void init() {
        imageWidth = CommonUtils.dpToPx(getContext(), (float)imageWidth);
        imageHeight = CommonUtils.dpToPx(getContext(), (float)imageHeight);
        // A Handler made with no Looper argument uses the constructing thread's looper, so retries
        // and collapses run on the thread that built the view.
        handler = new Handler();
        LayoutInflater.from(getContext()).inflate(R.layout.view_sponsor, this, true);

    }
    public void setup(SponsorItem sponsor) {
        // Hidden first; loadImage shows the banner again only when the sponsor has an image path.
        binder.gone(true);
        this.sponsor = sponsor;
        if (sponsor != null) {
            if (TextUtils.isEmpty(sponsor.sponsorUrl)) {
                binder.onClick(null);
            } else {
                binder.onClick(this);
                animateTapMessage();
            }
        }

        loadImage();
        setTapMessage();
        setPresenterTitle();
    }

    // Retries loading the sponsor image until the bitmap is available
    private Runnable imageRetry = () -> retryImageLoad();

    private void retryImageLoad() {
        loadImage();
    }

    private void loadImage() {
        if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorsImage)) {
            binder.gone(false);
            Bitmap bmp = CricketApp.loadBitmap(sponsor.sponsorsImage, imageWidth, imageHeight);
            if (bmp != null) {
                binder.child(R.id.img_bottom_bar_sponsor_right).findView(ImageView.class).setImageBitmap(bmp);
                // A successful load removes any queued retry, which ends the polling.
                handler.removeCallbacks(imageRetry);
            } else {
                // A null bitmap means the image is not ready yet, so the load is tried again one
                // second later.
                handler.postDelayed(imageRetry, 1000);
            }
        } else {
            binder.gone(true);
        }
    }

    private void setTapMessage() {
        // Falls back to the string resource when there is no sponsor or its title is empty.
        String msg = sponsor != null && !TextUtils.isEmpty(sponsor.sponsorTitle) ? sponsor.sponsorTitle : getResources().getString(R.string.txt_visit_sponsor);
        binder.child(R.id.text_tap_msg_view).text(msg);
    }

    private void setPresenterTitle() {
        String presenterTitle = sponsor != null && !TextUtils.isEmpty(sponsor.presentorTitle) ? sponsor.presentorTitle : getResources().getString(R.string.txt_presented_by);
        binder.child(R.id.txt_bottom_bar_sponsor_left).text(presenterTitle);
    }

    private Runnable collapseTimer = () -> collapseTapMessage();

    private void collapseTapMessage() {
        expanded  = false;
        animateTapMessage();
    }

    @Override
    public void onClick(View v) {
        if (!expanded) {
            expanded  = true;
            animateTapMessage();
            // The second tap cancels this pending collapse before it opens the link.
            handler.postDelayed(collapseTimer, autoHideDelay);
        } else {
            // The second tap: it hides the message and resets expanded, so the next tap starts the
            // expand cycle over.
            handler.removeCallbacks(collapseTimer);
            binder.child(R.id.tap_msg_view).gone(true);
            expanded = false;
            if (sponsor != null && !TextUtils.isEmpty(sponsor.sponsorUrl)) {
                // For example, screenName "home" and sponsorIntroduction "intro" give
                // "nap/sponsor/home/intro". Locale.US keeps the formatting the same whatever the
                // device locale.
                String label = String.format(Locale.US, "nap/sponsor/%s/%s", sponsor.screenName, sponsor.sponsorIntroduction);
                AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", label);
                CommonUtils.openInBrowser(getContext(), sponsor.sponsorUrl, false);
            }
        }
    }



    private void animateTapMessage() {
        View tapMsgView = binder.child(R.id.tap_msg_view).getView();
        binder.child(R.id.tap_msg_view).gone(false);
        // Clearing any running animation first lets the scale move to 1 when expanded or to 0.2
        // when collapsed, over 500 ms.
        tapMsgView.clearAnimation();

        tapMsgView.animate().setDuration(500).scaleY(expanded ? 1f : 0.2f);

        binder.child(R.id.tap_msg_view).gone(!expanded);
    }



    @Override
    public void onDetachedFromWindow() {
        // Removes both pending runnables so neither the image retry nor the collapse runs after
        // the view leaves the window.
        handler.removeCallbacks(imageRetry);
        handler.removeCallbacks(collapseTimer);
        super.onDetachedFromWindow();
    }
}
