/*
 * Shows one cricket match at a time from a fixture list on a home-screen widget, with arrows to
 * move through the list and buttons that open the app. Taps on the widget send broadcasts back to
 * this provider. onReceive passes refresh and navigation to UpdateServiceMedium2, and passes the
 * other actions to an activity built by buildLaunchIntent. The service loads the list through
 * WidgetFixturesController; its result callback picks currentIndex from the saved preference or
 * the controller, then calls renderMatches. renderMatches rebuilds the shared cachedViews and
 * pushes it through AppWidgetManager. currentIndex, the arrow flags and cachedViews are static, so
 * the provider and the service share them.
 */
package au.com.belnebex.widgetprovider;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.WidgetFixturesController;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cricketnetwork.R;

import java.util.Locale;

/**
 * Lint is told to ignore preference editors that are never committed; the editors in this class
 * call apply() instead.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderMedium2 extends BaseWidgetProvider {

    /**
     * renderMatches recomputes these from the index it shows, and showNext and showPrevious also
     * set them before rendering. Nothing in this class reads them to decide anything apart from
     * the arrow blocks in renderMatches.
     */
    private static boolean leftArrowDisabled, rightArrowDisabled;
    /**
     * Position in matchList.getMatches() of the match on screen. It is saved under
     * "currentIndexWidgetMedium2" in "widget_prefs" so a new service instance resumes at the same
     * match.
     */
    private static int currentIndex = 0;

    /**
     * Every method here changes this one shared RemoteViews and pushes it again. A setting made in
     * one render stays in effect until something overwrites it or renderMatches starts a new one,
     * so each branch must reset every field it does not fill.
     */
    private static RemoteViews cachedViews;

    /**
     * Builds the views lazily from R.layout.widget_medium2. Setting cachedViews to null before
     * this call is what gives a new, empty instance.
     */
    private static RemoteViews getOrCreateViews(Context context) {
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium2);
        }
        return cachedViews;
    }

    /**
     * Draws the match at currentIndex into a new RemoteViews and pushes it. The callers are the
     * service's result callback, showNext and showPrevious, and each sets currentIndex first.
     */
    private static void renderMatches(Context context, WidgetFixturesController matchList) {
        // Each render starts from fresh views so actions do not pile up; the click handlers and
        // header are set on them again.
        cachedViews = null;
        // Because cachedViews was just cleared, this call creates the new views and pushes them
        // once with only the header and click handlers. The match fields below go onto that same
        // instance.
        bindClickHandlers(context);
        RemoteViews views = getOrCreateViews(context);
        final ComponentName watchWidget = new ComponentName(context, AppWidgetProviderMedium2.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        SharedPreferences.Editor editor;

        //Saving the currentIndex to shared prefs to resume from last position
        editor = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("currentIndexWidgetMedium2", currentIndex);
        editor.apply();

        int index = currentIndex;

        // With an empty list or an index past the end, no match fields change. The fresh views,
        // with only the click handlers and header set, are still pushed at the end.
        if (matchList.getMatches() != null && matchList.getMatches().size() > 0) {
            if (index < matchList.getMatches().size()) {

                // Size passed to createTextBitmap for the team-name images: 40 on medium or larger
                // screens, 35 otherwise.
                int textSize = CommonUtils.isAtLeastMediumScreen(context) ? 40 : 35;

                MatchController matchController = new MatchController(matchList.getMatches().get(index));
                String homeSummary;
                String awaySummary;

                views.setTextViewText(R.id.tv_match_start_time, matchController.getStartTime());

                // Team names are drawn as bitmaps in the bundled Bebas font and kept in
                // BitmapCache under the team name. A name is drawn only once, and later renders
                // reuse that bitmap whatever textSize they ask for.
                if (BitmapCache.getInstance().get(matchController.getHomeName()) == null) {
                    Bitmap bitmap = createTextBitmap(context, matchController.getHomeName(), context.getResources()
                            .getColor(R.color.black), textSize, "fonts/BebasNeueBold.otf");

                    BitmapCache.getInstance().put(matchController.getHomeName(), bitmap);
                }
                views.setImageViewBitmap(R.id.tv_home_team_name,
                        BitmapCache.getInstance().get(matchController.getHomeName()));

                if (BitmapCache.getInstance().get(matchController.getAwayName()) == null) {
                    Bitmap bitmap = createTextBitmap(context, matchController.getAwayName(), context.getResources()
                            .getColor(R.color.black), textSize, "fonts/BebasNeueBold.otf");
                    BitmapCache.getInstance().put(matchController.getAwayName(), bitmap);
                }
                views.setImageViewBitmap(R.id.tv_away_team_name,
                        BitmapCache.getInstance().get(matchController.getAwayName()));

                //For Accessibility content Description
                StringBuilder accHomeTeamVal = new StringBuilder();
                StringBuilder accAwayTeamVal = new StringBuilder();

                accHomeTeamVal.append(matchController.getMatchDescription());
                accHomeTeamVal.append(matchController.getHomeName());
                accAwayTeamVal.append(matchController.getAwayName());

                // Score text is expected as "summary (overs)" with exactly one character before
                // the bracket. For example, "150/4 (20.0)" has "(" at 6 and ")" at 11, which gives
                // summary substring(0, 5) = "150/4" and overs substring(7, 11) = "20.0".
                if (matchList.getMatches().get(index).scores != null) {
                    String homeScoreDetails = matchController.getHomeScoreText();
                    if (homeScoreDetails != null && homeScoreDetails.contains("(")) {
                        homeSummary = homeScoreDetails.substring(0, homeScoreDetails.indexOf("(") - 1);
                        String homeOvers = homeScoreDetails.substring(
                                homeScoreDetails.indexOf("(") + 1, homeScoreDetails.indexOf(")"));
                        views.setTextViewText(R.id.tv_home_team_score, homeSummary);
                        views.setTextViewText(R.id.tv_home_team_overs, homeOvers);

                        accHomeTeamVal.append(homeSummary + " ");
                        accHomeTeamVal.append(homeOvers);

                        // The away text is parsed the same way when it also has a bracket;
                        // otherwise its plain score is shown with no overs.
                        String awayScoreDetails = matchController.getAwayScoreText();
                        if (awayScoreDetails != null && awayScoreDetails.contains("(")) {
                            awaySummary = awayScoreDetails.substring(0, awayScoreDetails.indexOf("(") - 1);
                            String awayOvers = awayScoreDetails.substring(
                                    awayScoreDetails.indexOf("(") + 1, awayScoreDetails.indexOf(")"));
                            views.setTextViewText(R.id.tv_away_team_score, awaySummary);
                            views.setTextViewText(R.id.tv_away_team_overs, awayOvers);

                            accAwayTeamVal.append(awaySummary + " ");
                            accAwayTeamVal.append(awayOvers);
                        } else {
                            // Without a bracket the raw scores.awayScore field is shown, not the
                            // away text from getAwayScoreText.
                            awaySummary = matchController.getMatch().scores.awayScore;
                            views.setTextViewText(R.id.tv_away_team_score, awaySummary);
                            views.setTextViewText(R.id.tv_away_team_overs, "");
                            accAwayTeamVal.append(awaySummary);
                        }

                    } else {
                        // When the home text has no bracket, both teams show their raw score
                        // fields and empty overs, even if the away text has a bracket.
                        homeSummary = matchController.getMatch().scores.homeScore;
                        views.setTextViewText(R.id.tv_home_team_score, homeSummary);
                        views.setTextViewText(R.id.tv_home_team_overs, "");
                        accHomeTeamVal.append(homeSummary);

                        awaySummary = matchController.getMatch().scores.awayScore;
                        views.setTextViewText(R.id.tv_away_team_score, awaySummary);
                        views.setTextViewText(R.id.tv_away_team_overs, "");
                        accAwayTeamVal.append(awaySummary);
                    }
                } else {
                    // With no scores object, all four score fields are cleared so a score from an
                    // earlier render cannot stay on screen. The descriptions then hold only the
                    // names.
                    views.setTextViewText(R.id.tv_home_team_score, "");
                    views.setTextViewText(R.id.tv_home_team_overs, "");
                    views.setTextViewText(R.id.tv_away_team_score, "");
                    views.setTextViewText(R.id.tv_away_team_overs, "");
                }

                views.setContentDescription(R.id.tv_home_team_name, accHomeTeamVal);
                views.setContentDescription(R.id.tv_away_team_name, accAwayTeamVal);

                // The status text picks one of four colour and border schemes, and each scheme
                // also colours tv_match_summary. Any text containing "LIVE" wins first.
                // "inprogress" is shown as "IN PROGRESS". Anything not matched falls to the
                // upcoming style.
                views.setViewVisibility(R.id.tv_match_status, View.VISIBLE);
                String matchStatus = matchController.getMatchStatus().name();
                if (matchStatus != null && matchStatus.toUpperCase(Locale.US).contains("LIVE")) {
                    views.setTextColor(R.id.tv_match_status,
                            context.getResources().getColor(R.color.fixture_header_match_live));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_green_border);
                    views.setTextColor(R.id.tv_match_summary,
                            context.getResources().getColor(R.color.fixture_header_match_live));
                    views.setTextViewText(R.id.tv_match_status, matchStatus);
                } else if (matchStatus != null && matchStatus.equalsIgnoreCase("inprogress")) {
                    views.setTextColor(R.id.tv_match_status,
                            context.getResources().getColor(R.color.fixture_header_match_inprogress));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_blue_border);
                    views.setTextColor(R.id.tv_match_summary,
                            context.getResources().getColor(R.color.fixture_header_match_inprogress));
                    views.setTextViewText(R.id.tv_match_status, "IN PROGRESS");
                } else if (matchStatus != null && matchStatus.equalsIgnoreCase("completed")) {
                    views.setTextColor(R.id.tv_match_status,
                            context.getResources().getColor(R.color.fixture_header_match_completed));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_grey_border);
                    views.setTextColor(R.id.tv_match_summary,
                            context.getResources().getColor(R.color.fixture_header_match_completed));
                    views.setTextViewText(R.id.tv_match_status, matchStatus);
                } else {
                    views.setTextColor(R.id.tv_match_status,
                            context.getResources().getColor(R.color.fixture_header_match_upcoming));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_black_border);
                    views.setTextColor(R.id.tv_match_summary,
                            context.getResources().getColor(R.color.fixture_header_match_upcoming));
                    views.setTextViewText(R.id.tv_match_status, matchStatus);
                }

                // Schedule the next update: after 2 minutes for a live match, else after 30 minutes
                if (matchController.isLive()) {
                    PendingIntent updateIntent;
                    Intent intent = new Intent(context, UpdateServiceMedium2.class);
                    updateIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (updateIntent != null) {
                        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmMgr.set(AlarmManager.RTC,
                                System.currentTimeMillis() + WIDGET_UPDATE_LIVE_SCORE, updateIntent);
                    }
                } else {
                    PendingIntent updateIntent;
                    Intent intent = new Intent(context, UpdateServiceMedium2.class);
                    updateIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (updateIntent != null) {
                        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmMgr.set(AlarmManager.RTC,
                                System.currentTimeMillis() + WIDGET_UPDATE_NONLIVE_SCORE, updateIntent);
                    }
                }

                views.setTextViewText(R.id.tv_match_summary, matchController.getStatusSummary());

                //Set logos
                loadLogo(context, matchController.getHomeLogoUrl(), views, 1);
                loadLogo(context, matchController.getAwayLogoUrl(), views, 2);
                loadLogo(context, matchController.getSeriesShieldUrl(), views, 3);

                // For example, with a list of 3: index 0 disables only the left arrow, index 2
                // only the right, and index 1 neither. A single match disables both.
                leftArrowDisabled = index == 0;
                rightArrowDisabled = index == matchList.getMatches().size() - 1;

                //Right Arrow
                if (rightArrowDisabled) {
                    views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
                    // Passing null removes the NEXT handler that bindClickHandlers just set, so
                    // tapping the greyed arrow sends nothing. The enabled branch binds NEXT again.
                    views.setOnClickPendingIntent(R.id.img_right_arrow, null);
                } else {
                    views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);

                    Intent nextIntent = new Intent(context, AppWidgetProviderMedium2.class);
                    nextIntent.setAction("NEXT");
                    views.setOnClickPendingIntent(R.id.img_right_arrow, PendingIntent.getBroadcast(context,
                            0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                //Left Arrow
                if (leftArrowDisabled) {
                    views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
                    views.setOnClickPendingIntent(R.id.img_left_arrow, null);
                } else {
                    views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);

                    Intent previousIntent = new Intent(context, AppWidgetProviderMedium2.class);
                    previousIntent.setAction("PREVIOUS");
                    views.setOnClickPendingIntent(R.id.img_left_arrow, PendingIntent.getBroadcast(context,
                            0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                // Listen
                if (matchController.isLive() && matchController.hasRadioStreams()) {
                    views.setViewVisibility(R.id.btn_listen, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.btn_listen, View.GONE);
                }

                /*---Match Detail Action---*/
                Intent selectIntent = new Intent(context, AppWidgetProviderMedium2.class);
                selectIntent.setAction("match_detail");

                // A second controller wraps the same match; the extras come from it.
                MatchController matchDetails = new MatchController(matchList.getMatches().get(index));
                selectIntent.putExtra("seriesId", matchDetails.getSeriesIdString());
                selectIntent.putExtra("matchId", matchDetails.getMatchIdString());
                selectIntent.putExtra("name", matchDetails.getMatchTitle());
                selectIntent.putExtra("hasTheme", matchDetails.hasSeriesTheme());

                views.setOnClickPendingIntent(R.id.view_foreground, PendingIntent.getBroadcast(context, 0,
                        selectIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                /*---Match Detail Action ends---*/
            }
        }

        // This push comes after all the match fields above, so it carries the full render. The
        // logo loads may push again later.
        appWidgetManager.updateAppWidget(watchWidget, views);
    }

    /**
     * Binds every button on the widget to a broadcast back to this provider, shows the header on
     * small screens, and pushes the result. The arrows are bound as enabled here; when a match is
     * shown, renderMatches then overrides them by position.
     */
    private static void bindClickHandlers(Context context) {
        RemoteViews views = getOrCreateViews(context);

        showHeaderLayout(context, views);

        Intent intent = new Intent(context, AppWidgetProviderMedium2.class);
        intent.setAction("REFRESH");
        views.setOnClickPendingIntent(R.id.img_refresh_widget, PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        /*---View All---*/
        Intent viewAllIntent = new Intent(context, AppWidgetProviderMedium2.class);
        viewAllIntent.setAction("VIEW_ALL");
        views.setOnClickPendingIntent(R.id.btn_view_all, PendingIntent.getBroadcast(context,
                0, viewAllIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        /*---View All ends---*/

        /*---Listen---*/
        Intent listenIntent = new Intent(context, AppWidgetProviderMedium2.class);
        listenIntent.setAction("LISTEN");
        views.setOnClickPendingIntent(R.id.btn_listen, PendingIntent.getBroadcast(context,
                0, listenIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        /*---Listen ends---*/

        /*---Arrows action---*/
        Intent previousIntent = new Intent(context, AppWidgetProviderMedium2.class);
        previousIntent.setAction("PREVIOUS");
        views.setOnClickPendingIntent(R.id.img_left_arrow, PendingIntent.getBroadcast(context,
                0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent(context, AppWidgetProviderMedium2.class);
        nextIntent.setAction("NEXT");
        views.setOnClickPendingIntent(R.id.img_right_arrow, PendingIntent.getBroadcast(context,
                0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        /*---Arrows action ends---*/

        /*---News arrows action---*/
        Intent previousNewsIntent = new Intent(context, AppWidgetProviderMedium2.class);
        previousNewsIntent.setAction("PREVIOUS_NEWS");
        views.setOnClickPendingIntent(R.id.img_left_arrow_news, PendingIntent.getBroadcast(context,
                0, previousNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextNewsIntent = new Intent(context, AppWidgetProviderMedium2.class);
        nextNewsIntent.setAction("NEXT_NEWS");
        views.setOnClickPendingIntent(R.id.img_right_arrow_news, PendingIntent.getBroadcast(context,
                0, nextNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        /*---News Arrows action ends---*/

        final ComponentName watchWidget = new ComponentName(context, AppWidgetProviderMedium2.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(watchWidget, views);
    }

    /**
     * Only ever makes the header and team rows visible, and only on screens smaller than medium.
     * On larger screens their visibility comes from the layout.
     */
    private static void showHeaderLayout(Context context, RemoteViews views) {
        if (!CommonUtils.isAtLeastMediumScreen(context)) {
            views.setViewVisibility(R.id.header_lay, View.VISIBLE);
            views.setViewVisibility(R.id.lay_teams, View.VISIBLE);
        }
    }

    /**
     * Shows a default image in the slot chosen by position, pushes the widget, then asks the app's
     * Volley ImageLoader for the real image. Any position other than 1 to 3 targets the news
     * thumbnail.
     */
    private static void loadLogo(final Context context, String imgUrl, final RemoteViews views, final int position) {

        if (position == 1) {
            views.setImageViewResource(R.id.img_home_team_logo, R.drawable.shield_default);
        } else if (position == 2) {
            views.setImageViewResource(R.id.img_away_team_logo, R.drawable.shield_default);
        } else if (position == 3) {
            views.setImageViewResource(R.id.img_series_logo, R.drawable.shield_default);
        } else {
            views.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
        }

        pushUpdate(context, views);

        // For the news thumbnail, a height of 50dp and a width of 80dp are converted to pixels and
        // added as query parameters. The emptiness check below tests imgUrl, so a null or empty
        // URL never starts a load and the default image stays.
        String url = imgUrl;
        //.....For news thumbnail width and height
        if (position == 4) {
            url += "?h=" + CommonUtils.dpToPx(CricketApp.getInstance(), 50.0F)
                    + "&w=" + CommonUtils.dpToPx(CricketApp.getInstance(), 80.0F);
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            // Volley's ImageLoader calls onResponse at once, with a null bitmap when the image is
            // not cached, and again when it loads. The null check skips that first call.
            CricketApp.getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // A load for views that a newer render has replaced is skipped.
                    if (response.getBitmap() != null && views == cachedViews) {
                        Bitmap bp = response.getBitmap();

                        if (position == 1) {
                            views.setImageViewBitmap(R.id.img_home_team_logo, bp);
                        } else if (position == 2) {
                            views.setImageViewBitmap(R.id.img_away_team_logo, bp);
                        } else if (position == 3) {
                            views.setImageViewBitmap(R.id.img_series_logo, bp);
                        } else {
                            views.setImageViewBitmap(R.id.img_news_thumbnail, bp);
                        }

                        pushUpdate(context, views);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Pushes the views to every instance of this widget, since they are addressed by the
     * provider's ComponentName rather than by widget ids.
     */
    private static void pushUpdate(Context context, RemoteViews views) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderMedium2.class);

        // Update the widget
        appWidgetManager.updateAppWidget(thisWidget, views);
    }

    /**
     * Shows or hides the error overlay on the shared views and pushes them. The message is set
     * only when showing. INVISIBLE hides the overlay but keeps its space in the layout.
     */
    private static void showError(Context context, boolean show, String message) {

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName watchWidget = new ComponentName(context, AppWidgetProviderMedium2.class);
        RemoteViews views = getOrCreateViews(context);

        if (show) {
            views.setViewVisibility(R.id.layout_error, View.VISIBLE);
            views.setTextViewText(R.id.tv_widget_error, message);

            appWidgetManager.updateAppWidget(watchWidget, views);
        } else {
            views.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            appWidgetManager.updateAppWidget(watchWidget, views);
        }
    }

    /**
     * Shows or hides the loading overlay on the shared views and pushes them right away.
     */
    private static void showProgress(Context context, boolean show) {

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName watchWidget = new ComponentName(context, AppWidgetProviderMedium2.class);
        RemoteViews views = getOrCreateViews(context);

        if (show) {
            views.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            appWidgetManager.updateAppWidget(watchWidget, views);

        } else {
            views.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            appWidgetManager.updateAppWidget(watchWidget, views);
        }
    }

    /**
     * Starts the service with no action. onStartCommand turns that null action into the string
     * "null", which leads to a reload.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Intent intent;
        intent = new Intent(context, UpdateServiceMedium2.class);
        context.startService(intent);
    }

    /**
     * Cancels the update alarm when the last widget is removed. The PendingIntent built here
     * matches the one in renderMatches because the intents are equal apart from flags, and
     * equality ignores flags.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent intent;
        PendingIntent updateIntent;
        AlarmManager alarmManager;

        intent = new Intent(context, UpdateServiceMedium2.class);

        updateIntent = PendingIntent.getService(context, 0, intent, 0);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(updateIntent);
        super.onDisabled(context);
    }

    /**
     * Refresh, options changes and the four arrow actions go to the service. The arrow actions
     * keep their action; refresh and options changes are sent without one, which makes the service
     * reload.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Intent i;

        if (intent.getAction() != null && (intent.getAction().equals("REFRESH") ||
                intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
            i = new Intent(context, UpdateServiceMedium2.class);
            context.startService(i);
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS")) {
            i = new Intent(context, UpdateServiceMedium2.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT")) {
            i = new Intent(context, UpdateServiceMedium2.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS_NEWS")) {
            i = new Intent(context, UpdateServiceMedium2.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT_NEWS")) {
            i = new Intent(context, UpdateServiceMedium2.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } else if (intent.getAction() != null && (intent.getAction().equals("VIEW_ALL")
                || intent.getAction().equals("LISTEN"))) {
            // buildLaunchIntent returns a non-null intent on every path, so this check always
            // passes. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a broadcast
            // context.
            i = buildLaunchIntent(intent, context);
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(i);
        } else if (intent.getAction() != null && (intent.getAction().equals("VIEW_ALL")
                || intent.getAction().equals("LISTEN") || intent.getAction().equals("match_detail")
                || intent.getAction().equals("news_detail"))) {

            // VIEW_ALL and LISTEN are caught by the branch above, so only match_detail and
            // news_detail reach this one.
            i = buildLaunchIntent(intent, context);
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(i);
        }
    }

    /**
     * Turns a widget action into an ACTION_MAIN intent. It targets MainActivity when that is
     * running and SplashActivity otherwise, with an "action" extra naming the screen to open.
     * Detail actions copy their extras across. An action not listed here returns an intent with no
     * target class.
     */
    private Intent buildLaunchIntent(Intent intent, Context context) {
        boolean mainActivityRunning = CommonUtils.isActivityRunning(MainActivity.class);
        Intent i = new Intent(Intent.ACTION_MAIN);

        if (intent.getAction().equals("VIEW_ALL")) {
            if (mainActivityRunning) {
                i.setClass(context, MainActivity.class);
                i.putExtra("action", "show_match_list");
            } else {
                i.setClass(context, SplashActivity.class);
                i.putExtra("action", "show_match_list");
            }
        } else if (intent.getAction().equals("LISTEN")) {
            if (mainActivityRunning) {
                i.setClass(context, MainActivity.class);
                i.putExtra("action", "listen_radio");
            } else {
                i.setClass(context, SplashActivity.class);
                i.putExtra("action", "listen_radio");
            }
        } else if (intent.getAction().equals("match_detail")) {
            String seriesId = intent.getStringExtra("seriesId");
            String matchId = intent.getStringExtra("matchId");
            String name = intent.getStringExtra("name");
            boolean hasTheme = intent.getBooleanExtra("hasTheme", false);

            i.putExtra("seriesId", seriesId);
            i.putExtra("matchId", matchId);
            i.putExtra("name", name);
            i.putExtra("hasTheme", hasTheme);

            if (mainActivityRunning) {
                i.setClass(context, MainActivity.class);
                i.putExtra("action", "match_detail");
            } else {
                i.setClass(context, SplashActivity.class);
                i.putExtra("action", "match_detail");
            }
        } else if (intent.getAction().equals("news_detail")) {
            String newsId = intent.getStringExtra("id");
            String newsTitle = intent.getStringExtra("title");
            String newsUrl = intent.getStringExtra("newsUrl");
            String newsImgUrl = intent.getStringExtra("imgUrl");
            String newsTime = intent.getStringExtra("time");

            i.setAction("news_detail");
            i.putExtra("id", newsId);
            i.putExtra("newsUrl", newsUrl);
            i.putExtra("title", newsTitle);
            i.putExtra("imgUrl", newsImgUrl);
            i.putExtra("time", newsTime);

            if (mainActivityRunning) {
                i.setClass(context, MainActivity.class);
                i.putExtra("action", "news_detail");
            } else {
                i.setClass(context, SplashActivity.class);
                i.putExtra("action", "news_detail");
            }
        }

        return i;
    }

    /**
     * Started service that owns the loaded match list and answers the provider's actions. Its
     * fields last only while this service instance lives. A new instance starts with no list and
     * must load one before it can navigate.
     */
    public static class UpdateServiceMedium2 extends Service {
        private WidgetFixturesController matchList;
        /**
         * An action that arrives before the first list is loaded is held here and replayed from
         * the result callback.
         */
        private boolean hasPendingAction;
        private String pendingAction = null;
        private ControllerErrorListener errorCallback;
        private ControllerResultListener resultCallback;

        /**
         * The callbacks are built once here and handed to each new WidgetFixturesController, so
         * every load reports back to this instance.
         */
        public UpdateServiceMedium2() {
            errorCallback = this::onLoadError;
            resultCallback = new ControllerResultListener() {
                @Override
                public void onControllerResult() {
                    // reload the widget

                    if (matchList == null) {
                        showProgress(UpdateServiceMedium2.this, false);
                        return;
                    }

                    // -1 means no index has been saved yet. A saved index wins over the
                    // controller's own index unless it is past the end of the list.
                    int savedIndex = UpdateServiceMedium2.this.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)
                            .getInt("currentIndexWidgetMedium2", -1);

                    if (savedIndex == -1 || (matchList.getMatches() != null && savedIndex >= matchList.getMatches().size())) {
                        //if no index is saved yet or it is past the end, use the controller's index
                        currentIndex = matchList.getSelectedIndex();
                        SharedPreferences.Editor editor = UpdateServiceMedium2.this
                                .getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
                        editor.putInt("currentIndexWidgetMedium2", currentIndex);
                        editor.apply();
                    } else {
                        currentIndex = savedIndex;
                    }

                    renderMatches(UpdateServiceMedium2.this, matchList);
                    showProgress(UpdateServiceMedium2.this, false);
                    showError(UpdateServiceMedium2.this, false, "");

                    // The pending NEXT or PREVIOUS runs only after currentIndex has been restored
                    // above. Joining with "" turns a null action into "null" so equals cannot
                    // throw.
                    if (hasPendingAction) {
                        hasPendingAction = false;
                        handleAction("" + pendingAction);
                    }
                }
            };
        }

        /**
         * The loading overlay is hidden before the error message is shown.
         */
        private void onLoadError(ControllerError error) {
            showProgress(this, false);
            showError(this, true, error.getMessage());
        }

        /**
         * The handlers are bound again on every start. loadMatches assigns matchList right away,
         * so only the first start of a service instance takes the pending path. A start that
         * arrives before the data comes back is handled directly against the new controller.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            bindClickHandlers(this);
            hasPendingAction = false;
            pendingAction = null;

            if (matchList == null) {
                hasPendingAction = true;
                pendingAction = intent.getAction();
                showLoading();
                return Service.START_NOT_STICKY;
            }

            handleAction("" + intent.getAction());

            //Return START_NOT_STICKY to make sure service is not restarted again if
            // killed due to low memory
            return Service.START_NOT_STICKY;
        }

        /**
         * NEXT and PREVIOUS move within the loaded list without fetching again. Both callers have
         * already set hasPendingAction to false, so every other action, including "null", REFRESH
         * and the news arrows, reloads.
         */
        private void handleAction(String action) {
            if (action.equals("NEXT")) {
                showNext(this);
            } else if (action.equals("PREVIOUS")) {
                showPrevious(this);
            } else if (!hasPendingAction) {
                showLoading();
            }

            pendingAction = null;
        }

        /**
         * Shows the loading overlay, hides any error and starts a new load. The views pushed here
         * are the current shared ones; the fresh data arrives later through resultCallback.
         */
        private void showLoading() {
            showProgress(this, true);
            showError(this, false, "");

            RemoteViews views = loadMatches(this);

            // Update the widget
            final ComponentName watchWidget = new ComponentName(this, AppWidgetProviderMedium2.class);
            AppWidgetManager.getInstance(this).updateAppWidget(watchWidget, views);
        }

        /**
         * At index 0 the index does not change, but the match is still drawn again. For example,
         * index 2 in a list of 3 moves to 1.
         */
        private void showPrevious(Context context) {
            if (matchList != null) {
                if (currentIndex >= 1) {
                    currentIndex = currentIndex - 1;
                    rightArrowDisabled = false;

                    // The arrow flags are set here and in showNext, and renderMatches sets them again from the index.
                    if (currentIndex == 0) {
                        leftArrowDisabled = true;
                    }
                }

                renderMatches(context, matchList);
            }
        }

        /**
         * The bounds check needs getMatches() to be non-null. At the last match the index stays
         * and the match is drawn again.
         */
        private void showNext(Context context) {
            if (matchList != null) {
                if (currentIndex < matchList.getMatches().size() - 1) {
                    currentIndex = currentIndex + 1;
                    leftArrowDisabled = false;

                    if (currentIndex == matchList.getMatches().size() - 1) {
                        rightArrowDisabled = true;
                    }
                }
                renderMatches(context, matchList);
            }
        }

        /**
         * Each call replaces matchList with a new controller before it loads. Its result or error
         * comes back through the shared callbacks.
         */
        public RemoteViews loadMatches(Context context) {
            RemoteViews views = getOrCreateViews(context);

            matchList = new WidgetFixturesController(this, resultCallback, errorCallback);
            matchList.load(this);

            return views;
        }

        /**
         * The service is only started and never bound, so it gives no binder.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
