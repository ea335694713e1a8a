/*
 * A labelled toggle row. bind stores the listener, sets the label and the checked and enabled
 * states, passes true to gone() for the top divider and false for the bottom one, and passes false
 * to gone() for the row. Switch changes reach onCheckedChanged, which posts the listener call onto
 * this view's message queue, so onToggle runs after the current event has been handled. Unlike the
 * sibling views, viewFinder is created inside inflateLayout, so any subclass that overrides
 * inflateLayout must set it too.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class NotificationSwitchItemView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    public interface SwitchListener {
        /** Called after switch toggled */
        void onToggle(View v, boolean isChecked);
    }

    private ViewBuilder viewFinder;

    /**
     * Set by bind. While it is null, onCheckedChanged and notifyListener do nothing.
     */
    private SwitchListener switchListener;

    public NotificationSwitchItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public NotificationSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();

    }

    public NotificationSwitchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_notification_switch_item, this, true);
        viewFinder = new ViewBuilder(this);
    }

    public void bind(String label, boolean isChecked, boolean isEnabled, SwitchListener listener) {
        switchListener = listener;
        // The listener is attached before setChecked, so a bind that changes the checked state
        // also posts an onToggle with the new value.
        viewFinder.child(R.id.switch_item).findView(CompoundButton.class).setOnCheckedChangeListener(this);
        viewFinder.child(R.id.switch_item).findView(CompoundButton.class).setChecked(isChecked);
        viewFinder.child(R.id.switch_item).findView(CompoundButton.class).setText(label);
        viewFinder.child(R.id.divider_top).gone(true);
        viewFinder.child(R.id.divider_bottom).gone(false);
        // Goes through the override below, so the switch child is enabled or disabled together
        // with the row.
        setEnabled(isEnabled);

        viewFinder.gone(false);
    }

    public void setLabelText(String text) {
        viewFinder.child(R.id.switch_item).findView(CompoundButton.class).setText(text);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // The child has to be updated explicitly, because enabling or disabling the parent layout
        // does not pass the state down to its children.
        viewFinder.child(R.id.switch_item).findView(CompoundButton.class).setEnabled(isEnabled);
    }

    public void setChecked(boolean isChecked) {
        viewFinder.child(R.id.switch_item).findView(CompoundButton.class).setChecked(isChecked);
    }

    /**
     * Listen to changes to our switch and notify the listener
     * through post() on this view's message queue
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        if (switchListener == null) return;
        // The lambda captures isChecked at event time. notifyListener checks the field again
        // because a later bind could clear it before the post runs.
        post(()-> notifyListener(isChecked));
    }

    private void notifyListener(boolean isChecked) {
        if (switchListener != null) switchListener.onToggle(this, isChecked);
    }

}
