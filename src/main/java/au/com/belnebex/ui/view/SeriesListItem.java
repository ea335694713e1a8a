/*
 * Shows one tour row with name, logo and date range on a white background. setup takes the click
 * listener from the TourSummary, fills the row and registers the view_click child. onClick then
 * passes the view and the summary to that listener when one is set.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.TourSummary;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchControllerClickListener;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

public class SeriesListItem extends RelativeLayout implements View.OnClickListener {

    private ViewBuilder finder;
    private MatchControllerClickListener seriesListener;
    private TourSummary series;

    public SeriesListItem(Context context) {
        super(context);
        // init runs before finder is assigned, so init and any override of it must not use finder.
        init();
        finder = new ViewBuilder(this);
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tour_list_item, this, true);
        setBackgroundResource(com.brightcove.ima.R.color.white);
    }

    public void setup(TourSummary series) {
        this.series = series;
        this.seriesListener = series.getListener();
        setSeriesName(series.getName());
        setImage(series.getLogo());
        updateMatchStatus();
        finder.child(R.id.view_click).onClick(this);
    }

    private void updateMatchStatus() {
        // Writes the tour's date range into the status line.
        finder.child(R.id.txt_match_status).text(series.getDateRangeText());
    }

    public void setForeground(int resId) {
        finder.child(R.id.view_click).getView().setBackgroundResource(resId);
    }

    private void setSeriesName(String name) {
        finder.child(R.id.txt_series_name).findView(TextView.class).setText(name);
    }

    private void setImage(String url) {
        // The URL goes straight to the image view, with shield_default as the default image and
        // cropping requested.
        FadeInNetworkImageView icon = (FadeInNetworkImageView) finder.child(R.id.img_team_logo).getView();
        icon.setImageUrl(url, CricketApp.getImageLoader());
        icon.setDefaultImageResId(R.drawable.shield_default);
        icon.setRequestCrop(true);
    }

    @Override
    public void onClick(View v) {
        if (seriesListener != null) {
            seriesListener.onMatchControllerClick(v, series);
        }
    }


}
