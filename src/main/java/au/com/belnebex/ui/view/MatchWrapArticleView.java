/*
 * Adapts the featured top story view for match preview and match report articles. It hides the
 * series line when there is no description and always hides the share action after media is set.
 * It also tints the report header's background by the header's text: orange for a match report and
 * green otherwise.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.components.home.ui.FeaturedTopStoryView;
import au.com.belnebex.ui.listener.UiListener;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class MatchWrapArticleView extends FeaturedTopStoryView implements View.OnClickListener {
    private Drawable background;
    public MatchWrapArticleView(Context context) {
        super(context);
    }

    public MatchWrapArticleView(Context context, UiListener listener) {
        super(context, listener);
    }

    public MatchWrapArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchWrapArticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setSeriesDescription(String description) {
        super.setSeriesDescription(description);

        viewHelper.child(R.id.txt_series_info).gone(TextUtils.isEmpty(description));
    }

    @Override
    public void setMedia(MediaItem media) {
        super.setMedia(media);
        viewHelper.child(R.id.action_share).gone(true);
    }

    /**
     * Nothing changes when the header is absent or not visible. The tinted drawable is built once,
     * on the first call with a visible header, by comparing the header text to the match report
     * string while ignoring case. Later calls reuse that cached drawable whatever the text says.
     */
    @Override
    protected void updateReportHeader() {
        super.updateReportHeader();
        TextView headerView = viewHelper.child(R.id.report_header).findView(TextView.class);
        if (headerView == null || headerView.getVisibility() != VISIBLE) return;
        if (background == null) {
            if(headerView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.match_report)))
                background = ViewUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white_match_report, getResources().getColor
                        (R.color.bg_wrap_article_orange));
            else
                background = ViewUtils.getTintedDrawable(getContext(), R.drawable.bg_btn_white_match_report, getResources().getColor
                        (R.color.bg_wrap_article_green));

        }
        headerView.setBackground(background);
    }
}
