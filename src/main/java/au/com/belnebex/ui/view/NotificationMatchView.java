/*
 * Builds a match-alert banner on the shared notification layout. Each constructor inflates the
 * layout, wraps this view in a ViewBuilder, and then writes the match title and button label from
 * string resources. The message text comes only from a caller's setMessage. The setters replace
 * text in the title, message and button TextViews.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

public class NotificationMatchView extends RelativeLayout {

    private ViewBuilder viewFinder;


    public NotificationMatchView(Context context) {
        super(context);
        // populateText looks up children through viewFinder, so inflation and the ViewBuilder must
        // both come first.
        inflateLayout();
        viewFinder = new ViewBuilder(this);
        populateText();
    }

    public NotificationMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
        populateText();

    }

    public NotificationMatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
        populateText();
    }

    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_match_notification, this, true);
    }

    public void setTitle(String title) {
        viewFinder.child(R.id.txt_notification_title).findView(TextView.class).setText(title);
    }

    /**
     * Not set during construction; until a caller sets it, the message shows whatever the layout
     * provides.
     */
    public void setMessage(String message) {
        viewFinder.child(R.id.txt_notification_message).findView(TextView.class).setText(message);
    }

    public void setBtnText(String btnLabel) {
        viewFinder.child(R.id.txt_notification_view).findView(TextView.class).setText(btnLabel);
    }


    private void populateText() {
        String title = getResources().getString(R.string.txt_match_alert);
        String btnTxt = getResources().getString(R.string.txt_view_match);
        setTitle(title);
        setBtnText(btnTxt);
        // The theme colour replaces the background only on screens below medium size, and only
        // when the data manager has a team.
        if(!CommonUtils.isAtLeastMediumScreen(getContext())
                && CricketApp.getDataManager().getTeam() != null) {
            viewFinder.getView().setBackgroundColor(CricketApp.getDataManager().getThemeColor());
        }
    }


}
