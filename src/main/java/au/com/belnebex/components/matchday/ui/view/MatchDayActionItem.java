/*
 * Builds a vertical action tile from view_md_action_item, made of an image and a caption.
 * setAction fills both views and stores a listener. Clicks come in through this view's onClick,
 * which forwards them to that listener with the tile itself as the argument.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class MatchDayActionItem extends LinearLayout implements View.OnClickListener {

    protected ViewBuilder viewFinder;
    protected OnClickListener clickListener;

    public MatchDayActionItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public MatchDayActionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchDayActionItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so subclasses that override it run before their own fields
     * are initialised. The override must only touch inherited state.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_md_action_item, this);
        viewFinder = new ViewBuilder(this);
        setOrientation(VERTICAL);
    }

    public void setAction(int imgId, String title, OnClickListener listener) {
        clickListener = listener;
        // Registers this object as the click handler through the ViewBuilder. Clicks reach the
        // stored listener only through onClick.
        viewFinder.onClick(this);
        viewFinder.child(R.id.action_img).imageResource(imgId);
        viewFinder.child(R.id.action_text).text(title);
    }

    @Override
    public void onClick(View view) {
        // Passes this tile rather than the clicked child view, so a listener shared by several
        // tiles can tell which one was tapped.
        if (clickListener != null) clickListener.onClick(this);
    }
}
