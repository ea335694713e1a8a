/*
 * Renders one cricket match as a home card: team names and logos, scores, a status line, series
 * and match-info lines, and an optional action icon. The layout is inflated hidden.
 * setup(MatchController) makes it visible, stores the controller and its listener, builds a
 * ViewBuilder over the card and runs the bind steps for header, status, action icon, series and
 * match info in that order. bindStatus also rebuilds the contentDescription field through
 * updateDescription, and setup applies it to the foreground view once every step has run. Clicks
 * on the foreground or on the action icon go to the controller's listener together with the
 * controller.
 */
package au.com.belnebex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MatchCardClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.Locale;

/**
 * setup can be called again with another controller. The bind steps hide the batting indicators
 * and the action icon first, and set alpha in both branches, so those states do not carry over
 * from the previous match.
 */
public class HomeMatchCardView extends RelativeLayout implements View.OnClickListener {
    protected static final String TAG = HomeMatchCardView.class.getSimpleName();
    /**
     * Accessibility text for the whole card. updateDescription rebuilds it during bindStatus, and
     * it is applied to the foreground view at the end of setup. It stays empty until the first
     * setup.
     */
    private String contentDescription = "";

    /**
     * Both fields stay null until setup succeeds, so a click before then is ignored.
     */
    protected MatchCardClickListener clickListener;
    protected MatchController matchController;
    /**
     * Kept so that handleNotificationState can reach the action icon. setup assigns it before any
     * bind step runs.
     */
    protected ViewBuilder binder;


    public HomeMatchCardView(Context context) {
        super(context);
        initView();
    }

    public HomeMatchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeMatchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by the foreground and the action icon. The clicked view is passed on together with
     * the current controller.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onMatchCardClick(v, matchController);
        }
    }


    /**
     * Null input is logged and ignored, which leaves the card as it was (hidden if it was never
     * set up). The binder field must be assigned before bindActionIcon, because that step reaches
     * it through handleNotificationState.
     */
    public void setup(MatchController matchController) {
        if (matchController == null) {
            OmLogger.error(TAG, "Match controller was null");
            return;
        }
        setVisibility(View.VISIBLE);

        this.matchController = matchController;
        this.clickListener = matchController.getListener();
        ViewBuilder binder = new ViewBuilder(this);
        this.binder = binder;

        binder.child(R.id.view_foreground).onClick(this);

        // bindStatus has to run before the last line of setup, because it is the step that fills
        // contentDescription.
        bindHeader(matchController, binder);
        bindStatus(matchController, binder);
        bindActionIcon(matchController, binder);
        bindSeriesInfo(matchController, binder);
        bindMatchInfo(matchController, binder);

        //Overriding a text for content description on whole View
        binder.child(R.id.view_foreground).findView(View.class).setContentDescription(contentDescription);
    }

    /**
     * Called from every constructor. The card starts GONE, so an unbound card takes no space until
     * setup makes it visible.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_match_card_new, this, true);
        setBackgroundResource(com.brightcove.ima.R.color.white);
        setVisibility(GONE);

        //This is to prevent the child layout affect the focus but it make us lose the interaction of the
        //child.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Prefixing with "" turns a null type into the text "null", which matches neither check, so a
     * missing field counts as neither Test nor T20. For example, type "Test" or "test" gives Test,
     * and "T20" or "Twenty20" gives T20 through the "20" or "twenty" checks. Both flags are
     * computed once here and passed to both team binders.
     */
    private void bindHeader(MatchController matchController, ViewBuilder binder) {
        //type could be match type: OneDay or associatetype: OneDay we check both
        boolean isTestMatch = ( ("" + matchController.getMatch().cmsMatchType).equalsIgnoreCase("Test") ||
                ("" + matchController.getMatch().cmsMatchAssociatedType).equalsIgnoreCase("Test")   );

        boolean isT20 = ( ("" + matchController.getMatch().cmsMatchType).contains("20")              ||
                ("" + matchController.getMatch().cmsMatchAssociatedType).contains("20")              ||
                ("" + matchController.getMatch().cmsMatchType).toLowerCase(Locale.US).contains("twenty")         ||
                ("" + matchController.getMatch().cmsMatchAssociatedType).toLowerCase(Locale.US).contains("twenty")   );

        binder.child(R.id.series_logo)
                .findView(MatchShieldLogoView.class)
                .setLogo(matchController.getSeriesShieldUrl());

        bindHomeTeam(matchController, binder, isTestMatch, isT20);
        bindAwayTeam(matchController, binder, isTestMatch, isT20);
    }

    /**
     * Binds the home side's name, logo, dimming, batting indicator and score. Non-Test matches
     * show one score with overs beneath it; Test matches show the earlier innings on a line above
     * the current one.
     */
    private void bindHomeTeam(MatchController matchController, ViewBuilder binder, boolean isTestMatch, boolean isT20) {
        binder.child(R.id.home_team_name).text(matchController.getHomeDisplayName());

        binder.child(R.id.home_team_logo)
                .findView(MatchShieldLogoView.class)
                .setLogo(matchController.getHomeLogoUrl());

        // Hidden up front, so an indicator left over from a previous bind disappears unless this
        // match still qualifies.
        binder.child(R.id.home_batting_indicator).gone(true);

        //Check for any winners
        boolean anyWinner = matchController.isAwayWinner() | matchController.isHomeWinner();
        // Only the loser is dimmed. If the away side won, anyWinner is true and isHomeWinner is
        // false, so the logo and score drop to 0.5 alpha. With no winner yet, both stay at full
        // alpha.
        if(!matchController.isHomeWinner() && anyWinner) {
            binder.child(R.id.home_team_logo).getView().setAlpha(0.5f);
            binder.child(R.id.home_team_score).getView().setAlpha(0.5f);
        } else {
            binder.child(R.id.home_team_logo).getView().setAlpha(1.0f);
            binder.child(R.id.home_team_score).getView().setAlpha(1.0f);
        }


        boolean isMatchInProgress = matchController.isLive() || matchController.isInProgress();

        //upcoming match scores is TBA
        boolean isUpcoming = matchController.isUpcoming();
        // An upcoming match hides the whole score block and skips all of the score binding below.
        binder.child(R.id.home_team_score).gone(isUpcoming);


        if (!isUpcoming) {

            //set blinker color
            if (matchController.isHomeBatting() && isMatchInProgress) {
                ImageView ivHomeBatingIndicator = binder.child(R.id.home_batting_indicator).findView(ImageView.class);
                // The old filter is cleared first, then the indicator is tinted by multiplying
                // with the theme colour.
                ivHomeBatingIndicator.clearColorFilter();
                ivHomeBatingIndicator.setColorFilter(CricketApp.getDataManager().getThemeColor(), PorterDuff.Mode.MULTIPLY);
                binder.child(R.id.home_batting_indicator).gone(false);
            }

            String homeScore = matchController.getHomeScore();
            String homeOver = matchController.getHomeOvers();

            // Non-Test layout: the top line is hidden, the current score sits in the middle and
            // the overs appear in brackets underneath.
            if (!isTestMatch) {
                //set top bottom
                binder.child(R.id.home_score_info_bottom).gone(false);
                binder.child(R.id.home_score_info_top).gone(true);

                //in OneDay & T20 show current Score
                binder.child(R.id.home_score_info_current).text(homeScore);

                //in OneDay & T20 show over display on bottom
                String bottomText = "";
                // Overs "20.0" become "(20.0)". Blank overs leave the bottom line empty.
                if( !TextUtils.isEmpty(homeOver.trim())) {
                    bottomText = "(" + homeOver.trim() + ")";
                }

                binder.child(R.id.home_score_info_bottom).text(bottomText);

                // The text set above is replaced only when both the score and the overs contain
                // "&". Score "150/6 & 120/3" with overs "20.0 & 15.2" shows "150/6" as the current
                // score and "120/3 (15.2)" below it. If only one of them contains "&", the plain
                // text stays.
                if(isT20) {
                    String[] oversParts = null;
                    String[] scoreParts = null;

                    if( ("" + homeOver).contains("&")) {
                        oversParts = splitTwoParts(homeOver, "&");
                        //oversParts[0] = last over
                    }

                    if( ("" + homeScore).contains("&")) {
                        scoreParts = splitTwoParts(homeScore, "&");
                        //scoreParts[0] = last score
                    }


                    if(oversParts != null && scoreParts != null) {
                        //show last score in current
                        binder.child(R.id.home_score_info_current).text(scoreParts[0]);

                        //show last over with last score in bottom
                        bottomText = scoreParts[1];
                        if(!TextUtils.isEmpty(oversParts[1])) {
                            bottomText += " ("+oversParts[1]+")";
                        }
                        binder.child(R.id.home_score_info_bottom).text(bottomText.trim());
                    }

                } //isT20


            } else {
                //Test Match
                // 225 &
                //(1st N/A)

                String[] scoreParts = matchController.getHomeScoreParts();

                // INVISIBLE keeps the top line's space in the layout. The line becomes visible
                // only when a second innings exists.
                binder.child(R.id.home_score_info_top).getView().setVisibility(INVISIBLE);
                binder.child(R.id.home_score_info_bottom).gone(true);

                // Relies on getHomeScoreParts returning at least two entries. Parts ["225",
                // "180/4"] show "225 &" on top and "180/4" as the current score. An empty second
                // part shows the first innings alone as the current score.
                if (!TextUtils.isEmpty(scoreParts[1])) {
                    //We have 2nd inning
                    binder.child(R.id.home_score_info_top).gone(false);
                    binder.child(R.id.home_score_info_top).text( scoreParts[0].trim()+" &");
                    binder.child(R.id.home_score_info_current).text(scoreParts[1]);
                } else {
                    //Just 1st inning
                    binder.child(R.id.home_score_info_current).text(scoreParts[0]);

                }

            }


        }
    }

    /**
     * Mirrors bindHomeTeam for the away side, using the away views and the away getters.
     */
    private void bindAwayTeam(MatchController matchController, ViewBuilder binder, boolean isTestMatch, boolean isT20) {
        binder.child(R.id.away_team_name).text(matchController.getAwayDisplayName());

        binder.child(R.id.away_team_logo)
                .findView(MatchShieldLogoView.class)
                .setLogo(matchController.getAwayLogoUrl());

        binder.child(R.id.away_batting_indicator).gone(true);

        //Check for any winners
        boolean anyWinner = matchController.isAwayWinner() | matchController.isHomeWinner();
        // The away logo and score dim to 0.5 alpha only when the home side is the winner.
        if(!matchController.isAwayWinner() && anyWinner) {
            binder.child(R.id.away_team_logo).getView().setAlpha(0.5f);
            binder.child(R.id.away_team_score).getView().setAlpha(0.5f);
        } else {
            binder.child(R.id.away_team_logo).getView().setAlpha(1.0f);
            binder.child(R.id.away_team_score).getView().setAlpha(1.0f);
        }

        boolean isMatchInProgress = matchController.isLive() || matchController.isInProgress();

        boolean isUpcoming = matchController.isUpcoming();
        binder.child(R.id.away_team_score).gone(isUpcoming);

        if (!isUpcoming) {

            //set blinker color
            if (matchController.isAwayBatting() && isMatchInProgress) {
                ImageView ivAwayBatingIndicator = binder.child(R.id.away_batting_indicator).findView(ImageView.class);
                ivAwayBatingIndicator.clearColorFilter();
                ivAwayBatingIndicator.setColorFilter(CricketApp.getDataManager()
                                                                    .getThemeColor(),
                                                                    PorterDuff.Mode.MULTIPLY);
                binder.child(R.id.away_batting_indicator).gone(false);
            }

            String awayScore = matchController.getAwayScore();
            String awayOver = matchController.getAwayOvers();

            if (!isTestMatch) {
                //set top bottom
                binder.child(R.id.away_score_info_bottom).gone(false);
                binder.child(R.id.away_score_info_top).gone(true);

                //in OneDay & T20 show current Score
                binder.child(R.id.away_score_info_current).text(awayScore);

                //in OneDay & T20 show over display on bottom
                String bottomText = "";
                if(!TextUtils.isEmpty(awayOver.trim())) {
                    bottomText = "(" + awayOver.trim() + ")";
                }
                binder.child(R.id.away_score_info_bottom).text(bottomText);

                if (isT20) {
                    String[] oversParts = null;
                    String[] scoreParts = null;

                    if (("" + awayOver).contains("&")) {
                        oversParts = splitTwoParts(awayOver, "&");
                        //oversParts[0] = last over
                    }

                    if (("" + awayScore).contains("&")) {
                        scoreParts = splitTwoParts(awayScore, "&");
                        //scoreParts[0] = last score
                    }


                    if (oversParts != null && scoreParts != null) {
                        //show last score in current
                        binder.child(R.id.away_score_info_current).text(scoreParts[0]);

                        //show last over with last score in bottom
                        bottomText = scoreParts[1];
                        if(!TextUtils.isEmpty(oversParts[1])) {
                            bottomText += " (" + oversParts[1] + ")";
                        }
                        binder.child(R.id.away_score_info_bottom).text(bottomText.trim());
                    }
                } //isT20


            } else {
                //Test Match
                // 225 &
                //(1st N/A)

                String[] scoreParts = matchController.getAwayScoreParts();

                binder.child(R.id.away_score_info_top).getView().setVisibility(INVISIBLE);
                binder.child(R.id.away_score_info_bottom).gone(true);

                if(!TextUtils.isEmpty(scoreParts[1])) {
                    //We have 2nd inning
                    binder.child(R.id.away_score_info_top).gone(false);
                    binder.child(R.id.away_score_info_top).text( scoreParts[0].trim()+" &");
                    binder.child(R.id.away_score_info_current).text(scoreParts[1]);
                } else {
                    //Just 1st inning
                    binder.child(R.id.away_score_info_current).text(scoreParts[0]);

                }

            }
        }
    }

    /**
     * Prefers the series name and falls back to the short name. The line is hidden when both are
     * empty.
     */
    private void bindSeriesInfo(MatchController matchController, ViewBuilder binder) {
        String seriesInfo = null;
        if (!TextUtils.isEmpty(matchController.getSeriesName())) {
            seriesInfo = matchController.getSeriesName();
        }

        if (TextUtils.isEmpty(seriesInfo)) {
            seriesInfo = matchController.getSeriesShortName();
        }

        if (!TextUtils.isEmpty(seriesInfo)) {
            binder.child(R.id.text_series_info).gone(false).text(seriesInfo);
        } else {
            binder.child(R.id.text_series_info).gone(true);
        }
    }

    /**
     * Joins the match type and the venue with a bullet, as in "type • venue". The bullet is added
     * only after a non-empty type, so a type with no venue ends in the bullet, a venue alone
     * appears without it, and both empty give an empty line.
     */
    private void bindMatchInfo(MatchController matchController, ViewBuilder binder) {
        String matchInfo = matchController.getMatchTypeOrName();
        StringBuilder matchInfoBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(matchInfo)) {
            matchInfoBuilder.append(matchInfo);
            matchInfoBuilder.append(" \u2022 "); //dot symbol
        }
        String venue = matchController.getVenueDisplayName();
        if (!TextUtils.isEmpty(venue)) {
            matchInfoBuilder.append(venue);
        }

        binder.child(R.id.text_match_info).text(matchInfoBuilder.toString());
    }

    /**
     * An upcoming match shows a date header built from its start and end times; any other match
     * shows the status summary. The same text is reused in the accessibility description.
     */
    private void bindStatus(MatchController matchController, ViewBuilder binder) {
        StringBuilder matchStatusText = new StringBuilder("");

        if (matchController.isUpcoming()) {
            String startDate = matchController.getStartDateTime();
            String endDate = matchController.getEndDateTime();

            matchStatusText.append(matchController.formatMatchDateHeader(startDate, endDate));
        }  else {
            matchStatusText.append(matchController.getStatusSummary());
        }

        binder.child(R.id.text_status_info).text(matchStatusText);
        updateDescription(matchStatusText.toString(), matchController);
    }

    /**
     * Builds comma-separated accessibility text. An upcoming match gives the home and away short
     * names, the share text and the status. A non-Test match that is not upcoming gives the home
     * name, overs and score, then the away name, score and overs, then the share text and the
     * status. Empty values become empty fields, so every comma stays in place.
     */
    private void updateDescription(String matchStatusText, MatchController matchController) {
        String homeScore = "";
        String homeOvers = "";
        String awayScore = "";
        String awayOvers = "";

        boolean isUpcoming = matchController.isUpcoming();

        // Same Test rule as in bindHeader. It is recomputed here because this method is reached
        // from bindStatus without the header flags.
        boolean isTestMatch = ( ("" + matchController.getMatch().cmsMatchType).equalsIgnoreCase("Test") ||
                ("" + matchController.getMatch().cmsMatchAssociatedType).equalsIgnoreCase("Test")   );

        if(isUpcoming) {
            contentDescription = String.format("%s,%s,%s,%s",
                    matchController.getHomeShortName(),
                    matchController.getAwayShortName(),
                    matchController.buildShareText(),
                    matchStatusText);
        } else {
            homeScore = matchController.getHomeScore();
            homeOvers = matchController.getHomeOvers();
            awayScore = matchController.getAwayScore();
            awayOvers = matchController.getAwayOvers();

            if(!isTestMatch) {
                // TextUtils.isEmpty also catches null, so a missing value is written as an empty
                // field instead of "null".
                contentDescription = String.format("%s,%s,%s,%s,%s,%s,%s,%s",
                        matchController.getHomeShortName(),
                        TextUtils.isEmpty(homeOvers) ? "" : homeOvers,
                        TextUtils.isEmpty(homeScore) ? "" : homeScore,
                        matchController.getAwayShortName(),
                        TextUtils.isEmpty(awayScore) ? "" : awayScore,
                        TextUtils.isEmpty(awayOvers) ? "" : awayOvers,
                        matchController.buildShareText(),
                        matchStatusText);
            } else {
                //Its test match we need to create description accordingly
                String[] homeScoreParts = matchController.getHomeScoreParts();
                String[] awayScoreParts = matchController.getAwayScoreParts();

                // Each innings adds three fields: a number, a suffix and the score, or three empty
                // fields when that innings part is empty. With home parts ["225", ""], the home
                // section is the short name, "1", "ST", "225", then three empty fields.
                contentDescription = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                        matchController.getHomeShortName(),
                        TextUtils.isEmpty(homeScoreParts[0]) ? "" : "1",
                        TextUtils.isEmpty(homeScoreParts[0]) ? "" : "ST",
                        TextUtils.isEmpty(homeScoreParts[0]) ? "" : homeScoreParts[0],
                        TextUtils.isEmpty(homeScoreParts[1]) ? "" : "2",
                        TextUtils.isEmpty(homeScoreParts[1]) ? "" : "ND",
                        TextUtils.isEmpty(homeScoreParts[1]) ? "" : homeScoreParts[1],
                        matchController.getAwayShortName(),
                        TextUtils.isEmpty(awayScoreParts[0]) ? "" : "1",
                        TextUtils.isEmpty(awayScoreParts[0]) ? "" : "ST",
                        TextUtils.isEmpty(awayScoreParts[0]) ? "" : awayScoreParts[0],
                        TextUtils.isEmpty(awayScoreParts[1]) ? "" : "2",
                        TextUtils.isEmpty(awayScoreParts[1]) ? "" : "ND",
                        TextUtils.isEmpty(awayScoreParts[1]) ? "" : awayScoreParts[1],
                        matchController.buildShareText(),
                        matchStatusText);
            }

        }

    }


    /**
     * Shows at most one action. A match with live streams gets the looping live animation.
     * Otherwise an upcoming, not completed match gets the bell while notifications are enabled. In
     * every other case the icon stays hidden. The view tag records which drawable the current
     * action stands for.
     */
    private void bindActionIcon(MatchController matchController, ViewBuilder binder) {
        LottieAnimationView lottieAnimationView = binder.child(R.id.action_icon).findView(LottieAnimationView.class);

        binder.child(R.id.action_icon).gone(true);

        int contentDescriptionRes = 0;
        int actionIcon = 0;
        if (CricketApp.getLiveStreamManager().hasLiveStreams(matchController.getMatchIdString())) {
            contentDescriptionRes = R.string.access_view_live;

            binder.child(R.id.action_icon).gone(false);
            // Any running animation is cancelled before a new file is loaded, since a rebound card
            // may still be playing the previous one.
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setAnimation("json/anim/play_live.json");
            applyThemeColorFilter(lottieAnimationView);
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnimationView.playAnimation();
            binder.child(R.id.action_icon).getView().setTag(R.drawable.mc_action_live);
            lottieAnimationView.setContentDescription(getResources().getString(contentDescriptionRes));
            binder.child(R.id.action_icon).onClick(this);

            //Showing no notification while live stream
        } else if (matchController.isUpcoming() && !matchController.isCompleted() && CricketApp.isNotificationsEnabled()) {
            binder.child(R.id.action_icon).gone(false);
            actionIcon = matchController.isFollowing() ? R.drawable.mc_notification_on : R.drawable.mc_notification;
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setAnimation("json/anim/bell.json");
            applyThemeColorFilter(lottieAnimationView);
            // A followed match starts on the last frame of the bell and any other match on the
            // first. Repeat count 0 makes a later playAnimation run it once.
            lottieAnimationView.setProgress(matchController.isFollowing() ? 1 : 0);
            lottieAnimationView.setRepeatCount(0);
            binder.child(R.id.action_icon).onClick(this);
            binder.child(R.id.action_icon).getView().setTag(actionIcon);
            lottieAnimationView.setContentDescription(getResources().getString(R.string.access_notifications));

            handleNotificationState(matchController);

        } else {
            binder.child(R.id.action_icon).gone(true);
        }
        // Forces a redraw after the animation and colour filter changes.
        lottieAnimationView.invalidate();

    }


    /**
     * When this match is the one flagged on the app, clears the flag, plays the bell animation
     * if the match is followed and shortly after makes sure the all notifications toggle is on.
     *
     * @param matchController the match data that contains match card data
     */
    private void handleNotificationState(MatchController matchController) {
        if (CricketApp.getInstance().isFollowedMatch(matchController.getMatch().id)) {
            // The flag is cleared first, so only the first bind of this match after it was flagged
            // plays the bell and posts the toggle update.
            CricketApp.getInstance().setFollowedMatch(0);

            if (matchController.isFollowing()) {
                binder.child(R.id.action_icon).findView(LottieAnimationView.class).playAnimation();
            }

            // Posted on this view's message queue to run about 2000 ms later.
            postDelayed(() -> enableAllNotifications(), 2000);
        }
    }

    /**
     * Ensures the all notifications toggle is enabled.
     */
    private static void enableAllNotifications() {
        AppPreferences appPreferences = AppPreferences.getInstance(CricketApp.getInstance());
        // Writes only when the toggle is off.
        if (!appPreferences.isAllNotificationEnabled()) {
            appPreferences.setAllNotificationEnabled(true);
        }
    }

    /**
     * Splits on the delimiter (a regular expression for String.split), trims each piece and keeps
     * the first two non-empty pieces, with "" for any that are missing. "a & b" gives ["a", "b"],
     * "& b" gives ["b", ""], and "a & b & c" gives ["a", "b"].
     */
    private String[] splitTwoParts(String text, String delimiter) {
        String[] split = text.split(delimiter);

        String[] parts = new String[2];
        parts[0] = "";
        parts[1] = "";

        int counter = 0;
        for(String sp : split) {
            if(counter == 2) break;
            sp = sp.trim();

            if(sp.length() > 0) {
                parts[counter] = sp;
                counter++;
            }
        }

        return parts;
    }

    @SuppressLint("RestrictedApi")
    private void applyThemeColorFilter(LottieAnimationView animationView) {
        // KeyPath "**" matches every layer of the animation, so the whole icon is tinted by
        // multiplying with the theme colour. It is called after setAnimation in both icon
        // branches.
        int color = CricketApp.getDataManager().getThemeColor();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        KeyPath keyPath = new KeyPath("**");
        animationView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>(colorFilter));
    }

}
