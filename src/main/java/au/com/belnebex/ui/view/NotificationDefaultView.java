/*
 * Builds a match-alert banner from the shared notification layout. Each constructor inflates the
 * layout, wraps this view in a ViewBuilder, then fills the title and button label from string
 * resources. The message is left for callers to supply through setMessage. The three public
 * setters write straight into the layout's title, message and button TextViews.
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

public class NotificationDefaultView extends RelativeLayout {

    private ViewBuilder viewFinder;


    public NotificationDefaultView(Context context) {
        super(context);
        // Inflation and the ViewBuilder come before populateText, whose lookups need both.
        inflateLayout();
        viewFinder = new ViewBuilder(this);
        populateText();
    }

    public NotificationDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        viewFinder = new ViewBuilder(this);
        populateText();

    }

    public NotificationDefaultView(Context context, AttributeSet attrs, int defStyle) {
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
     * Nothing calls this during construction, so the message keeps the layout's own content until
     * a caller sets it.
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

        // The theme colour is applied only below medium screen size and only when the data manager
        // holds a team. Otherwise the layout's background is left unchanged.
        if (!CommonUtils.isAtLeastMediumScreen(getContext())
                && CricketApp.getDataManager().getTeam() != null) {
            viewFinder.getView().setBackgroundColor(CricketApp.getDataManager().getThemeColor());
        }
    }


}
