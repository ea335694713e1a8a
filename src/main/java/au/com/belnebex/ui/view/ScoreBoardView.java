/*
 * Fills a match score card from a MatchController. setup makes one ViewBuilder over the inflated
 * layout and passes it through the bind methods in a fixed order. Each binder reads controller
 * state and writes text, typeface, visibility and colour to its own child views. Team names and
 * scores follow one rule: both start charcoal, and in a completed match the losing side is dimmed
 * to the series theme's fourth font colour, or to light grey. applyThemeColors runs last so that
 * its recolouring of the four text rows overwrites the colours the earlier binders set. Each of
 * the three constructors inflates the layout, so the child views exist before setup runs.
 */
package au.com.belnebex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

import java.util.Locale;

public class ScoreBoardView extends RelativeLayout {

    public ScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public ScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ScoreBoardView(Context context) {
        super(context);
        inflateLayout();
    }

    public void setup(MatchController matchController) {
        // One ViewBuilder rooted at this card is shared by every binder, so each child lookup
        // resolves inside this card's own layout.
        ViewBuilder binder = new ViewBuilder(this);
        bindMiddleText(matchController, binder);
        bindTeamNames(matchController, binder);
        bindScores(matchController, binder);
        bindMatchName(matchController, binder);
        bindMatchStatus(matchController, binder);
        bindLogos(matchController, binder);
        applyThemeColors(matchController, binder);
    }

    /**
     * With attachToRoot set to true, the layout's views become children of this RelativeLayout,
     * which is where the binders look them up.
     */
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_match_score_board, this, true);
    }

    protected void bindMatchName(MatchController matchController, ViewBuilder binder) {
        Typeface tf = null;
        // The bundled font asset is loaded on every call but applied only when the match has a
        // series theme. Otherwise the default typeface is set back, which matters when the view is
        // rebound for another match.
        tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf");

        TextView view = binder.child(R.id.txt_match_name).findView(TextView.class);

        if(view != null) {


            if(matchController.hasSeriesTheme()){
                view.setTypeface(tf);
            }else {
                view.setTypeface(Typeface.DEFAULT);
            }

            view.setTextColor(getResources().getColor(R.color.color_text_match_card_light_grey));

            // Only the part after the first comma is shown: "Round 3, Final" becomes " Final",
            // keeping the leading space. A title without a comma is shown whole, and "Final,"
            // leaves an empty string, which hides the view.
            String text = matchController.getMatchTitle();
            if(!TextUtils.isEmpty(text)) {
                int pos = text.indexOf(',');
                if( pos != -1) {
                    text = text.substring(pos + 1);
                }
            }
            if(!TextUtils.isEmpty(text)) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);

            }else  {
                view.setVisibility(View.GONE);
            }

        }

    }

    protected void bindTeamNames(MatchController matchController, ViewBuilder binder) {

        ScoreBoardTeamNameTextView homeTeam = binder.child(R.id.txt_homename).findView(ScoreBoardTeamNameTextView.class);
        ScoreBoardTeamNameTextView awayTeam = binder.child(R.id.txt_awayname).findView(ScoreBoardTeamNameTextView.class);

        awayTeam.setTypeFaceForTheme(matchController.hasSeriesTheme());
        homeTeam.setTypeFaceForTheme(matchController.hasSeriesTheme());

        // Visibility resolves this way: an enabled controller gives VISIBLE. Otherwise the names
        // are INVISIBLE, keeping their space, when the bottom is hidden, and GONE when it is not.
        int visibility = View.INVISIBLE;
        if( matchController.isBottomHidden() ) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.GONE;
        }
        if( matchController.isEnabled() ) {
            visibility = View.VISIBLE;
        }

        homeTeam.setVisibility(visibility);
        awayTeam.setVisibility(visibility);



        if( matchController.isEnabled() ) {
            homeTeam.setName(matchController.getHomeShortName());
            awayTeam.setName(matchController.getAwayShortName());

            // Icons are cleared before a new one is set, so a rebound view drops the previous
            // match's icon. The if-chain below then sets at most one icon.
            homeTeam.clearIcons();
            awayTeam.clearIcons();

            // A batting icon needs a match that is neither completed nor upcoming. The home side
            // gets it on the right and the away side on the left. Win icons are set only once the
            // match is completed.
            if(matchController.isHomeBatting() && !matchController.isCompleted() && !matchController.isUpcoming()) {
                homeTeam.setRightBattingIcon(matchController.isLive(),matchController.hasSeriesTheme());
            }else if( matchController.isAwayBatting() && !matchController.isCompleted() && !matchController.isUpcoming()) {
                awayTeam.setLeftBattingIcon(matchController.isLive(),matchController.hasSeriesTheme());
            }else if( matchController.isHomeWinner() && matchController.isCompleted() ) {
                homeTeam.setRightWinIcon();
            }else if( matchController.isAwayWinner() && matchController.isCompleted() ) {
                awayTeam.setLeftWinIcon();
            }
        }

        // Both names are reset to charcoal first, so the dimmed colour below lands only on the
        // loser. With no winner, both stay charcoal.
        homeTeam.setTextColor(getResources().getColor(R.color.color_charcoal_black));
        awayTeam.setTextColor(getResources().getColor(R.color.color_charcoal_black));

        int color = getResources().getColor(R.color.color_text_match_card_light_grey);
        if(matchController.hasSeriesTheme()) {
            // Integer.parseInt throws NumberFormatException for a series id that is not a decimal
            // integer. Color.parseColor throws IllegalArgumentException for a colour string it
            // cannot parse.
            Theme theme = CricketApp.getInstance().getTheme(Integer.parseInt(matchController.getSeriesIdString()));
            if(theme != null ) {
                color =Color.parseColor(theme.forthFontColor);
            }
        }

        // An away win dims the home name, and a home win dims the away name.
        if(matchController.isCompleted()){
            if(matchController.isAwayWinner()){
                homeTeam.setTextColor(color);

            }else if(matchController.isHomeWinner()){
                awayTeam.setTextColor(color);
            }
        }

    }

    protected void bindLogos(MatchController matchController, ViewBuilder binder) {
        binder.child(R.id.img_homelogo).findView(MatchShieldLogoView.class).
                setLogo(matchController.getHomeLogoUrl());
        binder.child(R.id.img_awaylogo).findView(MatchShieldLogoView.class).
                setLogo(matchController.getAwayLogoUrl());
    }

    protected void bindMatchStatus(MatchController matchController, ViewBuilder binder) {
        TextView view = binder.child(R.id.txt_match_status).findView(TextView.class);
        if(view != null) {
            view.setTextColor(getResources().getColor(R.color.text_home_grey));

            Activity activity = (Activity) getContext();

            // On screens that are not large, the status row is hidden unless the controller asks
            // for the footer. Large screens show it.
            if (!CommonUtils.isLargeScreen(getContext()) && !matchController.isShowFooter()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // The match status supplies both a string resource and a colour resource id. That
            // colour replaces the grey set at the top of this block.
            view.setText(matchController.getMatchStatus().getStringId());
            view.setTextColor(this.getResources().getColor(matchController.getMatchStatus().getHeaderBgId()));

            // The date and venue rows are bound only when the status view exists, because they are
            // looked up inside that null check.
            view = binder.child(R.id.txt_match_date).findView(TextView.class);
            if(view != null) {
                view.setTextColor(getResources().getColor(R.color.color_text_match_card_light_grey));
                view.setText(matchController.getFormattedStartDate());
            }

            view = binder.child(R.id.txt_match_place).findView(TextView.class);

            if(view != null) {
                Typeface tf = null;

                tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf");

                if(matchController.hasSeriesTheme()){
                    view.setTypeface(tf);
                }else {
                    view.setTypeface(Typeface.DEFAULT);
                }

                view.setTextColor(getResources().getColor(R.color.color_text_match_card_light_grey));

                // The short venue name is preferred, falling back to the full name. The chosen
                // text is upper-cased with Locale.US, so the result does not depend on the device
                // locale. With neither name, the row is hidden.
                String text = matchController.getVenueShortName();

                if (TextUtils.isEmpty(text)) {
                    text = matchController.getVenueName();
                }
                if (!TextUtils.isEmpty(text)) {
                    view.setText(text.toUpperCase(Locale.US));
                    view.setVisibility(View.VISIBLE);
                } else {
                    binder.child(R.id.txt_match_place).gone(true);
                }
            }

        }
    }

    protected void bindScores(MatchController matchController, ViewBuilder binder) {
        Typeface tf = null;
        tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf");

        if(matchController.hasSeriesTheme()){
            binder.child(R.id.txt_homescore).findView(TextView.class).setTypeface(tf);
            binder.child(R.id.txt_awayscore).findView(TextView.class).setTypeface(tf);
        }else {
            binder.child(R.id.txt_homescore).findView(TextView.class).setTypeface(Typeface.DEFAULT);
            binder.child(R.id.txt_awayscore).findView(TextView.class).setTypeface(Typeface.DEFAULT);
        }

        // An upcoming match shows no scores. At least medium screens make them INVISIBLE so the
        // layout keeps their space; smaller screens make them GONE. Any other match shows both
        // scores.
        int visibility = View.GONE;
        if( CommonUtils.isAtLeastMediumScreen(getContext()) ) {
            visibility = View.INVISIBLE;
        }

        binder.child(R.id.txt_homescore).findView(TextView.class).setVisibility(matchController.isUpcoming() ? visibility : View.VISIBLE);
        binder.child(R.id.txt_awayscore)
                .findView(TextView.class).setVisibility(matchController.isUpcoming() ? visibility : View.VISIBLE);

        // Score text is written only when the match is not upcoming, so an upcoming card keeps
        // whatever text the views already held, hidden.
        if( !matchController.isUpcoming() ) {
            binder.child(R.id.txt_homescore).text(matchController.getHomeScore());
            binder.child(R.id.txt_awayscore).text(matchController.getAwayScore());
        }

        // This is the same losing-side dimming as in bindTeamNames: both scores reset to charcoal,
        // then the loser's score takes the theme's fourth font colour or light grey.
        binder.child(R.id.txt_homescore).findView(TextView.class).setTextColor(getResources().getColor(R.color.color_charcoal_black));
        binder.child(R.id.txt_awayscore).findView(TextView.class).setTextColor(getResources().getColor(R.color.color_charcoal_black));

        int color =getResources().getColor(R.color.color_text_match_card_light_grey);
        if(matchController.hasSeriesTheme()) {
            Theme theme = CricketApp.getInstance().getTheme(Integer.parseInt(matchController.getSeriesIdString()));
            if(theme != null) {
                color =Color.parseColor(theme.forthFontColor);
            }
        }
        if(matchController.isCompleted()){
            if(matchController.isAwayWinner()){
                binder.child(R.id.txt_homescore).findView(TextView.class).setTextColor(color);
            }else if(matchController.isHomeWinner()){
                binder.child(R.id.txt_awayscore).findView(TextView.class).setTextColor(color);
            }
        }
    }

    protected void bindMiddleText(MatchController matchController, ViewBuilder binder) {
        TextView view = binder.child(R.id.txt_middle).findView(TextView.class);
        if( view == null) {
            return;
        }
        // The versus line is built from the fixtures_versus format string with the home and away
        // short names. It is shown only for matches disabled by default; otherwise it is GONE.
        if(matchController.isDisabledByDefault()) {
            view.setText(getResources().getString(R.string.fixtures_versus,
                    matchController.getHomeShortName(), matchController.getAwayShortName()));
            view.setVisibility(View.VISIBLE);
        } else{
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The series id is parsed only when hasSeriesTheme is true. With a theme, thirdFontColor
     * recolours the four text rows. Without
     * one, four binders run again and restore their own colours.
     */
    private void applyThemeColors(MatchController matchController, ViewBuilder binder) {
        Theme theme = matchController.hasSeriesTheme()
                ? CricketApp.getInstance().getTheme(Integer.parseInt(matchController.getSeriesIdString()))
                : null;
        if(matchController.hasSeriesTheme() && theme != null) {
            int textColor = Color.parseColor(theme.thirdFontColor);
            binder.child(R.id.txt_match_name).textColor(textColor);
            binder.child(R.id.txt_match_status).textColor(textColor);
            binder.child(R.id.txt_match_date).textColor(textColor);
            binder.child(R.id.txt_match_place).textColor(textColor);
        } else {
            // The fallback rebind leaves out bindScores and bindLogos, because the theme branch
            // never touches those views.
            this.bindMiddleText(matchController, binder);
            this.bindTeamNames(matchController, binder);
            this.bindMatchName(matchController, binder);
            this.bindMatchStatus(matchController, binder);
        }
    }

}
