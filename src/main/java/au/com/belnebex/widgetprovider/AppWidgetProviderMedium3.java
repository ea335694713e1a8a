/*
 * Drives a home-screen news widget that shows one headline at a time, with previous and next
 * arrows, a refresh button and a tap that opens the item in the app. Taps arrive as broadcasts in
 * onReceive, which passes refresh and arrow actions on to UpdateServiceMedium3 through
 * startService and opens an activity directly for a headline tap. The service creates a
 * NewsController on first start; its success callback, loadCurrentNews, restores the saved
 * position, draws the item and then replays any action that arrived during that first load. The
 * position, arrow flags, current RemoteViews and last thumbnail URL are static fields shared by
 * provider and service, and the position is also kept in SharedPreferences so it outlives the
 * process.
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
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsController;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.ViewUtils;
import au.com.belnebex.util.CommonUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cricketnetwork.R;

/**
 * Widget provider whose click targets all broadcast back to this same class, so every user action
 * passes through onReceive first.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderMedium3 extends BaseWidgetProvider {

    /**
     * Every helper mutates this single instance until updateViews starts a fresh one. Each
     * updateAppWidget call therefore resends all settings made since then, not only the latest
     * change.
     */
    private static RemoteViews cachedViews;
    /**
     * Zero-based position in the controller's item list, shared with the service and written to
     * SharedPreferences on every redraw.
     */
    private static int currentNewsIndex;
    /**
     * Arrow flags kept by the navigation methods; updateViews reads them to grey out an arrow and
     * drop its click target.
     */
    private static boolean atFirstNews;
    private static boolean atLastNews;
    /**
     * Sized URL of the thumbnail most recently requested, used to discard images that arrive for
     * an item no longer on screen.
     */
    private static String latestThumbnailUrl;

    /**
     * Creates the views lazily and hands back the same instance until updateViews clears the
     * field, so every helper writes into one shared object.
     */
    private static RemoteViews getRemoteViews(Context context) {
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium3);
        }
        return cachedViews;
    }

    /**
     * Sets the refresh and both arrow targets and pushes the views to every instance of this
     * widget at once, since the update goes by ComponentName rather than by widget id.
     */
    private static void bindClickIntents(Context context) {
        RemoteViews remoteViews = getRemoteViews(context);
        
        // refresh button
        Intent refreshIntent = new Intent(context, AppWidgetProviderMedium3.class);
        refreshIntent.setAction("REFRESH");
        // All targets use request code 0, but their different actions make them separate
        // PendingIntents. FLAG_UPDATE_CURRENT only replaces extras on an existing match.
        remoteViews.setOnClickPendingIntent(R.id.img_refresh_widget, PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // previous news
        Intent prevNews = new Intent(context, AppWidgetProviderMedium3.class);
        prevNews.setAction("PREVIOUS_NEWS");
        remoteViews.setOnClickPendingIntent(R.id.img_left_arrow_news, PendingIntent.getBroadcast(context, 0, prevNews, PendingIntent.FLAG_UPDATE_CURRENT));

        // next news
        Intent nextNews = new Intent(context, AppWidgetProviderMedium3.class);
        nextNews.setAction("NEXT_NEWS");
        remoteViews.setOnClickPendingIntent(R.id.img_right_arrow_news, PendingIntent.getBroadcast(context, 0, nextNews, PendingIntent.FLAG_UPDATE_CURRENT));

        ComponentName componentName = new ComponentName(context, AppWidgetProviderMedium3.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every system update routes to the service, which either starts the first load or
        // refreshes the existing controller.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        context.startService(new Intent(context, UpdateServiceMedium3.class));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Cancels any alarm registered with a matching service PendingIntent, meaning the same
        // intent target and request code 0.
        PendingIntent pintent = PendingIntent.getService(context, 0, new Intent(context, UpdateServiceMedium3.class), 0);
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        
        // REFRESH and an options change both start the service with no action. Its null action
        // later becomes the string "null", which handleAction treats as a refresh.
        if (intent.getAction() != null && 
            (intent.getAction().equals("REFRESH") || 
             intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
            context.startService(new Intent(context, UpdateServiceMedium3.class));
        } else if (intent.getAction() != null &&
                   intent.getAction().equals("PREVIOUS_NEWS")) {
            // The action is copied onto the service intent so that onStartCommand can tell
            // previous from next.
            Intent serviceIntent = new Intent(context, UpdateServiceMedium3.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null &&
                   intent.getAction().equals("NEXT_NEWS")) {
            Intent serviceIntent = new Intent(context, UpdateServiceMedium3.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("news_detail")) {
            // FLAG_ACTIVITY_NEW_TASK is needed because a broadcast receiver's context has no task
            // of its own to start an activity in.
            Intent detailIntent = buildNewsDetailIntent(intent, context);
            if (detailIntent != null) {
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(detailIntent);
        }
    }

    /**
     * Copies the five item extras put on the headline click by updateViews onto a launch intent.
     * It targets MainActivity when that activity is running and SplashActivity otherwise, and
     * repeats the action under the "action" extra in both cases.
     */
    private Intent buildNewsDetailIntent(Intent intent, Context context) {
        boolean isRunning = CommonUtils.isActivityRunning(MainActivity.class);
        Intent i = new Intent(Intent.ACTION_MAIN);
        if (intent.getAction().equals("news_detail")) {
            String id = intent.getStringExtra("id");
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("newsUrl");
            String imgUrl = intent.getStringExtra("imgUrl");
            String datetime = intent.getStringExtra("time");
            i.setAction("news_detail");
            i.putExtra("id", id);
            i.putExtra("newsUrl", url);
            i.putExtra("title", title);
            i.putExtra("imgUrl", imgUrl);
            i.putExtra("time", datetime);
            if (isRunning) {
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
     * INVISIBLE rather than GONE keeps the overlay's space in the layout, so the headline does not
     * shift when loading ends.
     */
    private static void setLoadingState(Context context, boolean isLoading) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderMedium3.class);
        RemoteViews updateViews = getRemoteViews(context);
        if(isLoading){
            updateViews.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            manager.updateAppWidget(thisWidget, updateViews);
        } else {
            updateViews.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            manager.updateAppWidget(thisWidget, updateViews);
        }
    }

    /**
     * A true isError shows the error text and hides the thumbnail. A false value hides the error
     * and shows the thumbnail again.
     */
    private static void setErrorState(Context context, boolean isError, String error) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderMedium3.class);
        RemoteViews updateViews = getRemoteViews(context);
        if(isError){
            updateViews.setViewVisibility(R.id.layout_error, View.VISIBLE);
            updateViews.setTextViewText(R.id.tv_widget_error, error);
            updateViews.setViewVisibility(R.id.img_news_thumbnail, View.INVISIBLE); //reset inner elements
            manager.updateAppWidget(thisWidget, updateViews);
        } else {
            updateViews.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            updateViews.setViewVisibility(R.id.img_news_thumbnail, View.VISIBLE);
            manager.updateAppWidget(thisWidget, updateViews);
        }
    }

    /**
     * Started-only service that owns the NewsController. Its instance fields keep the first-load
     * state between start commands for as long as the service object lives.
     */
    public static class UpdateServiceMedium3 extends Service {
        private NewsController newsController;
        /**
         * True from the first start until loadCurrentNews or onLoadError runs. While it is true,
         * new actions are queued rather than handled.
         */
        private boolean initialLoadPending = false;
        /**
         * Only the latest queued action is kept. For example, NEXT then PREVIOUS during the first
         * load replays just PREVIOUS.
         */
        private String pendingAction = null;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Click targets are rebound on every start, so the arrows and refresh stay wired even
            // before any data arrives.
            bindClickIntents(this);

            if (newsController != null && initialLoadPending) {
                // The first load is still running. The latest action is kept and replayed from
                // loadCurrentNews.
                if (intent.getAction() != null) pendingAction = intent.getAction();
                return START_NOT_STICKY;
            }

            if (newsController != null) {
                handleAction("" + intent.getAction());
                return START_NOT_STICKY;
            }

            // No controller yet -> defer action until after initial load
            initialLoadPending = true;
            // This may be null. loadCurrentNews then replays "null", which reaches the refresh
            // branch of handleAction.
            pendingAction = intent.getAction();
            refreshWidget();
            return START_NOT_STICKY;
        }

        /**
         * Any action other than the two arrow actions counts as a refresh. It is skipped while the
         * first load is pending, so a second request is not started on top of it.
         */
        private void handleAction(String action) {
            if (action.equals("NEXT_NEWS")) {
                showNextNews(this);
            } else if (action.equals("PREVIOUS_NEWS")) {
                showPreviousNews(this);
            } else {
                if (!initialLoadPending) {
                    refreshWidget();
                }
            }
            pendingAction = null;
        }

        /**
         * Shows the spinner and clears any old error before the load starts. The result is drawn
         * later by the controller's callback, not by this method.
         */
        private void refreshWidget() {
            AppWidgetProviderMedium3.setLoadingState(this, true);
            AppWidgetProviderMedium3.setErrorState(this, false, "");
            RemoteViews views = initAndGetViews(this);
            ComponentName thisWidget = new ComponentName(this, AppWidgetProviderMedium3.class);
            AppWidgetManager.getInstance(this).updateAppWidget(thisWidget, views);
        }

        private void showPreviousNews(Context context) {
            if (newsController != null) {
                // At index 0 nothing changes, but the item is still redrawn. Going from index 1 to
                // 0 sets atFirstNews and clears atLastNews.
                if (currentNewsIndex >= 1 ){
                    currentNewsIndex--;  // reduce position
                    atLastNews = false;
                    if (currentNewsIndex == 0) {
                        atFirstNews = true;
                    }
                }
                updateViews(context);
            }
        }

        private void showNextNews(Context context) {
            if (newsController != null) {
                // With 10 items, index 8 becomes 9 and atLastNews is set. With an empty list, size
                // - 1 is -1, so the index never moves.
                if (currentNewsIndex < newsController.getAdapter().getItems().size() -1 ){
                    currentNewsIndex++;  // increase position
                    atFirstNews = false;
                    if(currentNewsIndex == newsController.getAdapter().getItems().size() -1) {
                        atLastNews = true;
                    }
                }
                updateViews(context);
            }
        }

        /**
         * The first call clears the shared response holder and calls load. Later calls reuse the
         * controller through refresh. The returned views are the shared instance, not yet filled
         * with news.
         */
        public RemoteViews initAndGetViews(Context context) {
            RemoteViews updateViews = getRemoteViews(context);
            if(newsController ==  null){
                NewsResponseHolder.getInstance().clear();
                // Success calls loadCurrentNews, failure calls onLoadError, and the completion
                // callback does nothing.
                newsController = new NewsController(this, this::loadCurrentNews, this::onLoadError, UpdateServiceMedium3::onLoadComplete);
                newsController.load(this);
            }else newsController.refresh();
            return updateViews;
        }

        private void loadCurrentNews() {
            if (newsController == null) {
                AppWidgetProviderMedium3.setLoadingState(this, false);
                return;
            }

            // A stored value of -1 means no position has been saved yet. In that case 0 is written
            // and the static index is left as it is.
            int saved = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)
                    .getInt("currentNewsIndexMedium3", -1);
            if(saved ==-1){
                SharedPreferences settings = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("currentNewsIndexMedium3", 0);
                editor.apply();
            }else{
                // A saved index can be past the end of a newly loaded, shorter list. With a saved
                // 12 and 10 items, updateViews skips the headline block and draws only the click
                // targets.
                currentNewsIndex = saved;
            }
            // update views with current state
            updateViews(this);

            // hide loading and error
            AppWidgetProviderMedium3.setLoadingState(this, false);
            AppWidgetProviderMedium3.setErrorState(this, false, "");

            // Run pending action after initial load
            if (initialLoadPending) {
                // The flag is cleared before the replay, so the refresh branch of handleAction is
                // allowed to run.
                initialLoadPending = false;
                handleAction("" + pendingAction);
            }
        }

        /**
         * Clearing the pending flag lets later starts act at once through handleAction. The error
         * text comes straight from the controller's error.
         */
        private void onLoadError(ControllerError error) {
            initialLoadPending = false;
            AppWidgetProviderMedium3.setLoadingState(this, false);
            AppWidgetProviderMedium3.setErrorState(this, true, error.getMessage());
        }

        private static void onLoadComplete(){
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        private void updateViews(Context context) {
            // Each redraw starts from fresh views so actions and bitmaps do not pile up; the click
            // targets are set on them again.
            cachedViews = null;
            // bindClickIntents already creates the new views and pushes them once, before the
            // index is saved and the content is filled in.
            bindClickIntents(context);
            RemoteViews updateViews = getRemoteViews(context);
            ComponentName thisWidget = new ComponentName(context, AppWidgetProviderMedium3.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Saves the position on every redraw, including those where the index did not move.
            SharedPreferences settings = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("currentNewsIndexMedium3", currentNewsIndex);
            editor.apply();

            // news headline
            if (newsController.getAdapter().getItems() != null && newsController.getAdapter().getItems().size() > 0 && currentNewsIndex < newsController.getAdapter().getItems().size()) {
                updateViews.setTextViewText(R.id.tv_news_summary, newsController.getAdapter().getItems().get(currentNewsIndex).getTitle());

                String datetime = newsController.getAdapter().getItems().get(currentNewsIndex).getPublishDate();
                long diffHours = CommonUtils.getHoursAgo(datetime);
                // The time label is shown only for items under four hours old. An item 3 hours old
                // shows its relative time; one 5 hours old hides the label but keeps its space.
                if(diffHours < 4){
                    updateViews.setViewVisibility(R.id.tv_news_time, View.VISIBLE);
                    updateViews.setTextViewText(R.id.tv_news_time, CommonUtils.getRelativeTime(datetime));
                }else updateViews.setViewVisibility(R.id.tv_news_time, View.INVISIBLE);

                // disable right arrow if last news
                if(atLastNews){
                    updateViews.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget_disabled);
                    // A null PendingIntent removes the click target, so the greyed arrow does
                    // nothing when tapped.
                    updateViews.setOnClickPendingIntent(R.id.img_right_arrow_news, null);
                }else{
                    updateViews.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget);
                    Intent nextNews = new Intent(context, AppWidgetProviderMedium3.class);
                    nextNews.setAction("NEXT_NEWS");
                    updateViews.setOnClickPendingIntent(R.id.img_right_arrow_news, PendingIntent.getBroadcast(context, 0, nextNews, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                // disable left arrow if first news
                if(atFirstNews){
                    updateViews.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget_disabled);
                    updateViews.setOnClickPendingIntent(R.id.img_left_arrow_news, null);
                }else{
                    updateViews.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget);
                    Intent prevNews = new Intent(context, AppWidgetProviderMedium3.class);
                    prevNews.setAction("PREVIOUS_NEWS");
                    updateViews.setOnClickPendingIntent(R.id.img_left_arrow_news, PendingIntent.getBroadcast(context,  0, prevNews, PendingIntent.FLAG_UPDATE_CURRENT));

                }

                // attach click listener
                if(newsController.getAdapter().getItems() !=  null){
                    MediaItem newsItem  = newsController.getAdapter().getItems().get(currentNewsIndex);
                    Intent newsIntent = new Intent(context, AppWidgetProviderMedium3.class);
                    newsIntent.setAction("news_detail");
                    newsIntent.putExtra("id", newsItem.getId());
                    // The slug is sent under the "newsUrl" key, which buildNewsDetailIntent copies
                    // through unchanged.
                    newsIntent.putExtra("newsUrl", newsItem.getSlug());
                    newsIntent.putExtra("title", newsItem.getTitle());
                    newsIntent.putExtra("imgUrl", newsItem.getImageUrl());
                    newsIntent.putExtra("time", newsItem.getPublishDate());
                    // FLAG_UPDATE_CURRENT swaps in the newly shown item's extras, because extras
                    // do not count when PendingIntents are matched.
                    updateViews.setOnClickPendingIntent(R.id.view_foreground_news, PendingIntent.getBroadcast(context,  0, newsIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }

                // load news thumbnail
                loadThumbnail(context, newsController.getAdapter().getItems().get(currentNewsIndex).getImageUrl(), updateViews, 4);

            }

            // This push sends the filled views. The thumbnail bitmap, if any, comes later in its
            // own update.
            appWidgetManager.updateAppWidget(thisWidget, updateViews);
        }
    }

    /**
     * Type 4 first shows a grey placeholder and asks for the image sized to 50 by 80 dp in pixels.
     * Types 1 to 3 load into the other image views with the URL unchanged.
     */
    private static void loadThumbnail(Context context, String url, RemoteViews updateViews, int type) {
        String thumbnail = url;
        if(type == 4){
            updateViews.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
            pushWidgetUpdate(context, updateViews);
            thumbnail = url + "?h=" + CommonUtils.dpToPx(CricketApp.getInstance(), 50.0F) + "&w=" + CommonUtils.dpToPx(CricketApp.getInstance(), 80.0F);
            // Recorded before the request so the response handler can compare against it. If the
            // user moves on, a newer URL replaces it.
            latestThumbnailUrl = thumbnail;
        }
        // An empty URL leaves the grey placeholder in place and makes no request. Load errors are
        // ignored, with the same result.
        if (!TextUtils.isEmpty(url)){
            CricketApp.getImageLoader().get(thumbnail, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    // Volley's ImageLoader may first call onResponse with a null bitmap while the
                    // request is still in flight, so only a real bitmap is applied.
                    if(imageContainer.getBitmap() != null){
                        // A thumbnail for an item no longer shown, or for views that a newer
                        // redraw replaced, is ignored.
                        if (type == 4 && (!TextUtils.equals(imageContainer.getRequestUrl(), latestThumbnailUrl) || updateViews != cachedViews)) return;
                        Bitmap b = imageContainer.getBitmap();
                        if (type == 1) updateViews.setImageViewBitmap(R.id.img_home_team_logo, b);
                        else if (type == 2) updateViews.setImageViewBitmap(R.id.img_away_team_logo, b);
                        else if (type == 3) updateViews.setImageViewBitmap(R.id.img_series_logo, b);
                        else updateViews.setImageViewBitmap(R.id.img_news_thumbnail, b);
                        pushWidgetUpdate(context, updateViews);
                    }
                }
            });
        }
    }

    /**
     * Updates every instance of this widget with the given views, used for the placeholder and for
     * each bitmap that arrives.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews updateViews) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderMedium3.class);
        manager.updateAppWidget(thisWidget, updateViews);
    }

}
