/*
 * Runs a large home-screen widget that shows one match and one news item at a time, with arrows to
 * step through each list and taps that open the app. Broadcasts from the widget's click intents
 * arrive in onReceive. It passes refresh and paging actions to UpdateServiceLarge and turns the
 * other actions into activity launches. The service builds a fixtures controller and a news
 * controller, and their callbacks render the item at the current index into one shared static
 * RemoteViews, which is pushed through AppWidgetManager. The match and news positions live in
 * static fields and are also saved in the widget_prefs SharedPreferences. Each match render sets
 * an RTC alarm that restarts the service for the next refresh.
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
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsController;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.ViewUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.Locale;

@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderLarge extends BaseWidgetProvider {

    /**
     * The news flags start false and are changed only by the show methods. The match flags are
     * also set from the index on each match render.
     */
    private static boolean atLastMatch;
    private static boolean atFirstMatch;
    private static boolean atLastNews;
    private static boolean atFirstNews;
    /**
     * Position of the shown match in the fixture list, written to widget_prefs as "currentIndex"
     * on every match render and read back after each fixtures load.
     */
    private static int matchIndex;
    /**
     * Position of the shown news item in the adapter's items, saved as "currentNewsIndex" on every
     * news render.
     */
    private static int newsIndex;
    /**
     * One RemoteViews is shared by the provider, the service and every image callback. Each push
     * sends all the actions gathered since the last refresh rebuilt it, so match, news, arrow and
     * overlay settings made earlier go out again with every later update.
     */
    private static RemoteViews cachedViews;

    /**
     * Each click target has its own request code. With FLAG_UPDATE_CURRENT, a later getBroadcast
     * with the same code and an equal intent updates the extras of the existing PendingIntent, so
     * the detail taps always carry the item now on screen.
     */
    private static int REQUEST_REFRESH = 1100;
    private static int REQUEST_VIEW_ALL = 1101;
    private static int REQUEST_LISTEN = 1102;
    private static int REQUEST_PREVIOUS= 1103;
    private static int REQUEST_NEXT = 1104;
    private static int REQUEST_PREVIOUS_NEWS = 1105;
    private static int REQUEST_NEXT_NEWS = 1106;
    private static int REQUEST_MATCH_DETAIL = 1107;
    private static int REQUEST_NEWS_DETAIL = 1108;

    /* Returns the cached RemoteViews instance, or creates a new one if not yet initialized. */
    private static RemoteViews getRemoteViews(Context context) {

        // Created lazily and reused until refreshWidget sets the field back to null. Show, error,
        // progress and image calls all go through here, so they all add their actions to the same
        // object.
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_large);
        }
        return cachedViews;
    }

    /**
     * Renders the match at matchIndex into the shared views and pushes them. When the list is null
     * or empty, or the index is past its end, no match fields are written, but the views are still
     * pushed with the actions they already hold.
     */
    private static void updateMatchWidget(final Context context, final WidgetFixturesController fixtures) {
        RemoteViews views = getRemoteViews(context);
        ComponentName widget = new ComponentName(context, AppWidgetProviderLarge.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The index is saved before rendering, so a later fixtures load in onControllerResult can
        // put the widget back on the same match.
        SharedPreferences.Editor prefs = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
        prefs.putInt("currentIndex", matchIndex);
        prefs.apply();
        int teamNameTextSize;
        // Team names are drawn at 40 on medium or larger screens and at 35 otherwise.
        if (CommonUtils.isAtLeastMediumScreen(context)) {
            teamNameTextSize = 40;
        } else {
            teamNameTextSize = 35;
        }
        int index = matchIndex;

        if(fixtures.getMatches() != null && fixtures.getMatches().size() > 0){
            if(index < fixtures.getMatches().size()){
                MatchController matchController = new MatchController(fixtures.getMatches().get(index));

                views.setTextViewText(R.id.tv_match_start_time, matchController.getStartTime());

                // A RemoteViews cannot give a TextView a custom typeface, so each team name is
                // drawn into a bitmap with the bundled font file. The bitmap is kept in
                // BitmapCache under the team name, so later renders of the same team reuse it.
                if (BitmapCache.getInstance().get(matchController.getHomeName()) == null) {
                    BitmapCache.getInstance().put(matchController.getHomeName(), createTextBitmap(context, matchController.getHomeName(),
                            context.getResources().getColor(R.color.black), teamNameTextSize, "fonts/BebasNeueBold.otf"));
                }
                views.setImageViewBitmap(R.id.tv_home_team_name, BitmapCache.getInstance().get(matchController.getHomeName()));
                if(BitmapCache.getInstance().get(matchController.getAwayName()) == null){
                    BitmapCache.getInstance().put(matchController.getAwayName(), createTextBitmap(context, matchController.getAwayName(),
                            context.getResources().getColor(R.color.black), teamNameTextSize, "fonts/BebasNeueBold.otf"));
                }
                views.setImageViewBitmap(R.id.tv_away_team_name, BitmapCache.getInstance().get(matchController.getAwayName()));
                // The name views hold images, so these builders collect the readable text for
                // their content descriptions: the match description, then the name, runs and
                // overs.
                StringBuilder homeTeam = new StringBuilder();
                StringBuilder awayTeam = new StringBuilder();
                homeTeam.append(matchController.getMatchDescription());
                homeTeam.append(matchController.getHomeName());
                awayTeam.append(matchController.getAwayName());
                // With no scores object, the else branch clears all four score fields. Without
                // that, the score texts set for a previously shown match would stay in the shared
                // views and appear under this one.
                if (fixtures.getMatches().get(index).scores != null) {
                    String homeScores = matchController.getHomeScoreText();
                    // A bracketed score splits into runs and overs, and one character before the
                    // bracket is dropped. Example: "245/6 (42.3)" gives runs "245/6" and overs
                    // "42.3".
                    if(homeScores != null && homeScores.contains("(")){
                        String runsScored = homeScores.substring(0, homeScores.indexOf("(")-1);
                        String oversSpent = homeScores.substring(homeScores.indexOf("(")+1,homeScores.indexOf(")") );
                        views.setTextViewText(R.id.tv_home_team_score, runsScored);
                        views.setTextViewText(R.id.tv_home_team_overs, oversSpent);
                        homeTeam.append(runsScored + " ");
                        homeTeam.append(oversSpent);
                        // The away score is parsed only when the home score has a bracket. If the
                        // home score has none, the else branch below shows both raw scores with
                        // empty overs.
                        String awayScores = matchController.getAwayScoreText();
                        // The away score is parsed by the same rule when it has brackets;
                        // otherwise it is shown as is with no overs.
                        if (awayScores != null && awayScores.contains("(")) {
                            runsScored = awayScores.substring(0, awayScores.indexOf("(")-1);
                            oversSpent = awayScores.substring(awayScores.indexOf("(")+1,awayScores.indexOf(")") );
                        } else {
                            runsScored = awayScores != null ? awayScores : "";
                            oversSpent = "";
                        }
                        views.setTextViewText(R.id.tv_away_team_score, runsScored);
                        views.setTextViewText(R.id.tv_away_team_overs, oversSpent);
                        awayTeam.append(runsScored + " ");
                        awayTeam.append(oversSpent);
                    }else{
                        // The raw homeScore and awayScore fields are shown as they are, with the
                        // overs fields cleared.
                        views.setTextViewText(R.id.tv_home_team_score, matchController.getMatch().scores.homeScore);
                        views.setTextViewText(R.id.tv_home_team_overs, "");
                        homeTeam.append(matchController.getMatch().scores.homeScore);
                        views.setTextViewText(R.id.tv_away_team_score,matchController.getMatch().scores.awayScore);
                        views.setTextViewText(R.id.tv_away_team_overs, "");
                        awayTeam.append(matchController.getMatch().scores.awayScore);
                    }

                }else{
                    views.setTextViewText(R.id.tv_home_team_score, "");
                    views.setTextViewText(R.id.tv_home_team_overs, "");
                    views.setTextViewText(R.id.tv_away_team_score, "");
                    views.setTextViewText(R.id.tv_away_team_overs, "");
                }
                views.setContentDescription(R.id.tv_home_team_name, homeTeam);
                views.setContentDescription(R.id.tv_away_team_name, awayTeam);

                // The status text is the enum constant's name. Any name containing LIVE in upper
                // case gets the live colour and green border. The name "inprogress" (in any case)
                // is shown as "IN PROGRESS". Completed keeps its name. Every other status gets the
                // upcoming colour and black border.
                views.setViewVisibility(R.id.tv_match_status, View.VISIBLE);
                String status = matchController.getMatchStatus().name();
                if(status != null && status.toUpperCase(Locale.US).contains("LIVE")){
                    views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_live));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_green_border);
                    views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_live));
                    views.setTextViewText(R.id.tv_match_status, status);
                }else if(status != null && status.equalsIgnoreCase("inprogress")){
                    views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_blue_border);
                    views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                    views.setTextViewText(R.id.tv_match_status, "IN PROGRESS");
                }else if(status != null && status.equalsIgnoreCase("completed")){
                    views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_completed));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_grey_border);
                    views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_completed));
                    views.setTextViewText(R.id.tv_match_status, status);
                }else{
                    views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                    views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_black_border);
                    views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                    views.setTextViewText(R.id.tv_match_status, status);
                }

                // Live matches refresh every 2 minutes, others every 30 minutes.
                if (matchController.isLive()) {
                    // The PendingIntent has request code 0 and a service intent with no action,
                    // the same one onDisabled cancels. AlarmManager.set with an equal
                    // PendingIntent replaces any alarm still waiting, so only one timed refresh is
                    // ever queued. The service sees a null action, which leads to a full refresh.
                    // RTC alarms do not wake the device; they fire once it is awake.
                    PendingIntent pendingIntent = PendingIntent.getService(
                            context,
                            0,
                            new Intent(context, UpdateServiceLarge.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    if (pendingIntent != null) {
                        AlarmManager mgrAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        mgrAlarm.set(AlarmManager.RTC,
                                System.currentTimeMillis() + WIDGET_UPDATE_LIVE_SCORE,
                                pendingIntent);
                    }
                }else{
                    // Same PendingIntent as the live branch, so this alarm also replaces any
                    // earlier one; only the delay differs.
                    PendingIntent pendingIntent = PendingIntent.getService(
                            context,
                            0,
                            new Intent(context, UpdateServiceLarge.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    if (pendingIntent != null) {
                        AlarmManager mgrAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        mgrAlarm.set(AlarmManager.RTC,
                                System.currentTimeMillis() + WIDGET_UPDATE_NONLIVE_SCORE,
                                pendingIntent);
                    }
                }

                views.setTextViewText(R.id.tv_match_summary, matchController.getStatusSummary());
                // Slots 1, 2 and 3 choose the home, away and series image views; each gets a
                // placeholder now and its downloaded bitmap later.
                loadTeamLogo(context, matchController.getHomeLogoUrl(), views, 1);
                loadTeamLogo(context, matchController.getAwayLogoUrl(), views, 2);
                loadTeamLogo(context, matchController.getSeriesShieldUrl(),views, 3);

                // The flags are recomputed from the index on every render. Example: with 3
                // matches, index 0 disables the left arrow and index 2 disables the right one.
                // With a single match both are disabled.
                atFirstMatch = index == 0;
                atLastMatch = index == fixtures.getMatches().size() - 1;
                if(atLastMatch){
                    views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
                    // Clearing the click intent makes taps on the disabled arrow do nothing until
                    // setupClickIntents attaches it again.
                    views.setOnClickPendingIntent(R.id.img_right_arrow, null);
                }else{
                    views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);
                    Intent nextClick = new Intent(context, AppWidgetProviderLarge.class);
                    nextClick.setAction("NEXT");
                    views.setOnClickPendingIntent(R.id.img_right_arrow, PendingIntent.getBroadcast(context, REQUEST_NEXT, nextClick, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                if(atFirstMatch){
                    views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
                    views.setOnClickPendingIntent(R.id.img_left_arrow, null);
                }else{
                    views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);
                    Intent previousClick = new Intent(context, AppWidgetProviderLarge.class);
                    previousClick.setAction("PREVIOUS");
                    views.setOnClickPendingIntent(R.id.img_left_arrow, PendingIntent.getBroadcast(context, REQUEST_PREVIOUS, previousClick, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                // The listen button appears only for a live match that has radio streams.
                if (matchController.isLive() && matchController.hasRadioStreams()) {
                    views.setViewVisibility(R.id.btn_listen, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.btn_listen, View.GONE);
                }
                // A tap anywhere on the match area opens match detail with the ids, title and
                // theme flag of the match shown now. FLAG_UPDATE_CURRENT with REQUEST_MATCH_DETAIL
                // replaces the extras of the earlier PendingIntent.
                Intent matchDetailIntent = new Intent(context, AppWidgetProviderLarge.class);
                matchDetailIntent.setAction("match_detail");
                MatchController match = new MatchController(fixtures.getMatches().get(index));
                matchDetailIntent.putExtra("seriesId", match.getSeriesIdString());
                matchDetailIntent.putExtra("matchId", match.getMatchIdString());
                matchDetailIntent.putExtra("name", match.getMatchTitle());
                matchDetailIntent.putExtra("hasTheme", match.hasSeriesTheme());
                views.setOnClickPendingIntent(R.id.view_foreground, PendingIntent.getBroadcast(context, REQUEST_MATCH_DETAIL, matchDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        manager.updateAppWidget(widget, views);
    }

    /* Attaches all click intents to the RemoteViews object before pushing to AppWidgetManager. */
    private static void setupClickIntents(Context context) {

        // Runs at the start of every service command and on each refresh, so every button gets its
        // click intent back even if a previous render cleared it. updateMatchWidget then disables
        // the arrows again at the ends of the list.
        RemoteViews views = getRemoteViews(context);
        applyLayoutVisibility(context, views);

        Intent refreshIntent = new Intent(context, AppWidgetProviderLarge.class);
        refreshIntent.setAction("REFRESH");
        // REFRESH uses FLAG_CANCEL_CURRENT, which cancels the old PendingIntent and makes a new
        // one; the other buttons update theirs in place.
        views.setOnClickPendingIntent(R.id.img_refresh_widget, PendingIntent.getBroadcast(context, REQUEST_REFRESH, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent viewAllMatches = new Intent(context, AppWidgetProviderLarge.class);
        viewAllMatches.setAction("VIEW_ALL");
        views.setOnClickPendingIntent(R.id.btn_view_all, PendingIntent.getBroadcast(context, REQUEST_VIEW_ALL, viewAllMatches, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent listen = new Intent(context, AppWidgetProviderLarge.class);
        listen.setAction("LISTEN");
        views.setOnClickPendingIntent(R.id.btn_listen, PendingIntent.getBroadcast(context, REQUEST_LISTEN, listen, PendingIntent.FLAG_UPDATE_CURRENT));

        // The match arrows are wired here whatever the position; only a later match render turns
        // them off at the list ends.
        Intent leftArrow = new Intent(context, AppWidgetProviderLarge.class);
        leftArrow.setAction("PREVIOUS");
        views.setOnClickPendingIntent(R.id.img_left_arrow, PendingIntent.getBroadcast(context, REQUEST_PREVIOUS, leftArrow, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent rightArrow = new Intent(context, AppWidgetProviderLarge.class);
        rightArrow.setAction("NEXT");
        views.setOnClickPendingIntent(R.id.img_right_arrow, PendingIntent.getBroadcast(context, REQUEST_NEXT, rightArrow, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent leftArrowNews = new Intent(context, AppWidgetProviderLarge.class);
        leftArrowNews.setAction("PREVIOUS_NEWS");
        views.setOnClickPendingIntent(R.id.img_left_arrow_news, PendingIntent.getBroadcast(context, REQUEST_PREVIOUS_NEWS, leftArrowNews, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent rightArrowNews = new Intent(context, AppWidgetProviderLarge.class);
        rightArrowNews.setAction("NEXT_NEWS");
        views.setOnClickPendingIntent(R.id.img_right_arrow_news, PendingIntent.getBroadcast(context, REQUEST_NEXT_NEWS, rightArrowNews, PendingIntent.FLAG_UPDATE_CURRENT));

        // Pushing here puts the fresh click intents on the widget before any data has loaded.
        ComponentName widget = new ComponentName(context, AppWidgetProviderLarge.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(widget, views);
    }

    /* Shows the header, teams and news sections on smaller screens and hides the news arrows. */
    private static void applyLayoutVisibility(Context context, RemoteViews views) {

        // On medium and larger screens these three sections keep whatever visibility the layout
        // gives them.
        if (!CommonUtils.isAtLeastMediumScreen(context)) {
            views.setViewVisibility(R.id.header_lay, View.VISIBLE);
            views.setViewVisibility(R.id.lay_teams, View.VISIBLE);
            views.setViewVisibility(R.id.layout_news, View.VISIBLE);
        }
        // setupClickIntents calls this on every command, so the news arrows are hidden again each
        // time, whatever updateNewsView set on them.
        views.setViewVisibility(R.id.img_left_arrow_news, View.GONE);
        views.setViewVisibility(R.id.img_right_arrow_news, View.GONE);
    }


    /* Sets a placeholder and then loads the image for the given slot
     * (1 home logo, 2 away logo, 3 series logo, otherwise news thumbnail). */
    private static void loadTeamLogo(Context context, String url, RemoteViews views, final int downloadType) {

        // The placeholder is set and pushed first, so the image of the previous match or news item
        // does not stay on screen while the new one downloads or if it fails.
        if (downloadType == 1) {
            views.setImageViewResource(R.id.img_home_team_logo, R.drawable.shield_default);
        } else if (downloadType == 2) {
            views.setImageViewResource(R.id.img_away_team_logo, R.drawable.shield_default);
        } else if (downloadType == 3) {
            views.setImageViewResource(R.id.img_series_logo, R.drawable.shield_default);
        } else {
            views.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
        }

        pushWidgetUpdate(context, views);

        // News thumbnails (slot 4) get height and width query parameters of 50 dp and 80 dp
        // converted to pixels, appended to the URL. Logos are requested as they are.
        String modifiedUrl = url;
        if (downloadType == 4) {
            String sizeQuery = "?h=" + CommonUtils.dpToPx(CricketApp.getInstance(), 50.0F)
                    + "&w=" + CommonUtils.dpToPx(CricketApp.getInstance(), 80.0F);
            modifiedUrl = url + sizeQuery;
        }
        // A null or empty URL starts no request, so the placeholder stays.
        if (!TextUtils.isEmpty(url)) {
            CricketApp.getImageLoader().get(modifiedUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can call onResponse at once with a null bitmap before
                    // the download finishes. Only a real bitmap replaces the placeholder, and
                    // only on the views that a refresh has not replaced since.
                    if (response.getBitmap() != null && views == cachedViews) {
                        // The callback changes the views it was given only while they are still
                        // the cached views, then pushes them, so a bitmap that arrives late only
                        // reaches the widget through its current views.
                        OmLogger.debug("AppWidgetProviderLarge", "onResponse" + response);
                        Bitmap bitmap = response.getBitmap();
                        if (downloadType == 1) {
                            views.setImageViewBitmap(R.id.img_home_team_logo, bitmap);
                        } else if (downloadType == 2) {
                            views.setImageViewBitmap(R.id.img_away_team_logo, bitmap);
                        } else if (downloadType == 3) {
                            views.setImageViewBitmap(R.id.img_series_logo, bitmap);
                        } else {
                            views.setImageViewBitmap(R.id.img_news_thumbnail, bitmap);
                        }
                        pushWidgetUpdate(context, views);
                    }
                }

                // Failed downloads are ignored and the placeholder stays.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Updating by ComponentName sends these views to every placed instance of this provider.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews views) {

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, AppWidgetProviderLarge.class);
        manager.updateAppWidget(widget, views);
    }

    /**
     * The error layout is shown with the message when status is true. When status is false it is
     * made INVISIBLE, so it keeps its space in the layout. The change always goes out with
     * everything else the shared views hold.
     */
    private static void showError(Context context, boolean status, String errorMessage) {

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, AppWidgetProviderLarge.class);
        RemoteViews views = getRemoteViews(context);
        if(status){
            views.setViewVisibility(R.id.layout_error, View.VISIBLE);
            views.setTextViewText(R.id.tv_widget_error, errorMessage);
            manager.updateAppWidget(widget, views);
        }else{
            views.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            manager.updateAppWidget(widget, views);
        }
    }

    /**
     * The progress layout is shown while a refresh is loading and hidden again when the fixtures
     * result or an error arrives.
     */
    private static void showProgress(Context context, boolean status) {

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, AppWidgetProviderLarge.class);
        RemoteViews views = getRemoteViews(context);
        if(status){
            views.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            manager.updateAppWidget(widget, views);
        }else{
            views.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            manager.updateAppWidget(widget, views);
        }
    }

    /**
     * The service is started with no action, so handleAction receives the string "null" and does a
     * full refresh.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appwidgetIds) {
        super.onUpdate(context, manager, appwidgetIds);
        context.startService(new Intent(context, UpdateServiceLarge.class));
    }

    /**
     * Runs when the last instance of this widget is removed. It builds a PendingIntent equal to
     * the one the alarm uses (same service, request code 0, no action) so that cancel finds it and
     * no timed refresh fires afterwards.
     */
    @Override public void onDisabled(Context context)
    {
        super.onDisabled(context);

        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, UpdateServiceLarge.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base AppWidgetProvider turns the standard widget broadcasts into calls such as
        // onUpdate and onDisabled; the custom actions below are handled after that.
        super.onReceive(context, intent);

        // A tap on refresh or a change of widget options (such as a resize) restarts the service
        // with no action, which reloads everything.
        if (intent.getAction() != null &&
                (intent.getAction().equals("REFRESH") ||
                        intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
            context.startService(new Intent(context, UpdateServiceLarge.class));
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS")) {
            // Paging actions go to the service with the action copied over, so handleAction can
            // move the right index.
            Intent i = new Intent(context, UpdateServiceLarge.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT")) {
            Intent i = new Intent(context, UpdateServiceLarge.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS_NEWS")) {
            Intent i = new Intent(context, UpdateServiceLarge.class);
            i.setAction(intent.getAction());
            context.startService(i);
        }else if (intent.getAction() != null && intent.getAction().equals("NEXT_NEWS")) {
            Intent i = new Intent(context, UpdateServiceLarge.class);
            i.setAction(intent.getAction());
            context.startService(i);
        } else if (intent.getAction() != null && (intent.getAction().equals("VIEW_ALL") || intent.getAction().equals("LISTEN")
                || intent.getAction().equals("match_detail") || intent.getAction().equals("news_detail"))) {
            Intent i = buildActivityIntent(intent, context);
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        }
    }

    /**
     * Chooses MainActivity when it is already running and SplashActivity otherwise, and puts the
     * same "action" extra on either. An action outside these four returns a bare ACTION_MAIN
     * intent with no target class; onReceive calls this only for the four.
     */
    private Intent buildActivityIntent(Intent intent, Context context) {
        boolean activityRunning = CommonUtils.isActivityRunning(MainActivity.class);
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        if(intent.getAction().equals("VIEW_ALL")){
            if(activityRunning){
                appIntent.setClass(context, MainActivity.class);
                appIntent.putExtra("action", "show_match_list");
            }else{
                appIntent.setClass(context, SplashActivity.class);
                appIntent.putExtra("action", "show_match_list");
            }
        }else if(intent.getAction().equals("LISTEN")){
            if(activityRunning){
                appIntent.setClass(context, MainActivity.class);
                appIntent.putExtra("action", "listen_radio");
            }else{
                appIntent.setClass(context, SplashActivity.class);
                appIntent.putExtra("action", "listen_radio");
            }
        }else if(intent.getAction().equals("match_detail")){
            // The match ids, title and theme flag come from the extras put on the foreground tap.
            // hasTheme falls back to false when the extra is absent.
            String seriesId = intent.getStringExtra("seriesId");
            String matchId = intent.getStringExtra("matchId");
            String name = intent.getStringExtra("name");
            boolean hasTheme = intent.getBooleanExtra("hasTheme", false);
            appIntent.putExtra("seriesId", seriesId);
            appIntent.putExtra("matchId", matchId);
            appIntent.putExtra("name", name);
            appIntent.putExtra("hasTheme", hasTheme);
            if(activityRunning){
                appIntent.setClass(context, MainActivity.class);
                appIntent.putExtra("action", "match_detail");
            }else{
                appIntent.setClass(context, SplashActivity.class);
                appIntent.putExtra("action", "match_detail");
            }
        }else if(intent.getAction().equals("news_detail")){
            // The "newsUrl" extra holds the item's slug, as set in updateNewsView. Only this
            // branch replaces ACTION_MAIN with its own action.
            String id = intent.getStringExtra("id");
            String title = intent.getStringExtra("title");
            String newsUrl = intent.getStringExtra("newsUrl");
            String imgUrl = intent.getStringExtra("imgUrl");
            String time = intent.getStringExtra("time");
            appIntent.setAction("news_detail");
            appIntent.putExtra("id", id);
            appIntent.putExtra("newsUrl", newsUrl);
            appIntent.putExtra("title", title);
            appIntent.putExtra("imgUrl", imgUrl);
            appIntent.putExtra("time", time);
            if(activityRunning){
                appIntent.setClass(context, MainActivity.class);
                appIntent.putExtra("action", "news_detail");
            }else{
                appIntent.setClass(context, SplashActivity.class);
                appIntent.putExtra("action", "news_detail");
            }
        }
        return appIntent;
    }

    /* Loads matches and news for the widget and handles its navigation actions. */
    public static class UpdateServiceLarge extends Service {
        /**
         * A new WidgetFixturesController replaces this one on every refresh; the news controller
         * is built only once per service instance.
         */
        private WidgetFixturesController matchController;
        private NewsController newsController;
        /**
         * loadPending is true while a command that arrived before the controllers existed waits
         * for the first fixtures result; pendingAction holds that command's action, which may be
         * null.
         */
        private boolean loadPending;
        // Action to handle once loading has finished.
        private String pendingAction = null;

        /**
         * On a fixtures error the spinner is hidden and the controller's message is shown in the
         * error layout.
         */
        private void onControllerError(ControllerError error) {
            showProgress(UpdateServiceLarge.this, false);
            showError(UpdateServiceLarge.this, true, error.getMessage());
        }

        public UpdateServiceLarge() {
            this.matchErrorCallback = (error) -> onControllerError(error);
        }
        
        private ControllerErrorListener matchErrorCallback;
        private ControllerResultListener controllerListener = new ControllerResultListener() {
            @Override
            public void onControllerResult() {
                if (matchController == null) {
                    showProgress(UpdateServiceLarge.this, false);
                    return;
                }
                // -1 means no index was ever saved. In that case, or when the saved index is past
                // the end of the list, start at the controller's selected match and save it;
                // otherwise the saved position wins over the selection.
                int savedIndex = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).getInt("currentIndex", -1);
                // Example: saved index 7 with 5 matches gives 7 >= 5, so the selected index is
                // used and saved. With a null match list, a saved 3 is kept, and updateMatchWidget
                // then renders no match.
                if(savedIndex == -1 || (matchController.getMatches() != null
                        && savedIndex >= matchController.getMatches().size())){
                    matchIndex = matchController.getSelectedIndex();
                    SharedPreferences.Editor prefs = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
                    prefs.putInt("currentIndex", matchIndex);
                    prefs.apply();
                }else{
                    matchIndex = savedIndex;
                }
                // The match is rendered before the spinner and error are cleared. Each of these
                // three calls pushes the shared views on its own.
                updateMatchWidget(UpdateServiceLarge.this, matchController);
                showProgress(UpdateServiceLarge.this, false);
                showError(UpdateServiceLarge.this, false, "");
                // Only this fixtures callback replays a waiting action. It clears loadPending
                // first, so the replayed action never finds the flag still set.
                if (loadPending) {
                    loadPending = false;
                    handleAction("" + pendingAction);
                }
            }
        };

        @Override public int onStartCommand(Intent intent, int flags, int startId) {
            // Each command first puts fresh click intents on the widget and clears any action left
            // waiting by an earlier command.
            setupClickIntents(this);
            loadPending = false;
            pendingAction = null;
            // If either controller is missing (first start or a new service instance), a refresh
            // starts and the action waits for the fixtures result, because paging needs a loaded
            // list.
            if (matchController == null || newsController == null) {
                loadPending = true;
                pendingAction = intent.getAction();
                refreshWidget();
                return START_NOT_STICKY;
            }
            // Concatenating with "" turns a null action into "null", which matches no paging
            // action and so falls through to a refresh.
            handleAction("" + intent.getAction());
            return START_NOT_STICKY;
        }

        /**
         * Paging actions move one index and re-render only that section; any other string reloads
         * both sections.
         */
        private void handleAction(String action) {
            if (action.equals("NEXT")) {
                showNextMatch(UpdateServiceLarge.this);
            } else if (action.equals("PREVIOUS")) {
                showPreviousMatch(UpdateServiceLarge.this);
            } else if (action.equals("NEXT_NEWS")) {
                showNextNews(UpdateServiceLarge.this);
            } else if (action.equals("PREVIOUS_NEWS")) {
                showPreviousNews(UpdateServiceLarge.this);
            } else {
                if (!loadPending) {
                    refreshWidget();
                }
            }
            pendingAction = null;
        }
        /**
         * Order matters: the cached views are dropped first, setupClickIntents builds and pushes a
         * new set with click intents, the spinner is shown and the error hidden, and only then are
         * the controllers built.
         */
        private void refreshWidget() {
            // The shared views are rebuilt on each refresh so their actions do not pile up.
            cachedViews = null;
            setupClickIntents(this);
            showProgress(UpdateServiceLarge.this, true);
            showError(UpdateServiceLarge.this, false, "");
            RemoteViews updateViews = buildViews(this);
            ComponentName widget = new ComponentName(this, AppWidgetProviderLarge.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(widget, updateViews);
        }

        /**
         * Steps back one item unless already at index 0. Either way the news section is drawn
         * again, with atLastNews cleared and atFirstNews set on reaching index 0.
         */
        private void showPreviousNews(Context context) {
            if(newsController != null){
                if(newsIndex >= 1){
                    newsIndex = newsIndex - 1;
                    atLastNews = false;
                    if(newsIndex == 0){
                        atFirstNews = true;
                    }
                }
                updateNewsView(context);
            }
        }

        /**
         * Example: 4 items at index 2 moves to 3, which equals size minus one, so atLastNews
         * becomes true. Another tap leaves the index at 3 and only redraws.
         */
        private void showNextNews(Context context) {
            if(newsController != null) {
                if(newsIndex < newsController.getAdapter().getItems().size()-1){
                    newsIndex = newsIndex + 1;
                    atFirstNews = false;
                    if(newsIndex == newsController.getAdapter().getItems().size()-1){
                        atLastNews = true;
                    }
                }
                updateNewsView(context);
            }
        }

        /**
         * Steps back one match when possible and redraws. updateMatchWidget recomputes both match
         * flags from the index anyway.
         */
        private void showPreviousMatch(Context context) {
            if(matchController != null){
                if(matchIndex >= 1){
                    matchIndex = matchIndex - 1;
                    atLastMatch = false;
                    if(matchIndex == 0){
                        atFirstMatch = true;
                    }
                }
                updateMatchWidget(context, matchController);
            }
        }

        /**
         * Moves forward only while a later match exists. At the last match the tap just redraws
         * the same match.
         */
        private void showNextMatch(Context context) {
            if(matchController != null) {
                if(matchIndex < matchController.getMatches().size()-1){
                    matchIndex = matchIndex + 1;
                    atFirstMatch = false;
                    if(matchIndex == matchController.getMatches().size()-1){
                        atLastMatch = true;
                        OmLogger.debug("AppWidgetProviderLarge", "No next matches available");
                    }
                }
                updateMatchWidget(context, matchController);
            }
        }
        
        /**
         * Returns the shared cached views; the data arrives later through the controller
         * callbacks, which render into the same object.
         */
        public RemoteViews buildViews(Context context) {
            
            RemoteViews widgetViews = getRemoteViews(context);

            // Every refresh makes a new fixtures controller, with controllerListener and the error
            // callback wired in.
            matchController = new WidgetFixturesController(UpdateServiceLarge.this, controllerListener, matchErrorCallback);
            matchController.setListener(UpdateServiceLarge.this);
            
            // The first call clears NewsResponseHolder and creates the news controller, with
            // loadNewsIndex as its result callback. Later refreshes reuse it through loadUpdate.
            if (newsController == null) {
                NewsResponseHolder.getInstance().clear();
                newsController = new NewsController(UpdateServiceLarge.this, () -> loadNewsIndex(),
                             (error) -> onNewsLoadError(error), () -> onNewsLoaded());
                newsController.setListener(UpdateServiceLarge.this);
            } else {
                newsController.loadUpdate();
            }
            return widgetViews;
        }
        /**
         * News errors and the third news callback have empty handlers, so news failures do not
         * touch the error layout or the spinner.
         */
        private static void onNewsLoadError(ControllerError error) {
        }
        private static void onNewsLoaded() {
        }

        /**
         * Restores the saved news position and renders it. The first time no position is saved, 0
         * is stored and newsIndex keeps its current value.
         */
        private void loadNewsIndex() {
            if(newsController == null){
                return;
            }
            int savedNewsIndex = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).getInt("currentNewsIndex", -1);
            if(savedNewsIndex == -1){
                SharedPreferences.Editor prefs = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
                prefs.putInt("currentNewsIndex", 0);
                prefs.apply();
            }else{
                newsIndex = savedNewsIndex;
            }
            updateNewsView(this);
        }

        /* Shows the news item at the current index and pushes the widget update. */
        private void updateNewsView(Context context) {

            // Saves newsIndex, then, when items exist, writes the title, time, arrows and detail
            // tap for that item and starts its thumbnail load. With no items it still pushes the
            // shared views.
            RemoteViews views = getRemoteViews(context);
            ComponentName widget = new ComponentName(context, AppWidgetProviderLarge.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            SharedPreferences.Editor prefs = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
            prefs.putInt("currentNewsIndex", newsIndex);
            prefs.apply();

            if(newsController.getAdapter().getItems() != null && newsController.getAdapter().getItems().size() > 0) {

                views.setTextViewText(R.id.tv_news_summary, newsController.getAdapter().getItems().get(newsIndex).getTitle());
                String time = newsController.getAdapter().getItems().get(newsIndex).getPublishDate();
                long hours = CommonUtils.getHoursAgo(time);
                // Example: published 3 hours ago shows the relative time; 5 hours ago hides it.
                // The text below is written either way but shows only in the first case.
                if(hours < 4){
                    views.setViewVisibility(R.id.tv_news_time, View.VISIBLE);
                    views.setTextViewText(R.id.tv_news_time, CommonUtils.getRelativeTime(time));
                }else{
                    views.setViewVisibility(R.id.tv_news_time, View.INVISIBLE);
                }

                views.setTextViewText(R.id.tv_news_time, CommonUtils.getRelativeTime(newsController.getAdapter().getItems().get(newsIndex).getPublishDate()));

                // The news flags are set only by the show methods, so on a fresh load both news
                // arrows stay enabled until the user pages to an end.
                if (atLastNews) {
                    views.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget_disabled);
                    views.setOnClickPendingIntent(R.id.img_right_arrow_news, null);
                } else {
                    views.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget);
                    Intent nextClick = new Intent(context, AppWidgetProviderLarge.class);
                    nextClick.setAction("NEXT_NEWS");
                    views.setOnClickPendingIntent(R.id.img_right_arrow_news,
                            PendingIntent.getBroadcast(context, REQUEST_NEXT_NEWS, nextClick, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                if (atFirstNews) {
                    views.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget_disabled);
                    views.setOnClickPendingIntent(R.id.img_left_arrow_news, null);
                } else {
                    views.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget);

                    Intent previousClick = new Intent(context, AppWidgetProviderLarge.class);
                    previousClick.setAction("PREVIOUS_NEWS");
                    views.setOnClickPendingIntent(R.id.img_left_arrow_news,
                            PendingIntent.getBroadcast(context, REQUEST_PREVIOUS_NEWS, previousClick, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                if (newsController.getAdapter().getItems() != null) {
                    // The tap on the news area carries this item's id, slug, title, image URL and
                    // publish date. FLAG_UPDATE_CURRENT with REQUEST_NEWS_DETAIL swaps them into
                    // the existing PendingIntent.
                    MediaItem newsItem = newsController.getAdapter().getItems().get(newsIndex);
                    Intent newsDetail = new Intent(context, AppWidgetProviderLarge.class);
                    newsDetail.setAction("news_detail");
                    newsDetail.putExtra("id", newsItem.getId());
                    newsDetail.putExtra("newsUrl", newsItem.getSlug());
                    newsDetail.putExtra("title", newsItem.getTitle());
                    newsDetail.putExtra("imgUrl", newsItem.getImageUrl());
                    newsDetail.putExtra("time", newsItem.getPublishDate());
                    views.setOnClickPendingIntent(R.id.view_foreground_news, PendingIntent.getBroadcast(context, REQUEST_NEWS_DETAIL, newsDetail, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                // Slot 4 loads the item's image into the news thumbnail with the size query added.
                loadTeamLogo(context, newsController.getAdapter().getItems().get(newsIndex).getImageUrl(), views, 4);
            }
            manager.updateAppWidget(widget, views);
        }

        @Override public IBinder onBind(Intent intent) {
            // The service is only ever started, never bound, so returning null refuses binding.
            return null;
        }
    }
}
