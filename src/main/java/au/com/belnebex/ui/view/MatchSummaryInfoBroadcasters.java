/*
 * Shows a labelled row of up to five broadcaster logos for a match summary. The view inflates its
 * layout and starts hidden. setBroadcasters loads each logo URL into a network image slot through
 * the app's shared image loader. It then sets visibility from whether any logo was found, and a
 * flag can force the row to show.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.TelevisionStream;
import au.com.belnebex.ui.helpers.ViewBuilder;

import com.android.volley.toolbox.NetworkImageView;
import com.cricketnetwork.R;

import java.util.List;

public class MatchSummaryInfoBroadcasters extends LinearLayout {
    private ViewBuilder binder;

    public MatchSummaryInfoBroadcasters(Context context) {
        super(context);
        initView();
    }

    public MatchSummaryInfoBroadcasters(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchSummaryInfoBroadcasters(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_info_broadcasters, this, true);
        binder = new ViewBuilder(this);
        setVisibility(View.GONE);
    }

    /**
     * Only streams with a non-empty logo URL count, because i advances just for those, so streams
     * without logos leave no gaps. With logos A, none, B, the slots broadcaster1 and broadcaster2
     * receive A and B. A sixth logo still marks the row non-empty, but it has no slot to fill. A
     * null list leaves isEmpty true, so the row is gone unless hideEmptyLables is true.
     */
    public void setBroadcasters(String label, List<TelevisionStream> broadcasters, boolean hideEmptyLables) {
        boolean isEmpty = true;
        int[] broadcasterIds =
                new int[]{R.id.broadcaster1, R.id.broadcaster2, R.id.broadcaster3, R.id.broadcaster4, R.id.broadcaster5};
        if (broadcasters != null) {
            int i = 0;
            for (TelevisionStream broadcaster : broadcasters) {
                if (!TextUtils.isEmpty(broadcaster.broadcasterLogo)) {
                    isEmpty = false;
                    if (i < broadcasterIds.length)
                        binder.child(broadcasterIds[i]).findView(NetworkImageView.class)
                                .setImageUrl(broadcaster.broadcasterLogo, CricketApp.getImageLoader());
                    i++;
                }
            }
        }
        binder.gone(isEmpty);
        binder.child(R.id.info_label).text(label);
        if (hideEmptyLables) {
            binder.gone(false);
        }
    }
}
