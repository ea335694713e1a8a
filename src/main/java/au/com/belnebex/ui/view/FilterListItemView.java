/*
 * A filter list row. setup takes a ListItem, shows its name and logo, and sets the tick and the
 * click behaviour from the item's position. Clicks normally go to the item's own click listener,
 * but position 2 opens an informational dialog instead. setup must run before any click, because
 * onClick reads the item and listener that setup stores.
 */
package au.com.belnebex.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.filter.ItemClickListener;
import au.com.belnebex.filter.ListItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class FilterListItemView extends RelativeLayout implements View.OnClickListener {
    private ViewBuilder views;
    private ListItem item;

    private ItemClickListener clickListener;


    public FilterListItemView(Context context) {
        super(context);
        // initView runs before views is created, so initView must not use views.
        initView();
        views = new ViewBuilder(this);
    }


    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_list_item, this, true);
        // AbsListView.LayoutParams is the params type a list view expects for its rows. The row is
        // full width and as tall as its content.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The white colour resource is taken from the Brightcove IMA library's R class, not the
        // app's own.
        setBackgroundResource(com.brightcove.ima.R.color.white);
    }

    public void setup(ListItem item) {
        this.item = item;
        this.clickListener = item.getClickListener();
        // Concatenating with "" prints a null display name as "null" instead of throwing.
        views.child(R.id.txt_filter).text("" + item.getDisplayName());

        // setImage reads the stored item to check isEnabled, so the item must be assigned above
        // before this call.
        setImage(item.getImageUrl());

        // position 2 shows a dialog instead of selecting, position 0 is ticked
        if (2 == item.getPosition()) {
            // Position 2 gets a semi-transparent white overlay and is never ticked. Its click
            // opens the dialog.
            views.child(R.id.view_click).backgroundResource(R.color.semitransparent_white);
            views.child(R.id.view_click).onClick(this);
            setTickIcon(false);
        } else {
            if (item.getPosition() == 0) {
                setTickIcon(true);
            } else {
                setTickIcon(false);
            }
            views.child(R.id.view_click).onClick(this);
            views.child(R.id.view_click).backgroundResource(R.drawable.bg_fixtures_cell_sel);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The dialog also needs a non-null listener, because the outer check covers both
            // branches.
            if (item.getPosition() == 2) {
                showUnselectDialog();
            } else {
                clickListener.onItemClick(this, item);
            }
        }
    }

    private void setTickIcon(boolean isSelected) {
        if (isSelected) {
            views.child(R.id.img_tick).findView(CompoundButton.class).setChecked(true);
        } else {
            views.child(R.id.img_tick).findView(CompoundButton.class).setChecked(false);
        }
    }

    private void setImage(String imageUrl) {
        FadeInNetworkImageView logoView = (FadeInNetworkImageView) views.child(R.id.img_filter_logo).getView();
        // Disabled items hide the logo completely. Enabled items without a URL show the default
        // shield, and enabled items with a URL load it cropped, with the shield as the default
        // image.
        if (item.isEnabled()) {
            logoView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(imageUrl)) {
                logoView.setDefaultImageResId(R.drawable.shield_default);
                logoView.setImageResource(R.drawable.shield_default);
            } else {
                logoView.setImageUrl(imageUrl, CricketApp.getImageLoader());
                logoView.setDefaultImageResId(R.drawable.shield_default);
                logoView.setRequestCrop(true);
            }
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the click overlay's background and overrides whatever setup chose for it.
     */
    public void setForeground(int resourceId) {
        views.child(R.id.view_click).getView().setBackgroundResource(resourceId);
    }

    private void showUnselectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.dialog);
        builder.setMessage(R.string.dl_usel_filter_optn);
        // The OK button has no listener, so it only dismisses the dialog.
        builder.setPositiveButton(R.string.alert_btn_label_ok, null);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
