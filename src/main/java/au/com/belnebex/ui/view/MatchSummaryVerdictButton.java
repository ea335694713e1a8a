/*
 * Renders a viewers' verdict button made of an icon and a text label, inflated from its own
 * layout. initView looks up the icon and label once, and setLabel, setIcon and setLabelColor
 * update them afterwards. setup applies the whole enabled or disabled look in one call.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cricketnetwork.R;

public class MatchSummaryVerdictButton extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public MatchSummaryVerdictButton(Context context) {
        super(context);
        initView();
    }

    public MatchSummaryVerdictButton(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchSummaryVerdictButton(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Returns this so calls can be chained, for example setIcon(id).setLabel(textId).
     */
    public MatchSummaryVerdictButton setLabel(int textId) {
        label.setText(getContext().getResources().getString(textId));
        return this;
    }

    public MatchSummaryVerdictButton setIcon(int iconId) {
        icon.setImageResource(iconId);
        return this;
    }

    public void setLabelColor(int color) {
        label.setTextColor(color);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_verdict_button, this, true);
        icon = (ImageView) findViewById(R.id.img_icon);
        label = (TextView) findViewById(R.id.txt_operation);
    }

    /**
     * The grey background is applied only when the button is disabled and is never cleared. A
     * later setup(true) on the same view therefore keeps whatever background it already has.
     */
    public void setup(boolean enable) {
        setIcon(enable ? R.drawable.ic_fixtures_verdict_enabled : R.drawable.ic_fixtures_verdict_disabled);
        setLabelColor(enable ? getResources().getColor(R.color.tab_bg_lime) : getResources().getColor(R.color.white));
        setLabel(R.string.matchdetail_btn_viewers_verdict);
        if (!enable) {
            setBackgroundColor(getResources().getColor(R.color.grey));
        }
    }
}
