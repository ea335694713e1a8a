/*
 * Drives a small home-screen widget that shows one cricket match at a time from a loaded fixture
 * list, with arrows to step between matches. Clicks on widget views come back to this provider as
 * broadcasts. onReceive passes refresh, previous and next to the nested UpdateServiceSmall as
 * service starts, and turns view-all, listen, match-detail and news-detail into activity launches.
 * The service loads the list through WidgetFixturesController, and its result listener picks the
 * index before renderMatch draws that match. All update paths edit one static RemoteViews and push
 * it, and the provider and service also share the static index and arrow flags. The index is saved
 * in the "widget_prefs" preferences so a later start resumes at the same match.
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
import android.os.Handler;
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
import com.bralevik.common.util.OmLogger;

import java.util.Locale;

/**
 * The helpers on this class are static so that the nested service can call them without a provider
 * instance, since the system creates a fresh provider for each broadcast.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderSmall extends BaseWidgetProvider {
    /**
     * showNext and showPrevious change these flags, and renderMatch sets them again from the
     * index, so an arrow is disabled at either end of the list.
     */
    private static boolean atFirstMatch;
    private static boolean atLastMatch;
    /**
     * Position of the shown match in the loaded list. The service sets it from the saved
     * preference or from the controller's selected index, and showNext and showPrevious move it by
     * one within the list bounds.
     */
    private static int currentIndex;
    /**
     * Every update path edits and pushes this one instance. Anything set on it (error, progress,
     * scores, arrows) stays in later pushes until it is overwritten or renderMatch starts a new one.
     */
    private static RemoteViews cachedViews;

    public AppWidgetProviderSmall() {
    }

    /**
     * Creates the shared views on the small layout the first time they are needed. After
     * renderMatch clears the field, the next call builds a blank instance, which drops every
     * action set on the previous one.
     */
    private static RemoteViews getViews(Context context) {
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        }
        return cachedViews;
    }

    /**
     * Draws the match at currentIndex into the shared views and pushes them. The index is saved
     * first, so the next service start resumes at this match. If the list is null or empty, or the
     * index is out of range, fresh views with only the click intents bound are pushed.
     */
    private static void renderMatch(Context context, WidgetFixturesController matchList) {
        // Clearing the cache keeps old error text, scores or arrow states from carrying into this
        // render. bindClickIntents then creates the new instance, binds the refresh, listen and
        // arrow clicks, and pushes those views before the match fields are filled in.
        cachedViews = null;
        bindClickIntents(context);
        RemoteViews views = AppWidgetProviderSmall.getViews(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderSmall.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        SharedPreferences pref = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Saved with apply, which writes in the background. The result listener reads this key on
        // the next load to keep the user's position.
        editor.putInt("currentIndexWidgetSmall", currentIndex);
        editor.apply();
		/*get current match*/
        int i = currentIndex;
        // If the list is missing or empty, or the index is past its end, this block is skipped and
        // the views from bindClickIntents, carrying only click intents, are pushed at the end.
        if (matchList.getMatches() != null && matchList.getMatches().size() > 0 && i < matchList.getMatches().size()) {
            MatchController controller = new MatchController(matchList.getMatches().get(i));
			/*set team names*/
            int textSizeTeamNames = 35;
            if (CommonUtils.isAtLeastMediumScreen(context)) {
                textSizeTeamNames = 40;
            }
            views.setTextViewText(R.id.tv_match_start_time, controller.getStartTime());
            // Team names are drawn into bitmaps with a font asset and cached by name, so each name
            // is drawn once per process and later renders reuse that bitmap.
            if (BitmapCache.getInstance().get(controller.getHomeName()) == null) {
                Bitmap bmp = createTextBitmap(context, controller.getHomeName(), context.getResources().getColor(R.color.black), textSizeTeamNames, "fonts/BebasNeueBold.otf");
                BitmapCache.getInstance().put(controller.getHomeName(), bmp);
            }
            views.setImageViewBitmap(R.id.tv_home_team_name, BitmapCache.getInstance().get(controller.getHomeName()));
            if (BitmapCache.getInstance().get(controller.getAwayName()) == null) {
                Bitmap bmp = createTextBitmap(context, controller.getAwayName(), context.getResources().getColor(R.color.black), textSizeTeamNames, "fonts/BebasNeueBold.otf");
                BitmapCache.getInstance().put(controller.getAwayName(), bmp);
            }
            views.setImageViewBitmap(R.id.tv_away_team_name, BitmapCache.getInstance().get(controller.getAwayName()));
            // This bare name is replaced further down by the fuller description that also holds
            // the match description and score.
            views.setContentDescription(R.id.tv_home_team_name, controller.getHomeName());
			/*accessibility*/
            StringBuilder homeTeamText = new StringBuilder();
            StringBuilder awayTeamText = new StringBuilder();
            homeTeamText.append(controller.getMatchDescription());
            homeTeamText.append(controller.getHomeName());
            awayTeamText.append(controller.getAwayName());
            if (matchList.getMatches().get(i).scores != null) {
                String home = controller.getHomeScoreText();
                // A home text with a bracket is split into score and overs. For "150/3 (20.0)",
                // the score is everything before the character in front of "(", which gives
                // "150/3", and the overs are the text between the brackets, "20.0". This expects
                // one character, normally a space, before "(" and a ")" after it.
                if (home != null && home.contains("(")) {
                    views.setViewVisibility(R.id.tv_home_team_overs, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_away_team_overs, View.VISIBLE);
                    String homeTeamScore = home.substring(0, home.indexOf("(") - 1);
                    String homeTeamOvers = home.substring(home.indexOf("(") + 1, home.indexOf(")"));
                    views.setTextViewText(R.id.tv_home_team_score, homeTeamScore);
                    views.setTextViewText(R.id.tv_home_team_overs, homeTeamOvers);
                    homeTeamText.append(homeTeamScore + " ");
                    homeTeamText.append(homeTeamOvers);
                    // Same split as the home score when the away text has a bracket; otherwise its
                    // plain score is shown. This branch is chosen only from the home text.
                    String away = controller.getAwayScoreText();
                    if (away != null && away.contains("(")) {
                        String awayTeamScore = away.substring(0, away.indexOf("(") - 1);
                        String awayTeamOvers = away.substring(away.indexOf("(") + 1, away.indexOf(")"));
                        views.setTextViewText(R.id.tv_away_team_score, awayTeamScore);
                        views.setTextViewText(R.id.tv_away_team_overs, awayTeamOvers);
                        awayTeamText.append(awayTeamScore + " ");
                        awayTeamText.append(awayTeamOvers);
                    } else {
                        String awayTeamScore = controller.getMatch().scores.awayScore;
                        views.setTextViewText(R.id.tv_away_team_score, awayTeamScore);
                        views.setTextViewText(R.id.tv_away_team_overs, "");
                        awayTeamText.append(awayTeamScore);
                    }
                } else {
                    // Without a bracket in the home text, the raw homeScore and awayScore fields
                    // of the match are shown, and both overs views are hidden.
                    views.setViewVisibility(R.id.tv_home_team_overs, View.GONE);
                    views.setViewVisibility(R.id.tv_away_team_overs, View.GONE);
                    String homeTeamScore = controller.getMatch().scores.homeScore;
                    views.setTextViewText(R.id.tv_home_team_score, homeTeamScore);
                    views.setTextViewText(R.id.tv_home_team_overs, "");
                    homeTeamText.append(homeTeamScore);
                    String awayTeamScore = controller.getMatch().scores.awayScore;
                    views.setTextViewText(R.id.tv_away_team_score, awayTeamScore);
                    views.setTextViewText(R.id.tv_away_team_overs, "");
                    awayTeamText.append(awayTeamScore);
                }
            } else {
                // With no scores object, all four score texts are cleared. The overs views keep
                // the layout's default visibility, because the views were just recreated.
                views.setTextViewText(R.id.tv_home_team_score, "");
                views.setTextViewText(R.id.tv_home_team_overs, "");
                views.setTextViewText(R.id.tv_away_team_score, "");
                views.setTextViewText(R.id.tv_away_team_overs, "");
            }
            views.setContentDescription(R.id.tv_home_team_name, homeTeamText);
            views.setContentDescription(R.id.tv_away_team_name, awayTeamText);
			/*status*/
            views.setViewVisibility(R.id.tv_match_status, View.VISIBLE);
            // statusText comes from an enum constant's name, so it is never null. Branches in
            // order: a name containing "LIVE" gets the live colours and green border, "inprogress"
            // shows "IN PROGRESS" in blue, "completed" gets grey, and anything else gets the
            // upcoming colours with the raw name.
            String statusText = controller.getMatchStatus().name();
            if (statusText != null && statusText.toUpperCase(Locale.US).contains("LIVE")) {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_live));
                // RemoteViews has no direct background setter, so setBackgroundResource is called
                // on the view by method name.
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_green_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_live));
                views.setTextViewText(R.id.tv_match_status, statusText);
            } else if (statusText != null && statusText.equalsIgnoreCase("inprogress")) {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_blue_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                views.setTextViewText(R.id.tv_match_status, "IN PROGRESS");
            } else if (statusText != null && statusText.equalsIgnoreCase("completed")) {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_completed));
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_grey_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_completed));
                views.setTextViewText(R.id.tv_match_status, statusText);
            } else {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_black_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                views.setTextViewText(R.id.tv_match_status, statusText);
            }
			/*schedule auto update*/
            if (controller.isLive()) {
                Intent updateIntent = new Intent(context, UpdateServiceSmall.class);
                PendingIntent updatePendingIntent = PendingIntent.getService(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (updatePendingIntent != null) {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + WIDGET_UPDATE_LIVE_SCORE, updatePendingIntent);
                }
            } else {
                Intent updateIntent = new Intent(context, UpdateServiceSmall.class);
                PendingIntent updatePendingIntent = PendingIntent.getService(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (updatePendingIntent != null) {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + WIDGET_UPDATE_NONLIVE_SCORE, updatePendingIntent);
                }
            }
			/*set logo*/
            loadLogo(context, controller.getSeriesShieldUrl(), views, 3);
			/*previous and next arrows*/
            atFirstMatch = i == 0;
            atLastMatch = i == matchList.getMatches().size() - 1;
            if (atLastMatch) {
                views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
                views.setOnClickPendingIntent(R.id.img_right_arrow, null);
            } else {
                views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);
                Intent intentNext = new Intent(context, AppWidgetProviderSmall.class);
                intentNext.setAction(ACTION_NEXT);
                PendingIntent pendingNext = PendingIntent.getBroadcast(context, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.img_right_arrow, pendingNext);
            }
            if (atFirstMatch) {
                views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
                views.setOnClickPendingIntent(R.id.img_left_arrow, null);
            } else {
                views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);
                Intent intentPrevious = new Intent(context, AppWidgetProviderSmall.class);
                intentPrevious.setAction(ACTION_PREVIOUS);
                PendingIntent pendingPrevious = PendingIntent.getBroadcast(context, 0, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.img_left_arrow, pendingPrevious);
            }
			/*listen to radio and match detail page*/
            if (controller.isLive() && controller.hasRadioStreams()) {
                views.setViewVisibility(R.id.btn_listen, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.btn_listen, View.GONE);
            }
            Intent intentMatchDetail = new Intent(context, AppWidgetProviderSmall.class);
            intentMatchDetail.setAction(ACTION_MATCH_DETAIL);
            MatchController matchController = new MatchController(matchList.getMatches().get(i));
            intentMatchDetail.putExtra("seriesId", matchController.getSeriesIdString());
            intentMatchDetail.putExtra("matchId", matchController.getMatchIdString());
            intentMatchDetail.putExtra("name", matchController.getMatchTitle());
            intentMatchDetail.putExtra("hasTheme", matchController.hasSeriesTheme());
            // Broadcasts built from intents that differ only in extras share one PendingIntent.
            // FLAG_UPDATE_CURRENT therefore overwrites the extras with the match now shown, so a
            // tap always opens the current match.
            PendingIntent pendingMatchDetail = PendingIntent.getBroadcast(context, 0, intentMatchDetail, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.view_foreground, pendingMatchDetail);
        }
        // Pushes the finished views, or the bare click-bound views when the guard above skipped
        // the match.
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Gives the refresh, listen, previous and next controls each a broadcast back to this
     * provider. Their actions differ, so they stay separate PendingIntents even with the shared
     * request code 0. The views are pushed at once, so the widget is clickable before any data
     * loads.
     */
    private static void bindClickIntents(Context context) {

        RemoteViews views = getViews(context);
		/* Attach an on-click listener to the refresh button */
        Intent intentRefresh = new Intent(context, AppWidgetProviderSmall.class);
        intentRefresh.setAction(ACTION_REFRESH);
        PendingIntent pendingRefresh = PendingIntent.getBroadcast(context, 0, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_refresh_widget, pendingRefresh);

		/* Attach an on-click listener to the listen button */
        Intent intentListen = new Intent(context, AppWidgetProviderSmall.class);
        intentListen.setAction(ACTION_LISTEN);
        PendingIntent pendingListen = PendingIntent.getBroadcast(context, 0, intentListen, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_listen, pendingListen);

		/* Attach an on-click listener to the previous button */
        Intent intentPrevious = new Intent(context, AppWidgetProviderSmall.class);
        intentPrevious.setAction(ACTION_PREVIOUS);
        PendingIntent pendingPrevious = PendingIntent.getBroadcast(context, 0, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_left_arrow, pendingPrevious);

		/* Attach an on-click listener to the next button */
        Intent intentNext = new Intent(context, AppWidgetProviderSmall.class);
        intentNext.setAction(ACTION_NEXT);
        PendingIntent pendingNext = PendingIntent.getBroadcast(context, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_right_arrow, pendingNext);

        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderSmall.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * The code selects the target view: 1 is the home logo, 2 the away logo, 3 the series logo,
     * and anything else the news thumbnail. This file only passes 3. A placeholder is pushed
     * first. If the request fails, the placeholder stays, because the error callback does nothing.
     */
    private static void loadLogo(final Context context, String logoURL, final RemoteViews views, final int id) {
        if (id == 1) {
            views.setImageViewResource(R.id.img_home_team_logo, R.drawable.shield_default);
        } else if (id == 2) {
            views.setImageViewResource(R.id.img_away_team_logo, R.drawable.shield_default);
        } else if (id == 3) {
            views.setImageViewResource(R.id.img_series_logo, R.drawable.shield_default);
        } else {//news
            views.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
        }
        pushUpdate(context, views);
        String logoUrl = logoURL;
        // Code 4 adds h and w query parameters from the pixel sizes of 50 dp and 80 dp. The empty
        // check below tests the URL as passed in, not this extended one.
        if (id == 4) {
            logoUrl += "?h=" + CommonUtils.dpToPx(CricketApp.getInstance(), 50) + "&w=" + CommonUtils.dpToPx(CricketApp.getInstance(), 80);
        }
        if (!TextUtils.isEmpty(logoURL)) {
            CricketApp.getImageLoader().get(logoUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    // Volley's ImageLoader first calls back with a null bitmap when the image is
                    // not cached, so only a real bitmap triggers a push. A load for views that a
                    // newer render has replaced is skipped too.
                    if (imageContainer.getBitmap() != null && views == cachedViews) {
                        OmLogger.debug("AppWidgetProviderSmall", "onResponse" + imageContainer);
                        Bitmap icon = imageContainer.getBitmap();
                        if (id == 1) {
                            views.setImageViewBitmap(R.id.img_home_team_logo, icon);
                        } else if (id == 2) {
                            views.setImageViewBitmap(R.id.img_away_team_logo, icon);
                        } else if (id == 3) {
                            views.setImageViewBitmap(R.id.img_series_logo, icon);
                        } else {
                            views.setImageViewBitmap(R.id.img_news_thumbnail, icon);
                        }
                        pushUpdate(context, views);
                    }
                }
            });
        }
    }

    /**
     * Pushing to the provider's ComponentName updates every placed instance of this widget with
     * the same views.
     */
    private static void pushUpdate(Context context, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderSmall.class);
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Toggles the error layout on the shared views and pushes them. Hiding it uses INVISIBLE, so
     * the layout keeps its space, and the last error text stays set.
     */
    private static void showError(Context context, boolean isVisible, String errorText) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderSmall.class);
        RemoteViews error = getViews(context);
        if (isVisible) {
            error.setViewVisibility(R.id.layout_error, View.VISIBLE);
            error.setTextViewText(R.id.tv_widget_error, errorText);
            manager.updateAppWidget(thisWidget, error);
        } else {
            error.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            manager.updateAppWidget(thisWidget, error);
        }
    }

    /**
     * Toggles the progress layout on the shared views and pushes them. Like the error layout, it
     * is hidden as INVISIBLE rather than GONE.
     */
    private static void showProgress(Context context, boolean isVisible) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderSmall.class);
        RemoteViews progress = getViews(context);
        if (isVisible) {
            progress.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            manager.updateAppWidget(thisWidget, progress);
        } else {
            progress.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            manager.updateAppWidget(thisWidget, progress);
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
		/* Initialise the service instance */
        final Intent i = new Intent(context, UpdateServiceSmall.class);
        context.startService(i);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        final Intent i = new Intent(context, UpdateServiceSmall.class);
        PendingIntent updatePendingIntent = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(updatePendingIntent);
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        /* Receive all intents */
		/* Handle refresh button intents */
        if (intent.getAction() != null && (intent.getAction().equals(ACTION_REFRESH) || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
            final Intent i = new Intent(context, UpdateServiceSmall.class);
            context.startService(i);
            return;
        } else if (intent.getAction() != null && intent.getAction().equals(ACTION_PREVIOUS)) {
            final Intent i = new Intent(context, UpdateServiceSmall.class);
            i.setAction(intent.getAction());
            context.startService(i);
            return;
        } else if (intent.getAction() != null && intent.getAction().equals(ACTION_NEXT)) {
            final Intent i = new Intent(context, UpdateServiceSmall.class);
            i.setAction(intent.getAction());
            context.startService(i);
            return;
        } else if (intent.getAction() != null && (intent.getAction().equals(ACTION_VIEW_ALL) ||
                intent.getAction().equals(ACTION_LISTEN) ||
                intent.getAction().equals(ACTION_MATCH_DETAIL) ||
                intent.getAction().equals(ACTION_NEWS_DETAIL))) {
            Intent i = buildLaunchIntent(intent, context);
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        }

    }

    /**
     * Builds the correct launch Intent depending on which action has been performed by the user.
     *
     * @param intent  The intent.
     * @param context app context
     * @return Intent An action dependant Intent.
     */
    private Intent buildLaunchIntent(Intent intent, Context context) {
        Intent launchIntent;
        // is MainActivity already running? If not, start through the splash screen
        boolean mainActivityExists = CommonUtils.isActivityRunning(MainActivity.class);
        launchIntent = new Intent(Intent.ACTION_MAIN);
        if (intent.getAction().equals(ACTION_VIEW_ALL)) {
            if (mainActivityExists) {
                launchIntent.setClass(context, MainActivity.class);
                launchIntent.putExtra("action", "show_match_list");
            } else {
                launchIntent.setClass(context, SplashActivity.class);
                launchIntent.putExtra("action", "show_match_list");
            }
        } else if (intent.getAction().equals(ACTION_LISTEN)) {
            if (mainActivityExists) {
                launchIntent.setClass(context, MainActivity.class);
                launchIntent.putExtra("action", "listen_radio");
            } else {
                launchIntent.setClass(context, SplashActivity.class);
                launchIntent.putExtra("action", "listen_radio");
            }
        } else if (intent.getAction().equals(ACTION_MATCH_DETAIL)) {
            String seriesId = intent.getStringExtra("seriesId");
            String matchId = intent.getStringExtra("matchId");
            String name = intent.getStringExtra("name");
            boolean hasTheme = intent.getBooleanExtra("hasTheme", false);
            launchIntent.putExtra("seriesId", seriesId);
            launchIntent.putExtra("matchId", matchId);
            launchIntent.putExtra("name", name);
            launchIntent.putExtra("hasTheme", hasTheme);
            if (mainActivityExists) {
                launchIntent.setClass(context, MainActivity.class);
                launchIntent.putExtra("action", "match_detail");
            } else {
                launchIntent.setClass(context, SplashActivity.class);
                launchIntent.putExtra("action", "match_detail");
            }
        } else if (intent.getAction().equals(ACTION_NEWS_DETAIL)) {
            String id = intent.getStringExtra("id");
            String title = intent.getStringExtra("title");
            String newsUrl = intent.getStringExtra("newsUrl");
            String imgUrl = intent.getStringExtra("imgUrl");
            String time = intent.getStringExtra("time");
            // Only news detail replaces the launch intent's ACTION_MAIN with its own action.
            launchIntent.setAction(ACTION_NEWS_DETAIL);
            launchIntent.putExtra("id", id);
            launchIntent.putExtra("newsUrl", newsUrl);
            launchIntent.putExtra("title", title);
            launchIntent.putExtra("imgUrl", imgUrl);
            launchIntent.putExtra("time", time);
            if (mainActivityExists) {
                launchIntent.setClass(context, MainActivity.class);
                launchIntent.putExtra("action", "news_detail");
            } else {
                launchIntent.setClass(context, SplashActivity.class);
                launchIntent.putExtra("action", "news_detail");
            }
        }
        return launchIntent;
    }

    /**
     * A service that remotely updates the home screen widget.
     */
    public static class UpdateServiceSmall extends Service {

        /**
         * The service also has it's own reference sources.
         */
        private WidgetFixturesController matchList;
        /**
         * Set when a command arrives before any list exists. The action is then stored in
         * queuedAction and replayed after the first result arrives.
         */
        private boolean actionQueued;

        Handler handler = new Handler();
        private String queuedAction = null;

        /**
         * Used as the controller's error listener. It hides progress and shows the controller's
         * message in the error layout.
         */
        private void showError(ControllerError error) {
            AppWidgetProviderSmall.showProgress(this, false);
            AppWidgetProviderSmall.showError(this, true, error.getErrorMessage());
        }

        private ControllerErrorListener errorListener = this::showError;

        private ControllerResultListener resultListener = new ControllerResultListener() {

            @Override
            public void onControllerResult() {
                // No controller yet, so there is nothing to render and only the spinner is
                // cleared.
                if (matchList == null) {
                    AppWidgetProviderSmall.showProgress(UpdateServiceSmall.this, false);
                    return;
                }
                SharedPreferences pref = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                int savedIndex = pref.getInt("currentIndexWidgetSmall", -1);
                // -1 means no index has been saved yet. Then, or when the saved index is past the
                // end of the list, the controller's selected index is used and saved. Otherwise the
                // saved index wins, so a refresh keeps the user's position.
                if (savedIndex == -1 || (matchList.getMatches() != null && savedIndex >= matchList.getMatches().size())) {
                    currentIndex = matchList.getSelectedIndex();
                    SharedPreferences.Editor editor = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
                    editor.putInt("currentIndexWidgetSmall", currentIndex);
                    editor.apply();
                } else {
                    currentIndex = savedIndex;
                }
                AppWidgetProviderSmall.renderMatch(UpdateServiceSmall.this, matchList);

                // These edit the fresh views that renderMatch created, then push them again with
                // progress and error hidden.
                AppWidgetProviderSmall.showProgress(UpdateServiceSmall.this, false);
                AppWidgetProviderSmall.showError(UpdateServiceSmall.this, false, "");

                // A queued next or previous is applied to the freshly loaded list. A start with no
                // action arrives as "null". Because actionQueued has already been cleared, it goes
                // to the reload branch and starts one more load.
                if (actionQueued) {
                    actionQueued = false;
                    handleAction(queuedAction + "");
                }
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
			/*bind intents again after reboot*/
            bindClickIntents(this);
            // Clears any queue left over from an earlier start. START_NOT_STICKY means the system
            // does not restart the service after it is killed, so the intent is never a null
            // redelivery.
            actionQueued = false;
            queuedAction = null;
            // Only the first command handled by this service object finds matchList null. Its
            // action is queued, and a load is started that replays the action when the results
            // arrive.
            if (matchList == null) {
                actionQueued = true;
                queuedAction = intent.getAction();
                refreshWidget();
                return START_NOT_STICKY;
            }
            // Appending "" turns a null action into "null", which matches neither arrow action and
            // so reloads the list.
            handleAction(intent.getAction() + "");
            return START_NOT_STICKY;
        }

        /**
         * Next and previous move through the list already loaded. Any other action starts a new
         * load.
         */
        private void handleAction(String action) {
            if (action.equals(ACTION_NEXT)) {
                UpdateServiceSmall.this.showNext(this);
            } else if (action.equals(ACTION_PREVIOUS)) {
                UpdateServiceSmall.this.showPrevious(this);
            } else {
                if (actionQueued) {
                    //deliberately do nothing (skip one update)
                } else {
                    UpdateServiceSmall.this.refreshWidget();
                }
            }
            queuedAction = null;
        }

        /**
         * Shows the spinner and hides any error, starts a new load, and pushes the shared views.
         * buildViews replaces matchList with a new controller on every call.
         */
        private void refreshWidget() {
            AppWidgetProviderSmall.showProgress(this, true);
            AppWidgetProviderSmall.showError(this, false, "");
			/* Build the widget update and start loading the matches */
            RemoteViews updateViews = UpdateServiceSmall.this.buildViews(UpdateServiceSmall.this);
            final ComponentName thisWidget = new ComponentName(this, AppWidgetProviderSmall.class);
            /* Push update for this widget to the home screen */
            final AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, updateViews);
        }

        /**
         * Moves back only when the index is at least 1. For example, index 2 becomes 1, while
         * index 0 stays 0 and the same match is drawn again. renderMatch recomputes both arrow
         * flags in any case.
         */
        private void showPrevious(Context context) {
            /*get current match*/
            if (matchList != null) {
                if (currentIndex >= 1) {
                    currentIndex = currentIndex - 1;
                    atLastMatch = false;
                    if (currentIndex == 0) {
                        atFirstMatch = true;
                    }
                }
                AppWidgetProviderSmall.renderMatch(context, matchList);
            }
        }

        /**
         * Moves forward only while the index is below the last position. With 5 matches, index 3
         * becomes 4, and index 4 stays 4.
         */
        private void showNext(Context context) {
            /*get current match*/
            if (matchList != null) {
                if (currentIndex < matchList.getMatches().size() - 1) {
                    currentIndex = currentIndex + 1;
                    atFirstMatch = false;
                    if (currentIndex == matchList.getMatches().size() - 1) {
                        atLastMatch = true;
                    }
                }
                AppWidgetProviderSmall.renderMatch(context, matchList);
            }
        }

        /**
         * Returns the widget views and starts loading the match list;
         * the result listener renders the matches once they arrive.
         */
        public RemoteViews buildViews(Context context) {
            // Assigns matchList before calling load, so the result listener finds the new
            // controller when it runs.
            RemoteViews updateViews = AppWidgetProviderSmall.getViews(context);

            matchList = new WidgetFixturesController(this, resultListener, errorListener);
            matchList.load(this);
            return updateViews;
        }
    }

}
