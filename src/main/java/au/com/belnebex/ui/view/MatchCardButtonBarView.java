/*
 * Builds the bar of match action buttons (ticket, notify, subscribe, watch live) plus a
 * broadcaster logo and label. setup drives everything in a fixed order. Each set*Visibility call
 * shows or hides one button and adds it to visibleButtonCount. updateButtonsEnabled then checks
 * that count against the controller's column span, and the bar's own visibility is decided from
 * it, so the count must be complete before either step. Theme colours are applied last. A one-time
 * "alerts on" notice appears for a match that was just followed and hides itself two seconds
 * later. Every button that is wired forwards its click, with the controller, to the controller's
 * listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class MatchCardButtonBarView extends RelativeLayout implements View.OnClickListener {
    private ViewBuilder viewFinder;
    private MatchCardClickListener listener;
    private MatchController controller;

    /**
     * Number of buttons made visible by the latest setup. It is reset to 0 at the start of setup
     * so that repeated calls do not keep adding to it.
     */
    private int visibleButtonCount;

    public MatchCardButtonBarView(Context context) {
        super(context);
        initView();
    }

    public MatchCardButtonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchCardButtonBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setup(MatchController controller) {
        visibleButtonCount = 0;
        this.controller = controller;
        // The controller must not be null here: getListener is called on it directly, with no
        // guard.
        this.listener = controller.getListener();

        // Every helper below reads viewFinder, so it has to be created before any of them runs.
        viewFinder = new ViewBuilder(this);

        setTicketVisibility(controller.canBuyTickets());
        setNotifyVisibility(controller);
        setSubscribeVisibility(controller.shouldShowWatchButton());
        setWatchLiveVisibility(controller.shouldShowRadioButton());

        setupBroadcaster(controller, viewFinder);
        // Has to follow all four visibility calls because it reads the final button count.
        updateButtonsEnabled();

        // On large screens the bar is always shown, even with no buttons. Elsewhere it is hidden
        // only when no button is visible and there is no television stream: a count of 0 without
        // television streams hides it, while a count of 0 with television streams keeps it visible
        // for the broadcaster logo.
        if(CommonUtils.isLargeScreen(getContext())) {
            viewFinder.gone(false);
        }else {
            viewFinder.gone( visibleButtonCount == 0 && !controller.hasTelevisionStreams());
        }

        setupTheme(controller);

        showNotificationAlert(controller);
    }

    /**
     * Shown according to shouldShowRadioButton. It reuses the subscribe icon with the watch-live
     * label, and the click handler is attached only when the button is shown.
     */
    private void setWatchLiveVisibility(boolean show) {
        viewFinder.child(R.id.btn_watchlive).gone(!show);

        visibleButtonCount += (show ? 1 : 0);

        if(show) {
            viewFinder.child(R.id.btn_watchlive).findView(MatchOperationsButton.class)
                    .setIcon(R.drawable.ic_fixtures_subscribe_default)
                    .setLabel(R.string.matchdetail_btn_watch_live);
            viewFinder.child(R.id.btn_watchlive).onClick(this);
        }
    }

    /**
     * Shown according to shouldShowWatchButton. It updates the shared count the same way the other
     * buttons do.
     */
    private void setSubscribeVisibility(boolean show) {
        viewFinder.child(R.id.btn_subscribe).gone(!show);

        visibleButtonCount += (show ? 1 : 0);

        if(show)  {
            viewFinder.child(R.id.btn_subscribe).findView(MatchOperationsButton.class)
                    .setIcon(R.drawable.ic_fixtures_subscribe_default)
                    .setLabel(R.string.fixtures_match_operation_buttons_subscribe);
            viewFinder.child(R.id.btn_subscribe).onClick(this);
        }
    }

    private void setTicketVisibility(boolean show) {
        viewFinder.child(R.id.btn_ticket).gone(!show);

        visibleButtonCount += (show ? 1 : 0);

        if(show) {
            viewFinder.child(R.id.btn_ticket).findView(MatchOperationsButton.class)
                    .setIcon(R.drawable.ic_fixtures_ticket_default)
                    .setLabel(R.string.fixtures_match_operation_buttons_ticket);
            viewFinder.child(R.id.btn_ticket).onClick(this);
        }
    }

    private void setNotifyVisibility(MatchController controller) {
        // Notify appears only for a match that is not completed while app notifications are
        // enabled. Its icon switches to the active variant when the match is already followed.
        boolean show = !controller.isCompleted() && CricketApp.isNotificationsEnabled();

        viewFinder.child(R.id.btn_notify).gone(!show);

        visibleButtonCount += (show ? 1 : 0);

        if(show) {
            viewFinder.child(R.id.btn_notify).findView(MatchOperationsButton.class)
                    .setIcon(controller.isFollowing() ? R.drawable.ic_fixtures_notify_square_active : R.drawable.ic_fixtures_notify_default )
                    .setLabel(R.string.fixtures_match_operation_buttons_notify);
            viewFinder.child(R.id.btn_notify).onClick(this);
        }
    }

    /**
     * All four buttons get the same enabled state, hidden ones included. They stay enabled while
     * the visible count fits within the column span: 2 visible with a span of 2 stays enabled, but
     * 3 visible with a span of 2 disables every button.
     */
    private void updateButtonsEnabled() {
        boolean enabled = visibleButtonCount <= controller.getColumnSpan();
        viewFinder.child(R.id.btn_subscribe).findView(MatchOperationsButton.class).setButtonEnabled(enabled);
        viewFinder.child(R.id.btn_watchlive).findView(MatchOperationsButton.class).setButtonEnabled(enabled);
        viewFinder.child(R.id.btn_ticket).findView(MatchOperationsButton.class).setButtonEnabled(enabled);
        viewFinder.child(R.id.btn_notify).findView(MatchOperationsButton.class).setButtonEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMatchCardClick(v, controller);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_button_bar, this, true);
    }

    /**
     * The logo and the broadcast label are shown or hidden together, and only when there are
     * television streams. The logo URL is loaded only in the shown case.
     */
    protected void setupBroadcaster(MatchController controller, ViewBuilder vf) {
        FadeInNetworkImageView img = vf.child(R.id.img_broadcaster).findView(FadeInNetworkImageView.class);

        if (controller.hasTelevisionStreams()) {
            img.setImageUrl(controller.getBroadcasterLogo(), CricketApp.getImageLoader());
            img.setVisibility(View.VISIBLE);
            vf.child(R.id.lbl_broadcast).gone(false);
        } else {
            img.setVisibility(View.GONE);
            vf.child(R.id.lbl_broadcast).gone(true);
        }
    }

    /**
     * A themed match gets black labels, and each icon is tinted with that colour using MULTIPLY.
     * An unthemed match gets the default label colour and cleared filters, so a bar that is set up
     * again does not keep an earlier tint.
     */
    private void setupTheme(MatchController controller) {
        boolean themed = controller.hasSeriesTheme();

        int buttonTextColor = getResources().getColor(themed  ? R.color.black : R.color.fixture_buttons_bar_text_color);
        viewFinder.child(R.id.btn_subscribe).findView(MatchOperationsButton.class).setLabelColor(buttonTextColor);
        viewFinder.child(R.id.btn_ticket).findView(MatchOperationsButton.class).setLabelColor(buttonTextColor);
        viewFinder.child(R.id.btn_watchlive).findView(MatchOperationsButton.class).setLabelColor(buttonTextColor);
        viewFinder.child(R.id.btn_notify).findView(MatchOperationsButton.class).setLabelColor(buttonTextColor);

        ImageView notificationIcon = viewFinder.child(R.id.btn_notify).child(R.id.img_icon).findView(ImageView.class);
        ImageView ticketIcon = viewFinder.child(R.id.btn_ticket).child(R.id.img_icon).findView(ImageView.class);
        ImageView watchLiveIcon = viewFinder.child(R.id.btn_watchlive).child(R.id.img_icon).findView(ImageView.class);
        ImageView subscribeIcon = viewFinder.child(R.id.btn_subscribe).child(R.id.img_icon).findView(ImageView.class);

        if (themed) {
            notificationIcon.setColorFilter(buttonTextColor, PorterDuff.Mode.MULTIPLY);
            ticketIcon.setColorFilter(buttonTextColor, PorterDuff.Mode.MULTIPLY);
            watchLiveIcon.setColorFilter(buttonTextColor, PorterDuff.Mode.MULTIPLY);
            subscribeIcon.setColorFilter(buttonTextColor, PorterDuff.Mode.MULTIPLY);

        } else {
            notificationIcon.clearColorFilter();
            ticketIcon.clearColorFilter();
            watchLiveIcon.clearColorFilter();
            subscribeIcon.clearColorFilter();
        }

        // The broadcast label uses the theme's secondary font colour when a series theme is found,
        // and the grey resource otherwise.
        Theme theme = controller.hasSeriesTheme()
                ? CricketApp.getInstance().getTheme(Integer.parseInt(controller.getSeriesIdString())) : null;
        int broadcastTextColor = getResources().getColor(R.color.text_home_grey);
        if (theme != null) {
            broadcastTextColor = themed  ? Color.parseColor(theme.secondaryFontColor)
                    : getResources().getColor(R.color.text_home_grey);
        }
        viewFinder.child(R.id.lbl_broadcast).textColor(broadcastTextColor);
    }

    /**
     * Acts only when the app's followed-match id equals this match's id. Resetting that id to 0
     * makes the notice appear once. The text reads "alerts on" only if the match is still
     * followed; otherwise it is empty. The notice is hidden again after 2000 ms.
     */
    public void showNotificationAlert(MatchController controller) {
        if(CricketApp.getInstance().isFollowedMatch(controller.getMatch().id)) {
            CricketApp.getInstance().setFollowedMatch(0);
            String status = controller.isFollowing() ? getResources().getString(R.string.txt_match_alerts_on) : "";
            viewFinder.child(R.id.notificationTextView).gone(false);
            viewFinder.child(R.id.notificationTextView).findView(TextView.class).setText(status);
            postDelayed(() -> MatchCardButtonBarView.this.markNotificationSeen(), 2000);
        }
    }

    /**
     * Hides the notice and switches the all-notifications preference on if it is off.
     */
    private void markNotificationSeen() {
        viewFinder.child(R.id.notificationTextView).gone(true);
        AppPreferences appPreferences  = AppPreferences.getInstance(CricketApp.getInstance());
        if(!appPreferences.isAllNotificationEnabled()) {
            appPreferences.setAllNotificationEnabled(true);
        }
    }
}
