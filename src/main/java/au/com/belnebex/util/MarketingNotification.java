/*
 * Alert banner whose root is a NotificationMarketingView; its view button opens BuyTicketsActivity
 * with the alert title and the bundle's url.
 */
package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.view.NotificationMarketingView;

/**
 * Banner for marketing alerts: opens the alert's page.
 */
public class MarketingNotification extends AlertNotification {

    public MarketingNotification(View root, Activity activity) {
        super(root, activity);
    }

    /**
     * The cast requires a NotificationMarketingView root; another view type throws
     * ClassCastException on show.
     */
    @Override
    protected void setMessage(String message) {
        ((NotificationMarketingView) root).setMessage(message);
    }

    @Override
    protected void open(Bundle alert) {
        // A missing url key reaches BuyTicketsActivity as null, since Bundle.getString returns
        // null for an absent key.
        BuyTicketsActivity.start(activity, alert.getString("Alert_Title"), alert.getString("url"), false);
    }
}
