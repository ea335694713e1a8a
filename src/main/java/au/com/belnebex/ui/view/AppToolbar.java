/*
 * A Toolbar subclass that drives a custom title view, a left indicator icon, a right action icon,
 * a centre switch view and a separate bottom view. setParentView must run before the title,
 * indicator or getter methods are used, because it is what looks up and caches those views. The
 * title setters write to the cached title view and blank the support action bar's own title. show
 * and hide toggle this toolbar and recolour the bottom view. The back indicator calls the hosting
 * activity's back handling, so the context must be an Activity, and an AppCompatActivity for title
 * updates.
 */
package au.com.belnebex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.facebook.common.R;

public class AppToolbar extends Toolbar {

    private TextView titleView;
    private View leftContainer;
    private ActionBarSwitchClubTeam centreContainer;
    private ImageView leftIndicator;
    private View bottomView;
    private View leftIndicatorAnimationHolder;

    public AppToolbar(Context context) {
        this(context, null);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs) {
        // Uses the toolbarStyle theme attribute from the imported resource class as the default
        // style.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewBuilder viewFinder;

    /**
     * The title, left container and left indicator are searched among this toolbar's own
     * descendants, while the animation holder, centre container and bottom view are searched under
     * v. So v must contain an ActionBarSwitchClubTeam with the centre_container id, or the cast or
     * the setVisibility call below throws.
     */
    public void setParentView(View v) {
        viewFinder = new ViewBuilder(v);
        titleView = (TextView) findViewById(R.id.title);
        leftContainer = findViewById(com.cricketnetwork.R.id.left_container);
        leftIndicator = (ImageView) findViewById(com.cricketnetwork.R.id.left_indicator);
        leftIndicatorAnimationHolder = v.findViewById(com.cricketnetwork.R.id.animation_holder);
        centreContainer = (ActionBarSwitchClubTeam) v.findViewById(com.cricketnetwork.R.id.centre_container);
        // The centre switch starts gone whatever the layout says.
        centreContainer.setVisibility(View.GONE);
        bottomView = v.findViewById(com.cricketnetwork.R.id.toolbar_bottom_view);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
        // The visible text goes to the custom title view, and the action bar's own title is set to
        // empty so that the same title is not shown twice.
        setTitleSafely("");
    }

    public void setTitle(String title) {
        titleView.setText(title);
        setTitleSafely("");
    }

    private void setTitleSafely(String title) {
        // The cast requires the context to be an AppCompatActivity; a missing action bar is
        // skipped.
        ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * A non-zero resid shows the icon and gives both the icon and its surrounding container the
     * same listener. A zero resid hides the icon and detaches only the container's listener,
     * leaving the icon's previous listener attached.
     */
    public void setLeftIndicator(int resid, final View.OnClickListener clickListener) {
        if (resid != 0) {
            if (leftIndicator != null) {
                leftIndicator.setOnClickListener(clickListener);
                leftIndicator.setImageResource(resid);
                leftIndicator.setVisibility(VISIBLE);
                if (leftContainer != null) {
                    leftContainer.setOnClickListener(clickListener);
                }
            }
        } else {
            if (leftContainer != null) {
                leftContainer.setOnClickListener(null);
            }
            leftIndicator.setVisibility(GONE);
        }
    }

    /**
     * The icon at the toolbar's right end; a resid of 0 hides it.
     */
    public void setActionIcon(int resid, final View.OnClickListener clickListener) {
        // Looked up on every call rather than cached by setParentView. The listener is attached
        // even when resid is 0, and passing null clears the earlier one.
        ImageView actionIcon = (ImageView) findViewById(com.cricketnetwork.R.id.toolbar_action_icon);
        if (resid != 0) {
            actionIcon.setImageResource(resid);
        }
        actionIcon.setVisibility(resid != 0 ? VISIBLE : GONE);
        actionIcon.setOnClickListener(clickListener);
    }

    /**
     * bottomView is null until setParentView has run; in that case only this toolbar's visibility
     * changes.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (bottomView != null) {
            bottomView.setBackgroundColor(Color.BLACK);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (bottomView != null) {
            bottomView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Serves as the click listener for the home-as-up indicator and needs an Activity context.
     */
    private void navigateBack(View view) {
        ((Activity) getContext()).onBackPressed();
    }

    public void setHomeAsUpIndicator(int resid) {
        // Passing 0 hides the indicator instead of wiring up the back action.
        setLeftIndicator(resid, AppToolbar.this::navigateBack);
    }

    public ActionBarSwitchClubTeam getCentreContainer() {
        return centreContainer;
    }

    public View getLeftIndicatorAnimationHolder() {
        return leftIndicatorAnimationHolder;
    }

    public View getLeftIndicator() {
        return leftIndicator;
    }
}
