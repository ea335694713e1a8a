/*
 * Shows one non-ball remark under a commentary item: the text plus a bubble icon tinted grey. An
 * empty or null message hides the whole view instead.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class SubCommentaryView extends RelativeLayout {

    private static final String TAG = "j";

    private ViewBuilder viewHelper;

    public SubCommentaryView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_sub_commentary_item, this);
        viewHelper = new ViewBuilder(this);
    }

    public void setup(String message) {
        if (TextUtils.isEmpty(message)) {
            OmLogger.error(TAG, "commented ball is null");
            // The view is hidden rather than removed, so a later setup with text shows it again.
            viewHelper.gone(true);
            return;
        }

        viewHelper.gone(false);

        viewHelper.child(R.id.txt_comments)
                  .text(message);

        int colour = ViewUtils.getColor(getContext(), R.color.tab_pid_text_grey);
        ImageView bubble = viewHelper.child(R.id.img_bubble)
                                     .findView(ImageView.class);
        // MULTIPLY multiplies the bubble's pixels by the grey, tinting its light areas while
        // transparent areas stay transparent.
        bubble.clearColorFilter();
        bubble.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }
}
