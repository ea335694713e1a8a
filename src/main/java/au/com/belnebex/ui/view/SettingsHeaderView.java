/*
 * A vertical section header for settings screens. The constructor inflates the title layout into
 * this view. setData or setHeader then shows the header and sets its title, and setHeader also
 * chooses which of the top and bottom dividers to hide.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class SettingsHeaderView extends LinearLayout {

    private ViewBuilder binder;

    public SettingsHeaderView(Context context) {
        super(context);
        initView();
    }

    public SettingsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_settings_title, this, true);
        setOrientation(LinearLayout.VERTICAL);

        // The binder is created after inflating, so its child lookups find the title and the
        // dividers.
        binder = new ViewBuilder(this);
    }

    public void setData(String title) {
        // gone(false) makes the header visible again after any earlier hide.
        binder.gone(false);
        binder.child(R.id.title).text(title);
    }

    public void setHeader(String title, boolean hideTopDivider, boolean hideBottomDivider) {
        binder.gone(false);
        binder.child(R.id.title).text(title);

        // A true flag hides that divider. setData leaves both dividers as they are.
        binder.child(R.id.hd_bottom_divider).gone(hideBottomDivider);
        binder.child(R.id.hd_top_divider).gone(hideTopDivider);

    }
}
