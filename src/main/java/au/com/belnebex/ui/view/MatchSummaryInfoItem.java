/*
 * Shows one label and value pair in a match summary, and starts hidden until setInfo decides
 * whether the row appears.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import au.com.belnebex.ui.helpers.ViewBuilder;

import com.cricketnetwork.R;

public class MatchSummaryInfoItem extends FrameLayout {
    private ViewBuilder binder;

    public MatchSummaryInfoItem(Context context) {
        super(context);
        initView();
    }

    public MatchSummaryInfoItem(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchSummaryInfoItem(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_info_item, this, true);
        binder = new ViewBuilder(this);
        setVisibility(View.GONE);
    }

    /**
     * Passes false, so an empty value hides the row.
     */
    public void setInfo(String label, String value) {
        setInfo(label, value, false);
    }

    /**
     * The row is gone when value is null or empty, but a true hideEmptyLables then shows it
     * anyway, beside the empty value. The label is written even while the row is hidden.
     */
    public void setInfo(String label, String value, boolean hideEmptyLables) {
        binder.gone(TextUtils.isEmpty(value));
        binder.child(R.id.info_label).text(label);
        binder.child(R.id.info_value).text(value);
        if (hideEmptyLables) {
            binder.gone(false);
        }
    }
}
