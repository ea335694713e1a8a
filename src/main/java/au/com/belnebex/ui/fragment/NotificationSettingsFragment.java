/*
 * Shows the push-notification settings as switches grouped under match, news and promotions
 * headers. Each switch is bound from its AppPreferences value, and a change is written back to
 * AppPreferences and followed by the matching PushTagManager update. The master switch enables or
 * disables every other switch and refreshes the overall push state, without changing their stored
 * values. Once app config is ready, switches whose notification type the config disables are
 * hidden, and a header is hidden when its whole section is.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.PushTagManager;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.config.AppGeneralConfigController;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.NotificationSwitchItemView;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class NotificationSettingsFragment extends ContentFragment implements NotificationSwitchItemView.SwitchListener {

    /**
     * Wraps the inflated layout; every switch and header lookup goes through it by view id.
     */
    private ViewBuilder binder;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications, null);

        binder = new ViewBuilder(view);
        // The toolbar title is set only on screens smaller than medium.
        if(!CommonUtils.isAtLeastMediumScreen(getContext())){
            getToolbar().setTitle(R.string.settings_notifications);
        }
        // The sponsor is hidden and navigation turned off while this screen is shown.
        setSponsorVisible(false);

        // The host activity must be a BaseActivity or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setNavigationEnabled(false);
        setReceiverRegistered(false);
        // Switches are bound before visibility is decided, so hidden ones still hold their stored
        // state.
        bindSwitches();
        // Without config the type flags cannot be read, so every switch and header is shown.
        if(!CricketApp.isConfigReady()){
            enableDefaultSwitches();
        } else {
            bindSwitchStates();
        }
        return view;
    }

    private void bindSwitches() {

        // PushTagManager is told it is ready before any preference is read or any switch is bound.
        PushTagManager.getInstance().onReady();
        // Read once and reused as the enabled state of each dependent switch, so they start
        // disabled when the master is off.
        boolean isAllNotificationEnabled = AppPreferences.getInstance(getActivity()).isAllNotificationEnabled();

        // Each section opens with a SettingsHeaderView; the empty_title header at the end closes
        // the last one.
        binder.child(R.id.notification_title)
                .findView(SettingsHeaderView.class)
                .setHeader(getString(R.string.nf_head_notifications), false, true);

        // The master switch gets true as its third argument; the others get
        // isAllNotificationEnabled, the same value onToggle later passes to setEnabled.
        binder.child(R.id.switch_notify_all)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_enable_notifications),
                        isAllNotificationEnabled, true, this);

        binder.child(R.id.notification_match_title)
                .findView(SettingsHeaderView.class)
                .setHeader(getString(R.string.nf_head_matches), false, true);

        // Each dependent switch shows its own stored preference as its checked state, whatever the
        // master value.
        binder.child(R.id.switch_match_start)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_match_start),
                        AppPreferences.getInstance(getActivity()).isMatchStartNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_match_wickets)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_wickets),
                        AppPreferences.getInstance(getActivity()).isWicketNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_session_ends)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_session),
                        AppPreferences.getInstance(getActivity()).isEndSessionNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_match_sixes)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_six),
                        AppPreferences.getInstance(getActivity()).isSixesNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_inning_ends)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_innings),
                        AppPreferences.getInstance(getActivity()).isEndInningNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_match_finishes)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_match_end),
                        AppPreferences.getInstance(getActivity()).isMatchFinishesNotificationEnabled(),
                        isAllNotificationEnabled, this);
        binder.child(R.id.breaking_news_title)
                .findView(SettingsHeaderView.class)
                .setHeader(getString(R.string.nf_head_breaking_news), false, true);
        binder.child(R.id.switch_breaking_news)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_major_news),
                        AppPreferences.getInstance(getActivity()).isBreakingNewsNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_video_highlights)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_video_highlights),
                        AppPreferences.getInstance(getActivity()).isVideoHighlightsNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.promotions_title)
                .findView(SettingsHeaderView.class)
                .setHeader(getString(R.string.nf_head_promotions), false, true);
        binder.child(R.id.switch_marketing_notification)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_special_offers),
                        AppPreferences.getInstance(getActivity()).isTargetMarketingNotificationEnabled(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_notification)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_viewers_verdict),
                        AppPreferences.getInstance(getActivity()).isNotificationVerdict(),
                        isAllNotificationEnabled, this);

        binder.child(R.id.switch_kfc_notification)
                .findView(NotificationSwitchItemView.class)
                .bind(getString(R.string.nf_kfc_trivia),
                        AppPreferences.getInstance(getActivity()).isKfcTriviaNotificationEnabled(),
                        isAllNotificationEnabled, this);

        // an empty section as a bottom line to previous section.
        binder.child(R.id.empty_title)
                .findView(SettingsHeaderView.class)
                .setHeader("  ", false, false);
    }

    @Override
    public void onToggle(View switchView, boolean isChecked) {
        // Dispatches on the view id of the switch that changed; an id with no case is ignored.
        switch (switchView.getId()) {

            // Master switch: sets whether the other eleven switches can be used, stores the master
            // flag and refreshes push state. The individual preferences keep their values, so
            // switching the master back on brings back earlier choices.
            case R.id.switch_notify_all:
                binder.child(R.id.switch_match_start).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_match_wickets).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_session_ends).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_match_sixes).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_inning_ends).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_match_finishes).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_breaking_news).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_video_highlights).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_marketing_notification).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_kfc_notification).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                binder.child(R.id.switch_notification).findView(NotificationSwitchItemView.class).setEnabled(isChecked);
                AppPreferences.getInstance(getActivity()).setAllNotificationEnabled(isChecked);
                PushTagManager.getInstance().refreshPushState();
                break;

            // Each remaining case writes one preference and then calls the tag update paired with
            // it. A new switch needs a case here and entries in bindSwitches, the master case,
            // enableDefaultSwitches and bindSwitchStates.
            case R.id.switch_match_start:
                AppPreferences.getInstance(getActivity()).setMatchStartNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateMatchStartTag();
                break;

            case R.id.switch_match_wickets:
                AppPreferences.getInstance(getActivity()).setWicketNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateWicketsTag();
                break;

            case R.id.switch_session_ends:
                AppPreferences.getInstance(getActivity()).setEndSessionNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateSessionEndTag();
                break;

            case R.id.switch_match_sixes:
                AppPreferences.getInstance(getActivity()).setSixesNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateScoredSixTag();
                break;

            case R.id.switch_inning_ends:
                AppPreferences.getInstance(getActivity()).setEndInningNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateInningsEndTag();
                break;

            case R.id.switch_match_finishes:
                AppPreferences.getInstance(getActivity()).setMatchFinishesNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateFinalScoreTag();
                break;

            case R.id.switch_breaking_news:
                AppPreferences.getInstance(getActivity()).setBreakingNewsNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateBreakingNewsTag();
                break;

            case R.id.switch_video_highlights:
                AppPreferences.getInstance(getActivity()).setVideoHighlightsNotificationEnabled(isChecked);
                PushTagManager.getInstance().updatePromotedVideoTag();
                break;

            case R.id.switch_marketing_notification:
                AppPreferences.getInstance(getActivity()).setTargetMarketingNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateTargetedMarketingTag();
                break;

            // switch_notification is the viewers-verdict switch, bound from isNotificationVerdict
            // in bindSwitches.
            case R.id.switch_notification:
                AppPreferences.getInstance(getActivity()).setNotificationVerdict(isChecked);
                PushTagManager.getInstance().updateViewersVerdictTag();
                break;

            case R.id.switch_kfc_notification:
                AppPreferences.getInstance(getActivity()).setKfcTriviaNotificationEnabled(isChecked);
                PushTagManager.getInstance().updateKfcTriviaTag();
                break;
        }
    }

    /**
     * Empty: all state comes from AppPreferences and config while the view is created.
     */
    @Override
    public void onContextReady(Context context) {

    }

    /**
     * Used when config is not ready: shows all twelve switches and the three section headers
     * without consulting any type flag; enabled states set by bindSwitches are left as they are.
     */
    private void enableDefaultSwitches() {
        binder.child(R.id.switch_notify_all).gone(false);
        binder.child(R.id.switch_match_start).gone(false);
        binder.child(R.id.switch_match_wickets).gone(false);
        binder.child(R.id.switch_session_ends).gone(false);
        binder.child(R.id.switch_match_sixes).gone(false);
        binder.child(R.id.switch_inning_ends).gone(false);
        binder.child(R.id.switch_match_finishes).gone(false);
        binder.child(R.id.switch_breaking_news).gone(false);
        binder.child(R.id.switch_video_highlights).gone(false);
        binder.child(R.id.switch_notification).gone(false);
        binder.child(R.id.switch_marketing_notification).gone(false);
        binder.child(R.id.switch_kfc_notification).gone(false);
        binder.child(R.id.notification_match_title).gone(false);
        binder.child(R.id.breaking_news_title).gone(false);
        binder.child(R.id.promotions_title).gone(false);
    }

    /**
     * Hides each switch whose notification type the config reports as disabled and counts down its
     * section; the master switch is never hidden here.
     */
    private void bindSwitchStates() {
        // each counter holds how many switches of its section stay enabled by config
        int matchCount = 6;
        // The starting counts must equal the number of switches in each section: six match, two
        // news, three promotions; adding a switch means raising its counter.
        int newsCount = 2;
        int promoCount = 3;

        // Example: if only WICKETS and SCORED_SIX are disabled, matchCount ends at 4 and the match
        // header stays visible.
        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.MATCH_STARTS)) {
            binder.child(R.id.switch_match_start).gone(true);
            matchCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.WICKETS)) {
            binder.child(R.id.switch_match_wickets).gone(true);
            matchCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.SESSION_ENDS)) {
            binder.child(R.id.switch_session_ends).gone(true);
            matchCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.SCORED_SIX)) {
            binder.child(R.id.switch_match_sixes).gone(true);
            matchCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.INNINGS_ENDS)) {
            binder.child(R.id.switch_inning_ends).gone(true);
            matchCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.FINAL_SCORE)) {
            binder.child(R.id.switch_match_finishes).gone(true);
            matchCount--;
        }

        // With BREAKING_NEWS and VIDEO_HIGHLIGHTS both disabled, newsCount drops from 2 to 0 and
        // the news header is hidden; with just one disabled it stays at 1 and the header shows.
        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.BREAKING_NEWS)) {
            binder.child(R.id.switch_breaking_news).gone(true);
            newsCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.VIDEO_HIGHLIGHTS)) {
            binder.child(R.id.switch_video_highlights).gone(true);
            newsCount--;
        }

        // The three promotions switches share promoCount.
        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.VIEWERS_VERDICT)) {
            binder.child(R.id.switch_notification).gone(true);
            promoCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.TARGETED_MARKETING)) {
            binder.child(R.id.switch_marketing_notification).gone(true);
            promoCount--;
        }

        if (!CricketApp.isNotificationEnabled(AppGeneralConfigController.NotificationType.KFC_TRIVIA)) {
            binder.child(R.id.switch_kfc_notification).gone(true);
            promoCount--;
        }

        // Headers are set in both directions here, so a header with any switch left is explicitly
        // made visible.
        binder.child(R.id.notification_match_title).gone(isSectionEmpty(matchCount));
        binder.child(R.id.breaking_news_title).gone(isSectionEmpty(newsCount));
        binder.child(R.id.promotions_title).gone(isSectionEmpty(promoCount));
    }

    /*
    * Return true if all the switches of a section are hidden because of config flags;
    * then its title is hidden as well.
    *
    * If one or more switch is visible, then return false.
     */
    private boolean isSectionEmpty(int count) {
        // Only an exact count of 0 is treated as empty.
        return (count == 0) ? true : false;
    }

}
