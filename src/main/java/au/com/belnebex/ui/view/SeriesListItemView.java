/*
 * Renders one series entry in a list. setup stores the series and its listener, fills the name,
 * shield image, date-and-status line and status label, then calls bindTheme. bindTheme either
 * restyles the card from a theme or reapplies the plain bindings. Below medium screen size, only
 * the date shows and live or in-progress series use the app theme colour. On medium screens and
 * up, a coloured status prefix comes before the date. A tap on the click overlay sends the stored
 * series to the listener.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.SeriesItem;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchSelectListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.DynamicNetworkImageView;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

import java.util.Locale;

public class SeriesListItemView extends RelativeLayout implements View.OnClickListener {

    private ViewBuilder binder;
    private SeriesItem series;
    private MatchSelectListener clickListener;

    public SeriesListItemView(Context context) {
        super(context);
        initView();
        // The binder is created after initView has inflated the layout, so it wraps the inflated
        // children. Every later bind depends on it.
        this.binder = new ViewBuilder(this);
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_series_list_item, this, true);
        setBackgroundResource(com.brightcove.ima.R.color.white);
    }

    public void setup(SeriesItem series) {
        // series must be set before bindTheme, which reads it and may bind name, image and status
        // again.
        this.series = series;
        this.clickListener = series.getListener();
        setSeriesName(series.getName());
        setImage(series.getShieldImageUrl());
        bindMatchStatus(series.getDateRange(), series.getStatus());
        bindStatus(series.isSelected(), series.getStatus());
        bindTheme();
        // The overlay click goes to onClick, which ignores the tap when the series has no
        // listener.
        binder.child(R.id.view_click).onClick(this);
    }

    /**
     * Colours the status label from the status's header colour resource. Below medium screens,
     * in-progress and live series use the app theme colour instead.
     */
    private void bindStatus(boolean selected, MatchController.MatchStatus status) {

        int color = ViewUtils.getColor(getContext(), status.getHeaderBgId());
        boolean mediumScreen = CommonUtils.isAtLeastMediumScreen(getContext());
        // On medium and larger screens the selected separator is always hidden, whatever selected
        // says.
        boolean shouldShowSelected = mediumScreen ? false : selected;
        if(!mediumScreen){
            if (status == MatchController.MatchStatus.INPROGRESS || status == MatchController.MatchStatus.LIVE) {
                color = CricketApp.getDataManager().getThemeColor();
            }}
        binder.child(R.id.listSeperator).gone(!shouldShowSelected);
        TextView textView = binder.child(R.id.txt_match_list_status).findView(TextView.class);
        Handler mainHandler = new Handler(getContext().getMainLooper());
        // The label text is posted to the main looper, so it is set after this method returns. The
        // colour on the next line applies at once.
        mainHandler.post(() -> setStatusText(textView, status));
        textView.setTextColor(color);
    }

    private static void setStatusText(final TextView textView, final MatchController.MatchStatus status) {
        textView.setText(status.getStringId());
    }

    /**
     * Changes the background of the click overlay view, not of this item itself.
     */
    public void setForeground(int backgroundResource) {
        binder.child(R.id.view_click).getView().setBackgroundResource(backgroundResource);
    }

    private void setSeriesName(String name) {
        binder.child(R.id.txt_series_name).findView(TextView.class).setText(name);
    }

    private void setImage(String url) {
        // img_team_logo must be a FadeInNetworkImageView, or the cast throws ClassCastException.
        FadeInNetworkImageView imgview = (FadeInNetworkImageView) binder
                .child(R.id.img_team_logo).getView();
        imgview.setImageUrl(url, CricketApp.getImageLoader());
        imgview.setDefaultImageResId(R.drawable.shield_default);
        imgview.setRequestCrop(true);
    }


    /**
     * Builds the status-and-date line. A date range of two characters or fewer leaves any earlier
     * text in place, resetting only the grey colour.
     */
    private void bindMatchStatus(String dateRange, MatchController.MatchStatus status) {
        TextView textView = binder.child(R.id.txt_match_status).findView(TextView.class);

        textView.setTextColor(getResources().getColor(R.color.text_home_grey));
        if (!TextUtils.isEmpty(dateRange) && dateRange.length() > 2) {
            String dateTxt = dateRange.trim().toUpperCase(Locale.US);

            SpannableStringBuilder statusText = new SpannableStringBuilder();
            statusText.clear();
            // Example: status text "Live" and range " round 3 " give "LIVE | ROUND 3" on a medium
            // screen, with LIVE bold in the status colour. Smaller screens show only "ROUND 3".
            if (!CommonUtils.isAtLeastMediumScreen(getContext())) {
                statusText.append(new SpannableString(dateTxt));
            } else {
                String statusTxt = getResources().getString(status.getStringId()).toUpperCase(Locale.US);
                SpannableString statusWithColor = new SpannableString(statusTxt);
                int color = getContext().getResources().getColor(status.getHeaderBgId());

                // The spans cover only the status prefix, so the date part keeps the view's grey
                // text colour.
                statusWithColor.setSpan(new ForegroundColorSpan(color), 0, statusTxt.length(), 0);
                statusWithColor.setSpan(new StyleSpan(Typeface.BOLD), 0, statusTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusText.append(statusWithColor);
                statusText.append(new SpannableString(" | " + dateTxt));
            }
            textView.setText(statusText);
        }
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onMatchSelected(v, series);
        }

    }

    /**
     * A series with a non-empty theme URL and a Theme stored under its id gets the theme banner,
     * the theme's third font colour and a larger font loaded from assets. Otherwise the banner is
     * cleared and the plain name, image and status bindings are applied again. A null series
     * leaves the card untouched.
     */
    private void bindTheme() {
        boolean hasThemes = false;
        if (series != null) {
            if (!TextUtils.isEmpty(series.getThemeUrl()))
                hasThemes = true;

            TextView seriesTitleTextView = binder.child(R.id.txt_series_name).findView(TextView.class);
            // Defaults for an unthemed card: a 16sp bold title in light grey.
            int textSize = 16;
            int themeTextcolor = getResources().getColor(R.color.color_text_match_card_light_grey);
            Typeface typeface = Typeface.DEFAULT_BOLD;
            Theme theme = CricketApp.getInstance().getTheme(series.getId());
            if (hasThemes && theme != null) {
                // Color.parseColor throws IllegalArgumentException when thirdFontColor is not a
                // parsable colour string.
                themeTextcolor = Color.parseColor(theme.thirdFontColor);
                DynamicNetworkImageView imgview = binder
                        .child(R.id.series_card_bg).findView(DynamicNetworkImageView.class);
                imgview.setImageUrl(theme.tabletBanner + "b", CricketApp.getImageLoader());
                imgview.setImageUrl(theme.tabletBanner, CricketApp.getImageLoader());
                imgview.setDefaultImageResId(R.drawable.bbl_concrete_bg);

                // A themed title uses 24sp and a typeface created from the bundled font asset on
                // each bind.
                textSize = 24;
                typeface = Typeface.createFromAsset(getResources().getAssets(),
                        "fonts/berthold-city-medium.ttf");
                binder.child(R.id.txt_match_status).textColor(themeTextcolor);

                if (CommonUtils.isAtLeastMediumScreen(getContext())) {
                    // On this path the date keeps its original case and the status has no colour
                    // span. Example: "LIVE | round 3" against bindMatchStatus's "LIVE | ROUND 3".
                    String statusDesc = getResources().getString(series.getStatus().getStringId()).toUpperCase(Locale.US);
                    String date = series.getDateRange();
                    if (!TextUtils.isEmpty(date) && date.length() > 2) {
                        binder.child(R.id.txt_match_status).text(statusDesc + " | " + date);
                    }
                }
            } else {
                // Clearing the bitmap ensures that no banner image stays shown on an unthemed
                // card.
                binder.child(R.id.series_card_bg).findView(ImageView.class).setImageBitmap(null);
                setSeriesName(series.getName());
                setImage(series.getShieldImageUrl());
                bindMatchStatus(series.getDateRange(), series.getStatus());
                bindStatus(series.isSelected(), series.getStatus());
                bindMatchStatus(series.getDateRange(), series.getStatus());
            }
            // Both branches reach these lines, so an unthemed card is reset to a 16sp bold title,
            // and a themed one gets 24sp in the asset font.
            seriesTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            seriesTitleTextView.setTypeface(typeface);
        }

    }
}
