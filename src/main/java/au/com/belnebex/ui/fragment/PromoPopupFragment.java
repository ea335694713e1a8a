/*
 * Displays a full-screen promotional dialog once per promotion event. The static show method
 * checks the app's current promotion against stored alerts and warms the bitmap loader with both
 * image URLs. After a 2000 ms delay it adds a new instance under the tag "PROMO_POPUP" through the
 * weakly held activity and records the event. Once the dialog is built, a handler polls loadImages
 * each second until both images are set. Close, background taps, the back key and the
 * call-to-action all go through trackAction and then dismissPopup, which stops polling and
 * dismisses by that same tag.
 */
package au.com.belnebex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.bralevik.common.util.OmLogger;

import java.lang.ref.WeakReference;

@Instrumented
public class PromoPopupFragment extends DialogFragment implements View.OnClickListener, TraceFieldInterface {
    private static final String TAG = "ar";

    public Trace _nr_trace;

    private ViewBuilder views;

    private Handler handler;

    private ImageCheckRunnable imageCheckRunnable;

    /**
     * Shared by every instance and computed only on first need, by either show or loadImages. It
     * holds the pixel size the images are requested at, not the raw display size.
     */
    private static Point screenSize;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    /**
     * Computes the popup image size: the portrait dimensions on smaller screens,
     * a width capped at 480dp on larger ones.
     */
    private static void computeScreenSize(Activity activity) {
        screenSize = new Point();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a small screen a 1920x1080 landscape display gives x=1080 and y=1920, so the image is
        // always sized portrait. On a medium or larger screen where 480dp comes to 960px, a
        // 2560x1600 display gives x=960 and y=1600, the shorter side.
        if (!CommonUtils.isAtLeastMediumScreen(activity)) {
            screenSize.x = Math.min(size.x, size.y);
            screenSize.y = Math.max(size.x, size.y);
        } else {
            screenSize.x = Math.min(size.x, CommonUtils.dpToPx(activity, 480.0F));
            screenSize.y = Math.min(size.x, size.y);
        }
    }

    /**
     * Checks whether a promotion is to be shown and, if so, preloads its images
     * and shows the popup after a delay.
     */
    public static void show(Handler handler, final FragmentActivity activity) {

        // The delayed task holds only a weak reference, so a pending popup doesn't keep a finished
        // activity alive. If the activity has been collected when the delay ends, nothing is
        // shown.
        final WeakReference<FragmentActivity> activityRef = new WeakReference<FragmentActivity>(activity);
        //check if a promotion is to be shown
        final PromotionPopover popover = CricketApp.getPromotion();
        // Nothing happens without a current promotion, or when its event is already stored as
        // alerted. This keeps each event to one popup for as long as the preference is kept.
        if (popover != null && !AppPreferences.getInstance(activity).hasPromotionAlert(popover.event)) {

            if (screenSize == null) {
                computeScreenSize(activity);
            }
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // These calls start loading at full display size ahead of the delay, and their results
            // are ignored here. loadImages later requests the images again at screenSize.
            CricketApp.getInstance().loadBitmap(popover.bgImgUrl, size.x, size.y);
            CricketApp.getInstance().loadBitmap(popover.fgImgUrl, size.x, size.y);

            handler.postDelayed(() -> showDialog(activityRef, activityRef.get(), popover), DELAY_MS);
        }
    }

    private static void showDialog(final WeakReference<FragmentActivity> activityRef, FragmentActivity activity,
                                   PromotionPopover popover) {
        // Resolves the activity again at run time; if it has gone, the promotion is neither shown
        // nor recorded.
        FragmentActivity currentActivity = activityRef.get();
        if (currentActivity != null) {
            try {
                FragmentManager fm = currentActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                PromoPopupFragment newFragment = new PromoPopupFragment();
                // This tag must match the one dismissPopup looks up.
                newFragment.show(ft, "PROMO_POPUP");

                // The event is stored and the screen view tracked only after show returns. If
                // anything in the block throws, the exception is logged at verbose level and the
                // event stays unrecorded, so a later show call may try again.
                AppPreferences prefs = AppPreferences.getInstance(activity);
                prefs.addPromotionAlert(popover.event);
                newFragment.trackAction(popover.event, null);
            } catch (Exception e) {
                OmLogger.verbose(TAG, e.toString());
            }
        }

    }

    private static long DELAY_MS = 2000;

    /**
     * Re-posts itself every 1000ms until loadImages reports both images set. dismissPopup and
     * onDestroyView also remove it.
     */
    private class ImageCheckRunnable implements Runnable {
        @Override
        public void run() {
            // Each run sets whichever image is ready. A null from either one keeps the poll going
            // for another 1000 ms, with no retry limit.
            if (!loadImages()) {
                //if not all data is available, kick this process off again
                handler.postDelayed(imageCheckRunnable, 1000);
            } else {
                //no longer needed.
                handler.removeCallbacks(imageCheckRunnable);
            }
        }
    }

    @Override
    public void onStart() {
        // Paired with activityStopped in onStop, so the monitor treats the visible dialog like a
        // started activity.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();

        Dialog dialog = getDialog();
        // DialogFragment shows its dialog in super.onStart, so the window is stretched and made
        // transparent only after that call. The popup layout then supplies all visible background.
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.PromotionalFeatureTheme);

        // requestFeature has to run before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_promotional_feature, null);
        views = new ViewBuilder(view);

        // The handler must exist before setupViews, which posts the first image check onto it. It
        // is bound to the looper of the thread creating the dialog.
        handler = new Handler();
        setupViews();
        dialog.setContentView(view);

        //set whether cancelable/pressing back-key or clicking elsewhere will close the dialog

        dialog.setCancelable(false);
        // With both turned off, the dialog closes only through the back-key listener set in
        // onResume and the container_parent click.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void setupViews() {

        imageCheckRunnable = new ImageCheckRunnable();
        views.child(R.id.container_parent).onClick(this);
        views.child(R.id.container_inner).onClick(this);
        views.child(R.id.ic_close).onClick(this);
        views.child(R.id.action_click).onClick(this);
        // Posting instead of calling directly makes the first check run on a later loop pass,
        // after onCreateDialog has returned the dialog.
        handler.post(imageCheckRunnable);
    }

    /**
     * Loads all images that are needed.
     *
     * @return true when both images are available
     */
    private boolean loadImages() {

        // Re-reads the current promotion on each poll instead of keeping the one passed to show.
        PromotionPopover popover = CricketApp.getPromotion();

        //ensure screensize values are setup
        if (screenSize == null) {
            computeScreenSize(getActivity());
        }

        Bitmap bgImg = CricketApp.getInstance().loadBitmap(popover.bgImgUrl, screenSize.x, screenSize.y);
        // A null bitmap leaves the view untouched, so an image set on an earlier poll stays in
        // place.
        if (bgImg != null) {
            views.child(R.id.popup_bg_img).findView(ImageView.class).setImageBitmap(bgImg);
        }

        Bitmap fgImg = CricketApp.getInstance().loadBitmap(popover.fgImgUrl, screenSize.x, screenSize.y);
        if (fgImg != null) {
            views.child(R.id.popup_fg_img).findView(ImageView.class).setImageBitmap(fgImg);
        }

        //report whether both images are loaded
        if (fgImg == null || bgImg == null) {
            return false;
        }

        return true;
    }

    private void dismissPopup(String tag) {
        // Polling stops first, so no check touches the views of a dismissed dialog.
        handler.removeCallbacks(imageCheckRunnable);

        // Looks the dialog up by tag instead of dismissing this instance directly; if no fragment
        // carries the tag, nothing is dismissed.
        Fragment frag = getFragmentManager().findFragmentByTag(tag);
        if (frag != null)
            ((DialogFragment) frag).dismiss();
    }

    @Override
    public void onClick(final View view) {

        PromotionPopover popover = CricketApp.getPromotion();

        //clicking outside of the main container dismisses the popup
        switch (view.getId()) {
            case R.id.container_parent:
            case R.id.ic_close:
                trackAction(popover.event, "/close");
                dismissPopup("PROMO_POPUP");
                break;

            //pick up clicks on the inner container/image and ignore them.
            case R.id.container_inner:
                // The clickable inner container takes the touch, so taps on the content don't
                // reach container_parent, which would close the popup.
                break;

            case R.id.action_click:
                //Either launch app/play store or launch browser
                //if the link is a url or if the target isn't app then load it in an internal webview
                boolean internal = popover.androidUrl.indexOf("http") == 0 || popover.androidUrl.indexOf("www.") > -1 || !popover.target.contains("app");
                if (internal) {
                    BuyTicketsActivity.start(getContext(), popover.event, popover.androidUrl, false);
                } else {
                    //launch app with the link
                    CommonUtils.launchApp(getActivity(), popover.androidUrl);
                }
                trackAction(popover.event, "/cta");
                dismissPopup("PROMO_POPUP");
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is set on each resume because getDialog is non-null by then.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
    }

    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes back, so the dialog's own cancel handling never sees it. Other
        // keys return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PromotionPopover popover = CricketApp.getPromotion();
            trackAction(popover.event, "/close");
            dismissPopup("PROMO_POPUP");
            return true;

        } else {
            return false;
        }
    }

    private void trackAction(String id, String action) {
        // For event X the path is "nap/marketing/X". A null action records that path as a screen
        // view, as on first show. With "/close" the path becomes the label "nap/marketing/X/close"
        // of a "UI Action"/"Button" event.
        String path = String.format("nap/marketing/%s", id);
        if (action == null) {
            AnalyticsTracker.newInstance().trackScreen(path);
        } else {
            AnalyticsTracker.newInstance().trackEvent("UI Action", "Button", path + action);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops polling so no image check runs against the views after they are torn down.
        handler.removeCallbacks(imageCheckRunnable);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
