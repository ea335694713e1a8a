/*
 * Shows a full-screen congratulations popup with a title, a prize image URL and an info text, and
 * the user cannot cancel it by touching outside it. Callers fill a Builder, and show turns it into
 * the fragment's argument Bundle. When the dialog is created, onCreateDialog inflates the layout
 * and setupViews reads the arguments back into args, filling only the fields that are non-empty.
 * The same prize image and info values are copied into the stored PlayerBay preference, but only
 * when one already exists. The user closes the popup with the close button or the back key, and
 * both dismiss the fragment found under TAG.
 */
package au.com.belnebex.components.matchday.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.ClickableTextView;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the close button and for the disclaimer's link span, and exposes a
 * trace field for the New Relic agent.
 */
@Instrumented
public class CongratulationsDialog extends DialogFragment implements View.OnClickListener, ClickableTextView.OnSpanClickListener, TraceFieldInterface {

    /**
     * Fragment tag used both when showing the dialog and when looking it up to dismiss it, so the
     * two must stay equal.
     */
    private static final String TAG = "a";
    /**
     * Shared by every instance and overwritten on each setupViews; x always holds the shorter side
     * and y the longer one, whatever the orientation.
     */
    private static Point screenSize;
    private ViewBuilder binder;
    private Builder args;
    public Trace _nr_trace;

    /**
     * Orders the display size by length, so a landscape 1920x1080 display gives x=1080 and y=1920,
     * the same as portrait.
     */
    private static void captureScreenSize(Activity activity) {
        screenSize = new Point();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenSize.x = Math.min(size.x, size.y);
        screenSize.y = Math.max(size.x, size.y);
    }

    /**
     * A null activity returns before anything is shown or stored; builder must be non-null because
     * toBundle is called on it.
     */
    public static void show(FragmentActivity activity, Builder builder) {
        if (activity == null) return;
        FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();

        CongratulationsDialog dialog = new CongratulationsDialog();
        dialog.setArguments(builder.toBundle());
        dialog.show(fm, TAG);

        // Only updates an existing PlayerBay: the prize image URL goes into description and the
        // info text into link, and a null result means nothing is saved.
        AppPreferences.PlayerBay playerBay = AppPreferences.getInstance(activity).getPlayerBay();
        if (playerBay != null) {
            playerBay.description = builder.prizeImage;
            playerBay.link = builder.info;
            // Store the setting
            AppPreferences.getInstance(activity).setPlayerBay(playerBay);
        }
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    @Override
    public void onStart() {
        // Reports the start to the New Relic state monitor before the normal fragment start;
        // onStop reports the matching stop.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window fills the screen in both directions, over a transparent background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, because window features
        // cannot change once content is set.
        Dialog dialog = new Dialog(getActivity(), R.style.PlayerBayCongratulationTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.popup_playerbays_congratulations, null);

        // binder must exist before setupViews runs, since every view lookup there goes through it.
        binder = new ViewBuilder(v);

        setupViews();

        dialog.setContentView(v);
        // Cancelling is turned off, so the back key is handled by the key listener installed in
        // onResume instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void setupViews() {
        // getArguments must be non-null here because fromBundle reads it directly; dialogs created
        // through show always have arguments.
        args = Builder.fromBundle(getArguments());

        captureScreenSize(getActivity());

        binder.child(R.id.action_close).onClick(this);

        // A null or empty value leaves the view as the layout defines it.
        if (!TextUtils.isEmpty(args.prizeImage))
            binder.child(R.id.prize_image).findView(FadeInNetworkImageView.class).setImageUrl(args.prizeImage, CricketApp.getImageLoader());
        if (!TextUtils.isEmpty(args.title))
            binder.child(R.id.title).text(args.title);
        if (!TextUtils.isEmpty(args.info))
            binder.child(R.id.info).text(args.info);

        ClickableTextView prizeClaimDisclaimer = binder.child(R.id.prize_claim_disclaimer).findView(ClickableTextView.class);
        // Span id 0 must match case 0 in onSpanClicked, which opens the competitions page.
        ClickableTextView.UnderlinedLinkSpan underlinedLinkSpan = new ClickableTextView.UnderlinedLinkSpan("sportsnetwork.example/competitions", 0, this);
        List<ClickableTextView.UnderlinedLinkSpan> links = new ArrayList<>();
        links.add(underlinedLinkSpan);
        // Without LinkMovementMethod the text view would not pass touches to its clickable spans.
        prizeClaimDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        prizeClaimDisclaimer.setClickableText(getResources().getString(R.string.txt_pb_win_disclaimer), links, getResources().getColor(R.color.white));
    }

    /**
     * Does nothing when no fragment has the tag; a fragment that is found is assumed to be a
     * DialogFragment.
     */
    private void dismissByTag(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_close: {
                dismissByTag(TAG);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on resume, when the dialog exists; each resume replaces the previous listener.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onKey(dialog, keyCode, event));
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it only dismisses this popup; other keys return
        // false and are handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissByTag(TAG);
            return true;
        }
        return false;
    }

    @Override
    public void onSpanClicked(int id, String clickedString) {
        switch (id) {
            case 0:
                CommonUtils.openInBrowser(getContext(), "https://www.sportsnetwork.example/competitions", false);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Collects the three display values, which travel to the dialog through a Bundle under fixed
     * keys; toBundle and fromBundle must use the same key strings.
     */
    public static class Builder {
        private Bundle bundle;

        private String title;
        private String prizeImage;
        private String info;

        private Builder() {
        }

        public Builder withTitle(String value) {
            title = value;
            return this;
        }

        public Builder withPrizeImage(String value) {
            prizeImage = value;
            return this;
        }

        public Builder withInfo(String value) {
            info = value;
            return this;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * A missing key yields null, which setupViews treats as empty and skips.
         */
        private static Builder fromBundle(Bundle bundle) {
            Builder args = new Builder();
            args.withTitle(bundle.getString("key_title"));
            args.withPrizeImage(bundle.getString("key_prize_image"));
            args.withInfo(bundle.getString("key_info"));
            return args;
        }

        /**
         * Also keeps the Bundle in the bundle field; null values are stored as they are.
         */
        private Bundle toBundle() {
            bundle = new Bundle();
            bundle.putString("key_title", title);
            bundle.putString("key_prize_image", prizeImage);
            bundle.putString("key_info", info);
            return bundle;
        }

        public void show(FragmentActivity activity) {
            CongratulationsDialog.show(activity, this);
        }
    }
}
