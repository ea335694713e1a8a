/*
 * A placeholder for empty content that shows a title, a subtitle and optional dividers. It
 * inflates a layout chosen by the caller, or the default empty layout when no id is given. The
 * setters then change the title and subtitle text, the title colour and the visibility of the two
 * dividers.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class EmptyView extends RelativeLayout {
    private ViewBuilder viewHelper;
    private static final String TAG = "EmptyView";
    /**
     * Zero means the default layout. Only the two-argument constructor sets it.
     */
    private int layoutId;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, int layout) {
        super(context);
        this.layoutId = layout;
        // Must be set before init, because init chooses the layout from this value.
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A custom layout passed to the constructor should contain txt_title and txt_subtitle for
     * these setters to have an effect.
     */
    public void setTitles(String title, String subTitle) {
        viewHelper.child(R.id.txt_title).text(title);
        viewHelper.child(R.id.txt_subtitle).text(subTitle);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(layoutId == 0 ? R.layout.view_empty : layoutId, this);
        viewHelper = new ViewBuilder(this);
    }

    public void setTopDivider(boolean visible) {
        // The flag is negated before it reaches ViewBuilder.visible. setMiddleDivider does the
        // same.
        viewHelper.child(R.id.seperator).gone(!visible);
    }

    public void setMiddleDivider(boolean visible) {
        viewHelper.child(R.id.seperator_mid).gone(!visible);
    }

    public void setTitleTextColor(int color) {
        viewHelper.child(R.id.txt_title).textColor(color);
    }
}
