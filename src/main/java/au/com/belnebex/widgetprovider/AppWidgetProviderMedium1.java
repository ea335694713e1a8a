/*
 * Runs a home screen widget that shows one cricket match at a time from a list loaded by
 * WidgetFixturesController, with arrows that step through the list. Taps send broadcasts back to
 * onReceive, which either starts UpdateServiceMedium1 for refresh, previous and next, or opens an
 * activity for view all, listen and match detail. The service loads the list on its first start
 * and holds back any action that arrived before the list, then renderCurrentMatch builds views for
 * currentIndex and pushes them to every placed copy of the widget. The static fields and the
 * "currentIndexWidgetMedium1" preference are shared by the provider and the service. Each render
 * sets an alarm that restarts the service, sooner when the match is live.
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
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.controller.match.WidgetFixturesController;
import au.com.belnebex.api.model.Match;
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
 * Android creates a new receiver instance for each broadcast, so the state that has to outlive one
 * onReceive call is kept in static fields and read by both the provider and the nested service.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderMedium1 extends BaseWidgetProvider {

    /**
     * The arrow states are set from the index on each render, so an arrow is disabled at either
     * end of the list.
     */
    private static boolean previousDisabled;
    private static boolean nextDisabled;
    /**
     * Position in matchController.getMatches() of the match on screen. It is written to
     * SharedPreferences on every render and read back when a load finishes, so a restarted process
     * opens on the same match.
     */
    private static int currentIndex = 0;
    /**
     * One RemoteViews instance is shared by every update path until renderCurrentMatch replaces
     * it. Each setter adds to it, so every updateAppWidget call pushes the state accumulated since
     * the last render, not just the latest change.
     */
    private static RemoteViews cachedViews = null;
    /**
     * Each click target gets its own request code. The actions already tell these PendingIntents
     * apart, and the codes keep every target's PendingIntent fixed from render to render.
     */
    private static int refreshRequestCode = 1200;
    private static int viewAllRequestCode = 1201;
    private static int listenRequestCode = 1202;
    private static int previousRequestCode = 1203;
    private static int nextRequestCode = 1204;
    private static int reservedRequestCodeA = 1205;
    private static int reservedRequestCodeB = 1206;
    /**
     * The detail intent's extras change with the match. Because the same code is used with
     * FLAG_UPDATE_CURRENT, each render overwrites the extras of the one existing PendingIntent
     * instead of making another.
     */
    private static int detailRequestCode = 1207;
    private static int reservedRequestCodeC = 1208;

    /**
     * Creates the views lazily from R.layout.widget_medium1 and then keeps returning that same
     * instance. showError, showProgress and bindClickIntents all write into it, until
     * renderCurrentMatch sets the field to null and a fresh instance is built.
     */
    private static RemoteViews getRemoteViews(Context context) {
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium1);
        }
        return cachedViews;
    }

    /**
     * Attaches five broadcast PendingIntents aimed at this provider: refresh, view all, listen,
     * previous and next. onReceive dispatches on the action strings set here. The views are pushed
     * straight away, so the buttons respond even while a load is still running. Called at every
     * service start and every render.
     */
    private static void bindClickIntents(Context context) {
        RemoteViews remoteViews = getRemoteViews(context);

        setHeaderVisibility(context, remoteViews);

        Intent intentRefresh = new Intent(context, AppWidgetProviderMedium1.class);
        intentRefresh.setAction("REFRESH");
        PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(context, refreshRequestCode, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_refresh_widget, pendingIntentRefresh);

        Intent intentViewAll = new Intent(context, AppWidgetProviderMedium1.class);
        intentViewAll.setAction("VIEW_ALL");
        PendingIntent pendingIntentViewAll = PendingIntent.getBroadcast(context, viewAllRequestCode, intentViewAll, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_view_all, pendingIntentViewAll);

        Intent intentListen = new Intent(context, AppWidgetProviderMedium1.class);
        intentListen.setAction("LISTEN");
        PendingIntent pendingIntentListen = PendingIntent.getBroadcast(context, listenRequestCode, intentListen, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_listen, pendingIntentListen);

        Intent intentPrevious = new Intent(context, AppWidgetProviderMedium1.class);
        intentPrevious.setAction("PREVIOUS");
        PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(context, previousRequestCode, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, pendingIntentPrevious);

        Intent intentNext = new Intent(context, AppWidgetProviderMedium1.class);
        intentNext.setAction("NEXT");
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, nextRequestCode, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, pendingIntentNext);

        // Updating by ComponentName rather than by widget id applies the views to every placed
        // instance of this provider, so all copies show the same match.
        ComponentName componentName = new ComponentName(context, AppWidgetProviderMedium1.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }

    /**
     * Only screens below the medium size get the header and team rows forced visible. On larger
     * screens the visibility is left as the layout declares it.
     */
    private static void setHeaderVisibility(Context context, RemoteViews remoteViews) {
        if (!CommonUtils.isAtLeastMediumScreen(context)) {
            remoteViews.setViewVisibility(R.id.header_lay, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.lay_teams, View.VISIBLE);
        }
    }

    /**
     * Started service that owns the loaded match list. Its instance fields last only as long as
     * the service, so after the system destroys it matchController is null and the next start
     * reloads. START_NOT_STICKY stops the system from restarting it on its own after a kill.
     */
    public static class UpdateServiceMedium1 extends Service {

        private ControllerErrorListener errorCallback = this::onLoadError;
        private ControllerResultListener resultCallback;
        private WidgetFixturesController matchController;
        /**
         * An action that arrives before any list is loaded is stored here. The result callback
         * replays it once the matches are available.
         */
        private String pendingAction = null;
        private boolean hasPendingAction;


        /**
         * The result listener reads the matchController field when it runs, not when it is
         * created, so it always sees the controller set by the most recent loadMatches.
         */
        public UpdateServiceMedium1() {
            resultCallback = new ControllerResultListener() {
                @Override
                public void onControllerResult() {
                    // With no controller there is nothing to render, so the only step taken is
                    // hiding the spinner.
                    if (matchController == null) {
                        showProgress(UpdateServiceMedium1.this, false);
                    } else {
                        SharedPreferences prefs = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                        int storedIndex = prefs.getInt("currentIndexWidgetMedium1", -1);

                        // -1 means no index has been saved yet, and a saved index past the end of
                        // the list cannot be shown. The controller's default index is then used
                        // and stored so the next start reuses it.
                        if (storedIndex == -1 || (matchController.getMatches() != null
                                && storedIndex >= matchController.getMatches().size())) {
                            // For example, a stored index of 5 with three matches fails the size
                            // check, so the controller's selected index replaces it and is saved.
                            currentIndex = matchController.getSelectedIndex();

                            SharedPreferences.Editor editor = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();

                            editor.putInt("currentIndexWidgetMedium1", currentIndex);
                            editor.apply();
                        } else
                            currentIndex = storedIndex;

                        // The render replaces the cached views first. The progress and error calls
                        // that follow then push on the new instance, so the spinner and the error
                        // layer are hidden on what is actually shown.
                        AppWidgetProviderMedium1.renderCurrentMatch(UpdateServiceMedium1.this, matchController);
                        showProgress(UpdateServiceMedium1.this, false);
                        AppWidgetProviderMedium1.showError(UpdateServiceMedium1.this, false, "");

                        // hasPendingAction is still true while handleAction runs, so a replayed
                        // action other than an arrow does not start a second load. Appending ""
                        // turns a null action into "null", which matches neither arrow and so does
                        // nothing here.
                        if (hasPendingAction) {
                            handleAction(pendingAction + "");
                            hasPendingAction = false;
                        }
                    }
                }
            };
        }

        /**
         * Hides the spinner and shows the controller's message in the error layer of the shared
         * cached views.
         */
        private void onLoadError(ControllerError error) {
            AppWidgetProviderMedium1.showProgress(UpdateServiceMedium1.this, false);
            AppWidgetProviderMedium1.showError(UpdateServiceMedium1.this, true, error.getMessage());
        }

        /**
         * The click intents are bound before anything else, so taps work during the first load.
         * The pending state is cleared on each start, so only the newest action can be replayed.
         */
        public int onStartCommand(Intent intent, int flags, int startId) {
            bindClickIntents(this);
            hasPendingAction = false;
            pendingAction = null;

            if (matchController == null) {
                hasPendingAction = true;
                pendingAction = intent.getAction();
                loadMatches();

                return START_NOT_STICKY;
            }

            // Starts from onUpdate, REFRESH and the alarms carry no action. They become "null",
            // which reaches the reload branch in handleAction because hasPendingAction was just
            // cleared.
            handleAction(intent.getAction() + "");
            return START_NOT_STICKY;
        }

        /**
         * NEXT and PREVIOUS move within the list already loaded, with no network call. Any other
         * action reloads, except during a replay, where the list has just arrived.
         */
        private void handleAction(String action) {
            if (action.equals("NEXT")) {
                showNextMatch(UpdateServiceMedium1.this);
            } else if (action.equals("PREVIOUS")) {
                showPreviousMatch(UpdateServiceMedium1.this);
            } else if (!hasPendingAction)
                loadMatches();

            pendingAction = null;
        }

        /**
         * Shows the spinner and hides any old error before the request starts. A new controller
         * replaces the previous one on each call, and its result comes back through resultCallback
         * or errorCallback.
         */
        private void loadMatches() {
            showProgress(UpdateServiceMedium1.this, true);
            showError(UpdateServiceMedium1.this, false, "");
            matchController = new WidgetFixturesController(this, resultCallback, errorCallback);
            matchController.load(this);
        }


        /**
         * Returns silently when there is no list yet. At index 0 the index stays put, but the
         * match is still rendered again.
         */
        private void showPreviousMatch(Context context) {
            if (matchController == null || matchController.getMatches() == null)
                return;

            if (currentIndex >= 1) {
                currentIndex--;
                nextDisabled = false;

                if (currentIndex == 0)
                    previousDisabled = true;
            }

            renderCurrentMatch(context, matchController);
        }

        /**
         * For example, with four matches, index 2 moves to 3, which equals size - 1, so the next
         * arrow gets disabled. At index 3 the index does not change and the same match is rendered
         * again.
         */
        private void showNextMatch(Context context) {
            if (matchController == null || matchController.getMatches() == null)
                return;

            if (currentIndex < matchController.getMatches().size() - 1) {
                currentIndex++;
                previousDisabled = false;

                if (currentIndex == matchController.getMatches().size() - 1)
                    nextDisabled = true;
            }

            renderCurrentMatch(context, matchController);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }


    /**
     * Builds the whole widget for currentIndex on a brand new RemoteViews. Setting cachedViews to
     * null also makes logo loads still running for the old views drop their results, because
     * loadTeamLogo compares its views with cachedViews.
     */
    private static void renderCurrentMatch(Context context, WidgetFixturesController matchController) {
        cachedViews = null;
        RemoteViews remoteViews = getRemoteViews(context);
        // Each render starts from fresh views so actions do not pile up; the progress and error
        // layouts, click targets and header are set on them again.
        remoteViews.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.layout_error, View.INVISIBLE);
        // This pushes an interim update with the spinner and error hidden and the buttons bound,
        // before any match data is filled in.
        bindClickIntents(context);
        ComponentName componentName = new ComponentName(context, AppWidgetProviderMedium1.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

    /*
     * Save the current index to SharedPreferences
     */
        SharedPreferences prefs = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("currentIndexWidgetMedium1", currentIndex);
        editor.apply();
        // Size in dp for the team name bitmaps, converted by dipToPixels. It is 35, or 40 on
        // medium and larger screens.
        int teamNameTextSize = 35;

        int matchIndex = currentIndex;
        // If the index is beyond the end of the list, or the list is empty, rendering is
        // skipped and the widget is pushed with only the click targets and header set.
        if (matchController.getMatches() != null && matchController.getMatches().size() > 0
                && matchIndex < matchController.getMatches().size()) {
            // MatchController wraps the raw Match and supplies the formatted names, times, scores
            // and status used below.
            MatchController controller = new MatchController(matchController.getMatches().get(matchIndex));

            if (CommonUtils.isAtLeastMediumScreen(context)) teamNameTextSize = 40;

            remoteViews.setTextViewText(R.id.tv_match_start_time, controller.getStartTime());
            String homeTeamName = controller.getHomeName();

            // Team names are drawn into bitmaps in the bundled Bebas Neue font and cached by name
            // alone. A name is therefore rasterised once and reused on later renders, whatever
            // size is asked for then.
            if (BitmapCache.getInstance().get(homeTeamName) == null)
                BitmapCache.getInstance().put(homeTeamName, createTextBitmap2(context, homeTeamName,
                        context.getResources().getColor(R.color.black), teamNameTextSize, "fonts/BebasNeueBold.otf"));

            remoteViews.setImageViewBitmap(R.id.tv_home_team_name, BitmapCache.getInstance().get(homeTeamName));

            String awayTeamName = controller.getAwayName();

            if (BitmapCache.getInstance().get(awayTeamName) == null)
                BitmapCache.getInstance().put(awayTeamName, createTextBitmap2(context, awayTeamName,
                        context.getResources().getColor(R.color.black), teamNameTextSize, "fonts/BebasNeueBold.otf"));

            remoteViews.setImageViewBitmap(R.id.tv_away_team_name, BitmapCache.getInstance().get(awayTeamName));

            // These builders become the content descriptions of the two name images, which are
            // bitmaps with no text of their own. The home one starts with the match description.
            StringBuilder sbHomeTeamName = new StringBuilder();
            StringBuilder sbAwayTeamName = new StringBuilder();
            sbHomeTeamName.append(controller.getMatchDescription()).append(controller.getHomeName());
            sbAwayTeamName.append(controller.getAwayName());

            Match match = matchController.getMatches().get(matchIndex);
            if (match.scores != null) {
                String homeTeamScore = controller.getHomeScoreText();

                // Scores with overs are expected as "runs (overs)" with one space before the
                // bracket. For example, "245/6 (42.3)" gives "245/6" and "42.3". In this branch
                // the away score is split the same way when it has a bracket.
                if (homeTeamScore != null && homeTeamScore.contains("(")) {
                    // For "245/6 (42.3)" the "(" sits at index 6, so substring(0, 5) gives
                    // "245/6", dropping the space. The overs run from index 7 up to the ")" at
                    // index 11, which gives "42.3".
                    String homeTeamRun = homeTeamScore.substring(0, homeTeamScore.indexOf("(") - 1);
                    String homeTeamOvers = homeTeamScore.substring(homeTeamScore.indexOf("(") + 1, homeTeamScore.indexOf(")"));
                    remoteViews.setTextViewText(R.id.tv_home_team_score, homeTeamRun);
                    remoteViews.setTextViewText(R.id.tv_home_team_overs, homeTeamOvers);

                    sbHomeTeamName.append(homeTeamRun + " ").append(homeTeamOvers);

                    String awayTeamScore = controller.getAwayScoreText();
                    // An away score with no bracket is shown whole as the runs, and its overs
                    // field is cleared.
                    String awayTeamRun = awayTeamScore != null ? awayTeamScore : "";
                    String awayTeamOvers = "";
                    if (awayTeamScore != null && awayTeamScore.contains("(")) {
                        awayTeamRun = awayTeamScore.substring(0, awayTeamScore.indexOf("(") - 1);
                        awayTeamOvers = awayTeamScore.substring(awayTeamScore.indexOf("(") + 1, awayTeamScore.indexOf(")"));
                    }
                    remoteViews.setTextViewText(R.id.tv_away_team_score, awayTeamRun);
                    remoteViews.setTextViewText(R.id.tv_away_team_overs, awayTeamOvers);

                    sbAwayTeamName.append(awayTeamRun + " ").append(awayTeamOvers);
                } else {
                    // Without a bracket in the home text, both teams use the raw score fields of
                    // the match instead of the formatted score text.
                    String homeTeamRun = controller.getMatch().scores.homeScore;
                    remoteViews.setTextViewText(R.id.tv_home_team_score, homeTeamRun);
                    remoteViews.setTextViewText(R.id.tv_home_team_overs, "");

                    sbHomeTeamName.append(homeTeamRun);
                    String awayTeamRun = controller.getMatch().scores.awayScore;
                    remoteViews.setTextViewText(R.id.tv_away_team_score, awayTeamRun);
                    remoteViews.setTextViewText(R.id.tv_away_team_overs, "");

                    sbAwayTeamName.append(awayTeamRun);
                }
            } else {
                // With no scores at all, the four score fields are cleared and the content
                // descriptions keep only the names.
                remoteViews.setTextViewText(R.id.tv_home_team_score, "");
                remoteViews.setTextViewText(R.id.tv_home_team_overs, "");
                remoteViews.setTextViewText(R.id.tv_away_team_score, "");
                remoteViews.setTextViewText(R.id.tv_away_team_overs, "");
            }
            remoteViews.setContentDescription(R.id.tv_home_team_name, sbHomeTeamName);
            remoteViews.setContentDescription(R.id.tv_away_team_name, sbAwayTeamName);

            remoteViews.setViewVisibility(R.id.tv_match_status, View.VISIBLE);
            // The status text comes from the enum constant's name. Each branch sets the status
            // colour, border drawable and summary colour together, and only "inprogress" is shown
            // with different wording, as "IN PROGRESS".
            String matchStatus = controller.getMatchStatus().name();

            if (matchStatus != null && matchStatus.toUpperCase(Locale.US).contains("LIVE")) {
                remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_live));
                remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_green_border);
                remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_live));
                remoteViews.setTextViewText(R.id.tv_match_status, matchStatus);
            } else if (matchStatus != null && matchStatus.equalsIgnoreCase("inprogress")) {
                remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_blue_border);
                remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                remoteViews.setTextViewText(R.id.tv_match_status, "IN PROGRESS");
            } else if (matchStatus != null && matchStatus.equalsIgnoreCase("completed")) {
                remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_completed));
                remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_grey_border);
                remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_completed));
                remoteViews.setTextViewText(R.id.tv_match_status, matchStatus);
            } else {
                remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_black_border);
                remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                remoteViews.setTextViewText(R.id.tv_match_status, matchStatus);
            }

            // Sets the next reload: WIDGET_UPDATE_LIVE_SCORE from now for a live match, otherwise
            // half an hour. Both branches build an equal PendingIntent with request code 0, so
            // setting the alarm again replaces the earlier one. The alarm starts the service
            // without an action, which means a full reload. RTC alarms do not wake the device.
            if (controller.isLive()) {
                Intent updateIntent = new Intent(context, UpdateServiceMedium1.class);
                @SuppressLint({"NewApi", "LocalSuppress"}) PendingIntent pendingUpdate = PendingIntent.getService(context,
                        0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                if (pendingUpdate != null) {
                    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarm.set(AlarmManager.RTC, System.currentTimeMillis() + WIDGET_UPDATE_LIVE_SCORE, pendingUpdate);
                }
            } else {
                Intent updateIntent = new Intent(context, UpdateServiceMedium1.class);
                @SuppressLint({"NewApi", "LocalSuppress"}) PendingIntent pendingUpdate = PendingIntent.getService(context,
                        0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                if (pendingUpdate != null) {
                    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarm.set(AlarmManager.RTC, System.currentTimeMillis() + (AlarmManager.INTERVAL_HALF_HOUR), pendingUpdate);
                }
            }

            // Each loadTeamLogo call pushes the views at once with a placeholder shield, and
            // pushes again when its bitmap arrives.
            remoteViews.setTextViewText(R.id.tv_match_summary, controller.getStatusSummary());
            loadTeamLogo(context, controller.getHomeLogoUrl(), remoteViews, 1);
            loadTeamLogo(context, controller.getAwayLogoUrl(), remoteViews, 2);
            loadTeamLogo(context, controller.getSeriesShieldUrl(), remoteViews, 3);

            // bindClickIntents restores both arrow handlers at the start of each render. A disabled
            // arrow has its handler removed here so a tap does nothing.
            previousDisabled = matchIndex == 0;
            nextDisabled = matchIndex == matchController.getMatches().size() - 1;
            if (nextDisabled) {
                remoteViews.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
                remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, null);
            } else {
                remoteViews.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);
                Intent intentNext = new Intent(context, AppWidgetProviderMedium1.class);
                intentNext.setAction("NEXT");
                PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, nextRequestCode, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, pendingIntentNext);
            }
            if (previousDisabled) {
                remoteViews.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
                remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, null);
            } else {
                remoteViews.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);
                Intent intentPrevious = new Intent(context, AppWidgetProviderMedium1.class);
                intentPrevious.setAction("PREVIOUS");
                PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(context, previousRequestCode, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, pendingIntentPrevious);
            }

            // The listen button shows only when the match is live and has radio streams. GONE
            // removes it from the layout.
            if (controller.isLive() && controller.hasRadioStreams()) remoteViews.setViewVisibility(R.id.btn_listen, View.VISIBLE);
            else remoteViews.setViewVisibility(R.id.btn_listen, View.GONE);

            // The detail broadcast carries the series id, match id, title and theme flag.
            // buildLaunchIntent copies them onto the activity intent.
            Intent intentMatchDetail = new Intent(context, AppWidgetProviderMedium1.class);
            intentMatchDetail.setAction("match_detail");
            MatchController detailController = new MatchController(matchController.getMatches().get(matchIndex));
            intentMatchDetail.putExtra("seriesId", detailController.getSeriesIdString());
            intentMatchDetail.putExtra("matchId", detailController.getMatchIdString());
            intentMatchDetail.putExtra("name", detailController.getMatchTitle());
            intentMatchDetail.putExtra("hasTheme", detailController.hasSeriesTheme());
            PendingIntent pendingIntentMatchDetail = PendingIntent.getBroadcast(context, detailRequestCode, intentMatchDetail, PendingIntent.FLAG_UPDATE_CURRENT);
            // A tap anywhere on the foreground view opens the detail for the match shown.
            remoteViews.setOnClickPendingIntent(R.id.view_foreground, pendingIntentMatchDetail);
        } else {
            // Reached when the list is null or empty, or the index is past its end. Only the state
            // from the interim push, buttons and hidden layers, is sent again.
            OmLogger.debug("WidgetProviderMedium1", "The matchlist controller is null and entered else part" + remoteViews);

        }

        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * The id picks the slot: 1 home logo, 2 away logo, 3 series shield, anything else the news
     * thumbnail. The placeholder is set and pushed first. The real image then loads through
     * Volley's ImageLoader and replaces it only while these views are still the cached ones.
     */
    private static void loadTeamLogo(Context context, String imageUrl, final RemoteViews remoteViews, final int id) {

        if (id == 1)
            remoteViews.setImageViewResource(R.id.img_home_team_logo, R.drawable.shield_default);
        else if (id == 2)
            remoteViews.setImageViewResource(R.id.img_away_team_logo, R.drawable.shield_default);
        else if (id == 3)
            remoteViews.setImageViewResource(R.id.img_series_logo, R.drawable.shield_default);
        else
            remoteViews.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
        pushWidgetUpdate(context, remoteViews);

        String imgUrl = imageUrl;

        // Only the thumbnail slot asks the server for a sized image. It appends the pixel sizes of
        // 50 dp high and 80 dp wide as query parameters.
        if (id == 4)
            imgUrl += "?h=" + CommonUtils.dpToPx(CricketApp.getInstance(), 50.0F) + "&w=" + CommonUtils.dpToPx(CricketApp.getInstance(), 80.0F);


        // The emptiness check uses the argument as passed, so a null or empty URL keeps the
        // placeholder and no request is made.
        if (!TextUtils.isEmpty(imageUrl)) {
            CricketApp.getImageLoader().get(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call back immediately with no bitmap when the image is not cached
                    // yet. That call is skipped, and the later call carries the image. A load for
                    // views that a newer render has replaced is skipped too.
                    if (response.getBitmap() != null && remoteViews == cachedViews) {
                        Bitmap logoBitmap = response.getBitmap();

                        if (id == 1)
                            remoteViews.setImageViewBitmap(R.id.img_home_team_logo, logoBitmap);
                        else if (id == 2)
                            remoteViews.setImageViewBitmap(R.id.img_away_team_logo, logoBitmap);
                        else if (id == 3)
                            remoteViews.setImageViewBitmap(R.id.img_series_logo, logoBitmap);
                        else
                            remoteViews.setImageViewBitmap(R.id.img_news_thumbnail, logoBitmap);

                        // A second push is needed because RemoteViews changes reach the widget
                        // only through updateAppWidget.
                        pushWidgetUpdate(context, remoteViews);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // do nothing;
                }
            });
        }
    }

    /**
     * Pushes the given views to every instance of this widget without changing them.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName comp = new ComponentName(context, AppWidgetProviderMedium1.class);
        AppWidgetManager.getInstance(context).updateAppWidget(comp, remoteViews);
    }

    /**
     * Works on the shared cached views, so whatever earlier setters left on them is pushed as
     * well. The message is set only when showing; hiding leaves the old text under the invisible
     * layer.
     */
    private static void showError(Context context, boolean showError, String message) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderMedium1.class);
        RemoteViews remoteViews = getRemoteViews(context);

        if (showError) {
            remoteViews.setViewVisibility(R.id.layout_error, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_widget_error, message);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        } else {
            remoteViews.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }

    /**
     * Toggles the progress layer on the shared cached views and pushes them at once. INVISIBLE
     * keeps the space the layer takes up in the layout.
     */
    private static void showProgress(Context context, boolean showProgress) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderMedium1.class);
        RemoteViews remoteViews = getRemoteViews(context);

        if (showProgress) {
            remoteViews.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        } else {
            remoteViews.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }

    }

    /**
     * Renders one line of text into a bitmap as wide as the measured text and 0.72 of the pixel
     * text size tall, with the baseline on the bottom edge, so anything below the baseline falls
     * outside the bitmap. For example, 35 dp at density 2.0 gives 70 px text, a bitmap 50 px tall
     * and a baseline at y = 50. Being synchronized static, calls are serialised on the class.
     */
    public synchronized static Bitmap createTextBitmap2(
            Context context,
            String text,
            int foregroundColor,
            float textSp,
            String fontStyle) {

        int textSize = dipToPixels(context, textSp);
        Bitmap image = null;
        Paint textPaint = new Paint();
        // The typeface is loaded from assets on every call. The BitmapCache lookup in
        // renderCurrentMatch is what keeps this from running on each render.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), fontStyle);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(myFont);
        textPaint.setColor(foregroundColor);
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        image = Bitmap.createBitmap((int) (textWidth), (int) (textSize * 0.72), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(image);
        c.drawText(text, 0, (int) (textSize * 0.72), textPaint);
        return image;
    }

    /**
     * Converts dp to pixels for the current display and truncates the fraction. For example, 35 at
     * density 2.625 gives 91.875, returned as 91.
     */
    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, metrics);
    }

    /**
     * Starts the service with no action, which makes it load or reload the match list and render.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        context.startService(new Intent(context, UpdateServiceMedium1.class));
    }

    /**
     * The options-changed broadcast also reaches onReceive, which restarts the service, so this
     * override only logs.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        OmLogger.debug("WidgetProviderMedium1", "onAppWidgetOptionsChanged");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        OmLogger.debug("WidgetProviderMedium1", "onEnabled");
    }


    /**
     * Runs when the last instance of this widget is removed. The alarm is cancelled and the
     * service stopped, so no more reloads are scheduled.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        OmLogger.debug("WidgetProviderMedium1", "onDisabled");

        Intent updateServiceIntent = new Intent(context, UpdateServiceMedium1.class);
        // The cancel finds the alarm only because this intent matches the one renderCurrentMatch
        // scheduled: same service class, no action, request code 0.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateServiceIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        context.stopService(updateServiceIntent);
        super.onDisabled(context);
    }

    /**
     * super.onReceive runs first so the standard widget broadcasts reach onUpdate, onDisabled and
     * the other callbacks. The custom actions below are then matched by their strings.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (intent.getAction() != null && (intent.getAction().equals("REFRESH")
                || intent.getAction().equals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
            context.startService(new Intent(context, UpdateServiceMedium1.class));
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS")) {
            Intent nextPrevIntent = new Intent(context, UpdateServiceMedium1.class);
            nextPrevIntent.setAction(intent.getAction());
            context.startService(nextPrevIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT")) {
            Intent nextPrevIntent = new Intent(context, UpdateServiceMedium1.class);
            nextPrevIntent.setAction(intent.getAction());
            context.startService(nextPrevIntent);
        } else if (intent.getAction() != null && (intent.getAction().equals("VIEW_ALL")
                || intent.getAction().equals("LISTEN")
                || intent.getAction().equals("match_detail"))) {
            Intent buildIntent = buildLaunchIntent(intent, context);
            if (buildIntent != null) buildIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(buildIntent);
        }
    }

    /**
     * Targets MainActivity when it is already running and SplashActivity otherwise, with an
     * "action" extra that names the screen to open. Only match detail copies extras from the
     * tapped intent. onReceive calls this only for the three actions handled here.
     */
    private Intent buildLaunchIntent(Intent intent, Context context) {
        boolean isMainActivityRunning = CommonUtils.isActivityRunning(MainActivity.class);
        Intent intentToLaunch = new Intent(Intent.ACTION_MAIN);

        if (intent.getAction().equals("VIEW_ALL")) {
            if (isMainActivityRunning) {
                intentToLaunch.setClass(context, MainActivity.class);
                intentToLaunch.putExtra("action", "show_match_list");
            } else {
                intentToLaunch.setClass(context, SplashActivity.class);
                intentToLaunch.putExtra("action", "show_match_list");
            }
        } else if (intent.getAction().equals("LISTEN")) {
            if (isMainActivityRunning) {
                intentToLaunch.setClass(context, MainActivity.class);
                intentToLaunch.putExtra("action", "listen_radio");
            } else {
                intentToLaunch.setClass(context, SplashActivity.class);
                intentToLaunch.putExtra("action", "listen_radio");
            }
        } else if (intent.getAction().equals("match_detail")) {
            String seriesId = intent.getStringExtra("seriesId");
            String matchId = intent.getStringExtra("matchId");
            String matchName = intent.getStringExtra("name");
            boolean hasTheme = intent.getBooleanExtra("hasTheme", false);
            intentToLaunch.putExtra("seriesId", seriesId);
            intentToLaunch.putExtra("matchId", matchId);
            intentToLaunch.putExtra("name", matchName);
            intentToLaunch.putExtra("hasTheme", hasTheme);

            if (isMainActivityRunning) {
                intentToLaunch.setClass(context, MainActivity.class);
                intentToLaunch.putExtra("action", "match_detail");
            } else {
                intentToLaunch.setClass(context, SplashActivity.class);
                intentToLaunch.putExtra("action", "match_detail");
            }
        }
        return intentToLaunch;
    }
}
