/*
 * Shows one series' name, shield image and date range in an inflated card. Taps on its ladder_info
 * child go to a MatchActionListener together with the bound series. bind must run before a tap has
 * any effect, because it stores both the series and the listener that onClick reads.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchActionListener;
import au.com.belnebex.util.FadeInNetworkImageView;

import com.cricketnetwork.R;

import java.util.Locale;

public class SeriesInfoView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = SeriesInfoView.class.getSimpleName();

    private ViewBuilder binder;
    private MatchActionListener listener;
    private SeriesItem series;

    public SeriesInfoView(Context context) {
        super(context);
        initView();
    }

    public SeriesInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeriesInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    public void bind(SeriesItem item, MatchActionListener listener) {
        this.series = item;

        this.setSeriesName(series.getName());
        this.setImage(series.getShieldImageUrl());
        this.setTime(series.getDateRange());

        // The card is made visible on every bind. The click handler goes only on the ladder_info
        // child, not on the whole card.
        binder.gone(false);
        this.listener = listener;


        binder.child(R.id.ladder_info).onClick(this);



    }



    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_series_info, this, true);
        binder = new ViewBuilder(this);
    }

    private void setSeriesName(String name) {
        binder.child(R.id.series_name).findView(TextView.class).setText(name);
    }


    private void setImage( String url) {
        FadeInNetworkImageView view = (FadeInNetworkImageView) binder.child(R.id.img_team_logo).getView();
        // The URL is loaded through the shared app image loader. shield_default is the fallback
        // image, and request cropping is switched on for the loaded image.
        view.setImageUrl(url, CricketApp.getImageLoader());
        view.setDefaultImageResId(R.drawable.shield_default);
        view.setRequestCrop( true);
    }

    private void setTime( String dateRange) {
        TextView view = binder.child(R.id.series_date).findView(TextView.class);

        // Text is written only for a range longer than two characters, trimmed and upper-cased
        // with Locale.US. Shorter or empty ranges leave the previous text in place.
        if (!TextUtils.isEmpty(dateRange) && dateRange.length() > 2) {
            view.setText(dateRange.trim().toUpperCase(Locale.US));
        }
    }


    @Override
    public void onClick(View v) {
        // Taps before bind, or with a null listener, are ignored. The listener receives the series
        // and the tapped view.
        if(listener != null) {
            listener.onMatchAction(series, v);
        }
    }
}
