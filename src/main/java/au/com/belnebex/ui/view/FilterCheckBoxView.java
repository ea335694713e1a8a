/*
 * A filter list row with a title, a tick and a click area. bind sets the title, clears the tick
 * and wires the click. setChecked and isChecked keep the checked state in a field and mirror it in
 * the tick. setDisabled swaps the background and makes taps open an explanatory dialog instead of
 * reaching the listener. onClick passes the row itself, not the tapped child, to the listener.
 */
package au.com.belnebex.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class FilterCheckBoxView extends RelativeLayout implements View.OnClickListener {

    private ViewBuilder viewHelper;

    public FilterCheckBoxView(Context context) {
        super(context);
        init();
        // Created after init, so an init override in a subclass would see a null viewHelper.
        viewHelper = new ViewBuilder(this);
    }
    public FilterCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        viewHelper = new ViewBuilder(this);
    }

    public FilterCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        viewHelper = new ViewBuilder(this);
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_list_item, this, true);
        setBackgroundResource(com.brightcove.ima.R.color.white);
    }

    private boolean checked;
    private boolean disabled;
    private boolean tickVisible;
    private OnClickListener clickListener;

    public void bind( boolean tickVisible, String title, OnClickListener listener ) {

        this.tickVisible = tickVisible;
        this.clickListener = listener;

        viewHelper.child(R.id.txt_filter).findView(TextView.class).setText(title);
        // Resets only the tick, not the checked field, so isChecked can disagree with the tick
        // until setChecked is called.
        setTickIcon(false);
        viewHelper.child(R.id.view_click).onClick(this);
        viewHelper.child(R.id.view_click).backgroundResource(R.drawable.bg_fixtures_cell_sel);
        ((FadeInNetworkImageView)viewHelper.child( R.id.img_filter_logo).getView()).setVisibility(GONE);

    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing, and even a disabled row shows no dialog.
        if (clickListener != null) {
            if (!disabled) {
                // Passes this row, so the listener can call isChecked or setChecked on it.
                clickListener.onClick(this);
            } else {
                showUnselectableDialog();
            }
        }
    }

    private void setTickIcon(boolean checked) {
        viewHelper.child(R.id.img_tick).findView(CompoundButton.class).setChecked(checked);
    }

    public void setForeground(int foreground){
        // Sets the click area's background, replacing the selector set by bind or setDisabled.
        viewHelper.child(R.id.view_click).getView().setBackgroundResource(foreground);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setTickIcon(checked);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // Both branches register the same listener; only the background differs, and onClick reads
        // the disabled flag to decide.
        if (disabled) {
            viewHelper.child(R.id.view_click).backgroundResource(R.color.semitransparent_white);
            viewHelper.child(R.id.view_click).onClick(this);
        } else {
            viewHelper.child(R.id.view_click).onClick(this);
            viewHelper.child(R.id.view_click).backgroundResource(R.drawable.bg_fixtures_cell_sel);
        }
    }

    private void showUnselectableDialog() {

        // Shows only a message, with no buttons added here.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.dialog);
        dialog.setMessage(R.string.dl_usel_filter_optn);
        dialog.create().show();
    }
}
