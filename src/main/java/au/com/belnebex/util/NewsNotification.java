package au.com.belnebex.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.view.NotificationNewsView;

/**
 * Banner for news alerts: opens the alert's article, with the keys of a widget's news tap.
 */
public class NewsNotification extends AlertNotification {

    public NewsNotification(View root, Activity activity) {
        super(root, activity);
    }

    @Override
    protected void setMessage(String message) {
        ((NotificationNewsView) root).setMessage(message);
    }

    @Override
    protected void open(Bundle alert) {
        NewsArticleActivity.openSingleNews(activity, alert.getString("newsUrl"), alert.getString("Alert_Title"),
                alert.getString("id"), alert.getString("imgUrl"), alert.getString("time"), true);
    }
}
