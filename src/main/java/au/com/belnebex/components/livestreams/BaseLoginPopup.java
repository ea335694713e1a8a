/*
 * A full-screen dialog fragment that cannot be cancelled and prompts a login to watch a stream.
 * Subclasses change its text, colours, logo, layout and click actions through protected hooks.
 * onCreateDialog inflates the layout, then bindViews reads the arguments and fills the views. The
 * backdrop, cancel, login and link clicks and the back key all dismiss the fragment tagged
 * "LOGIN_POPUP", which is the tag showPopup uses. onStart and onStop report started and stopped to
 * New Relic's ApplicationStateMonitor.
 */
package au.com.belnebex.components.livestreams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.components.common.ui.activity.KayoWrapperActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.bralevik.common.util.OmLogger;

public class BaseLoginPopup extends DialogFragment implements View.OnClickListener {

    /**
     * Used only to log a failed show.
     */
    private static final String TAG = "b";

    private ViewBuilder viewBinder;
    private String foxAssetId;
    private String regsUrl;
    /**
     * Static, so it is computed once, on the first showPopup, and shared by every instance.
     */
    private static Point screenSize;

    private static void computeScreenSize(Activity activity) {
        //Need this to compute width/height.
        screenSize = new Point();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a phone x is the short side and y the long side in either rotation, so 1920x1080 and
        // 1080x1920 both give x=1080, y=1920. On a tablet the width is capped at 480dp. If that
        // comes to 960px, a 2560x1600 display gives x=960, y=1600.
        if (!CommonUtils.isAtLeastMediumScreen(activity)) {
            // Portrait/Landscape mode
            screenSize.x = Math.min(size.x, size.y);
            screenSize.y = Math.max(size.x, size.y);
        } else {
            // Tablet mode
            int maxWidthPx = CommonUtils.dpToPx(activity, 480.0F);
            screenSize.x = Math.min(size.x, maxWidthPx);
            screenSize.y = Math.min(size.x, size.y);
        }
    }

    /**
     * Any popup can be shown this way. It always goes in under the tag "LOGIN_POPUP", so
     * dismissPopup can find it later.
     */
    public static void showPopup(FragmentActivity context, DialogFragment popup) {
        if (screenSize == null) {
            computeScreenSize(context);
        }
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        display.getSize(real);

        try {
            popup.show(context.getSupportFragmentManager().beginTransaction(), "LOGIN_POPUP");
        } catch (Exception e) {
            // Show failures, such as committing after the activity saved its state, are logged and
            // swallowed, and the popup simply does not appear.
            OmLogger.verbose(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Filling the screen with a transparent window lets the layout's own container_parent
            // act as the tinted backdrop that dismisses on tap.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.PromotionalFeatureTheme);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater
            .from(getActivity())
            .inflate(getLayoutResId(), null);

        viewBinder = new ViewBuilder(contentView);

        // Relies on viewBinder having just been built from contentView.
        this.bindViews();

        dialog.setContentView(contentView);
        // With cancelling off, back presses and outside taps do nothing by default. onClick and
        // onDialogKey dismiss the popup explicitly instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void bindViews() {

        // Without arguments, foxAssetId and regsUrl stay null. With arguments, a missing
        // "fox_regs_url" falls back to the app's registration URL.
        if (getArguments() != null) {
            this.foxAssetId = getArguments().getString("fox_asset_id", "");
            this.regsUrl = getArguments().getString("fox_regs_url", CricketApp.getKayoRegistrationUrl());
        }

        // Handle background color tint
        viewBinder
            .child(R.id.container_parent)
            .onClick(this);
        // The inner card has a listener but no case in onClick, so taps on it are consumed and do
        // not reach the dismissing backdrop.
        viewBinder
            .child(R.id.container_inner)
            .onClick(this);
        viewBinder
            .child(R.id.cancel_action)
            .onClick(this)
            .findView(TextView.class)
            .setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        viewBinder
            .child(R.id.action_link_click)
            .onClick(this)
            .findView(TextView.class)
            .setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        viewBinder
            .child(R.id.action_login_click)
            .onClick(this)
            .text(getLoginButtonText())
            .findView(TextView.class)
            .setBackground(ViewUtils.getTintedDrawable(getContext(),
                R.drawable.bg_btn_white, getBackgroundColor()));

        // Ensure link button linked correctly
        if (TextUtils.isEmpty(getActionLinkText())) {
            // In the base class the text is empty whenever regsUrl is empty, so without a
            // registration URL the link is hidden.
            viewBinder.child(R.id.action_link_click).gone(true);
        } else {
            viewBinder.child(R.id.action_link_click).gone(false);
        }
        viewBinder.child(R.id.action_link_click).text(getActionLinkText());
        // Zero means no override, so the layout's own colour is kept.
        if (getActionLinkColor() !=0) {
            viewBinder.child(R.id.action_link_click).textColor(getActionLinkColor());
        }

        // Handle change in copywriting
        viewBinder.child(R.id.title_text).text(getTitleText());
        viewBinder.child(R.id.disclaimer_text).text(getDisclaimerText());

        viewBinder
            .child(R.id.img_logo)
            .imageResource(getLogoResId());
    }

    /**
     * If no fragment carries the tag, nothing happens. The found fragment is assumed to be a
     * DialogFragment.
     */
    private void dismissPopup(String fragmentTag) {
        //remove popup.
        Fragment prev = getFragmentManager().findFragmentByTag(fragmentTag);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and cancel only dismiss; the login and link cases below also run their
            // hook after dismissing.
            case R.id.container_parent :
            case R.id.cancel_action :
                dismissPopup("LOGIN_POPUP");
                break;
            case R.id.action_login_click :
                dismissPopup("LOGIN_POPUP");
                this.onLoginClicked();
                break;
            case R.id.action_link_click :
                dismissPopup("LOGIN_POPUP");
                this.onActionLinkClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, replacing the previous listener.
        getDialog().setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) ->
                onDialogKey(dialog, keyCode, event));
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed after dismissing. Every other key returns false and gets the dialog's
        // default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            dismissPopup("LOGIN_POPUP");
            return true;
        }
        return false;
    }

    protected int getBackgroundColor() {
        return ViewUtils.getColor(getContext(), R.color.kayo_green);
    }

    protected String getDisclaimerText() {
        return CricketApp.getInstance().getKayoStreamDisclaimer();
    }

    protected String getTitleText() {
        return getResources().getString(R.string.txt_kayo_title);
    }

    protected String getLoginButtonText() {
        return getResources().getString(R.string.txt_kayo_btn_login);
    }

    protected String getActionLinkText() {
        // A null or empty URL gives "", which hides the link in bindViews.
        if (TextUtils.isEmpty(this.regsUrl)) {
            return "";
        }
        return getResources().getString(R.string.txt_kayo_action_link);
    }

    protected void onLoginClicked() {
        // Without arguments foxAssetId is null when it is passed here.
        KayoWrapperActivity.start(getActivity(), this.foxAssetId);
    }

    protected void onActionLinkClicked() {
        BuyTicketsActivity.start(getContext(), "Learn More", this.regsUrl, false);
    }

    protected int getActionLinkColor() {
        return 0;
    }
    protected int getLogoResId() {
        return R.drawable.kayo_popup_logo;
    }

    protected int getLayoutResId() {
        return R.layout.popup_login_kayo;
    }

    @Override
    public void onStop() {

        // Mirrors onStart: stopped is reported after super, started was reported before it.
        super.onStop();

        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
