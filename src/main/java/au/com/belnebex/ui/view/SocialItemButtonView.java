/*
 * A button with a title and an optional left icon on a tinted white background. bind sets its look
 * and stores a listener, and taps anywhere on the button reach onClick, which passes the button
 * itself to that listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class SocialItemButtonView extends ConstraintLayout implements View.OnClickListener {

    private ViewBuilder binder;
    private View.OnClickListener clickListener;

    public SocialItemButtonView(Context context) {
        super(context);
        initView();
    }

    public SocialItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SocialItemButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_social_item_button, this, true);

        binder = new ViewBuilder(this);

        // The button is registered as its own click handler at construction. A null listener in
        // bind unregisters it.
        binder.onClick(this);
    }

    public void bind(int iconId, int backgroundColorId, String title, OnClickListener onClickListener) {
        this.clickListener = onClickListener;

        if (onClickListener == null) {
            binder.onClick((OnClickListener) null);
        }

        // The white button drawable is tinted with backgroundColorId by
        // ViewUtils.getTintedDrawable, and the result becomes the root's background.
        Drawable background = ViewUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white, backgroundColorId);
        binder.getView().setBackground(background);

        binder.child(R.id.btn_text).text(title);

        // An icon id of 0 hides the image view; any other id is set as its image.
        if (iconId != 0) {
            binder.child(R.id.left_img).imageResource(iconId);
        } else {
            binder.child(R.id.left_img).gone(true);
        }

    }

    @Override
    public void onClick(View v) {
        // With no stored listener, taps do nothing.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }
}
