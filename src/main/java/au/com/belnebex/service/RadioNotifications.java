/*
 * Builds and removes the foreground notification for live radio playback, and opens the radio
 * screen. showNotification picks ticker text from the action, points three PendingIntents (tap,
 * stop, play/pause) at StreamingRadioService, fills a custom RemoteViews layout and puts the given
 * Service in the foreground under notification id 1. cancelNotification removes that same id. On
 * API 26 and above a low-importance channel is created before the notification is built.
 * launchRadioScreen picks its target activity by whether the main activity is already running.
 */
package au.com.belnebex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import au.com.belnebex.ui.RadioNotificationDummyActivity;
import au.com.belnebex.ui.SplashActivity;

import com.cricketnetwork.R;

public class RadioNotifications
{
    /**
     * Starts an activity carrying the given bundle plus an "action" extra of "show_radio". When
     * the main activity is running the dummy activity is the target, otherwise the splash
     * activity. If context or bundle is null, nothing is started.
     */
    public static void launchRadioScreen(Context context, Bundle bundle,
                                         boolean isMainActivityRunning)
    {
        Intent intent;

        if (isMainActivityRunning)
        {
            intent = new Intent(context, RadioNotificationDummyActivity.class);
        }
        else
        {
            intent = new Intent(context, SplashActivity.class);
        }

        if (context != null && bundle != null)
        {
            intent.putExtras(bundle);
            intent.putExtra("action", "show_radio");
            // Starting an activity from a context that is not an Activity, such as the service
            // that calls this, needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Only the playing and buffering actions get their own ticker; any other action string is
     * treated as paused. extras must not be null, since "RadioName" and "ContentText" are read
     * from it directly.
     */
    public static void showNotification(Context context, String action, Bundle extras) {
        String ticker;
        boolean isPaused = false;

        if (action.equals("au.com.belnebex.ACTION_SHOW_PLAYING_NOTIFICATION")) {
            ticker = context.getResources().getString(R.string.live_radio_notify_playing);
        } else if (action.equals("au.com.belnebex.ACTION_SHOW_BUFFERING_NOTIFICATION")) {
            ticker = context.getResources().getString(R.string.live_radio_notify_loading);
        } else {
            ticker = context.getResources().getString(R.string.live_radio_notify_paused);
            isPaused = true;
        }

        String title = extras.getString("RadioName");
        String contentText = extras.getString("ContentText");

        // Configure PendingIntent for launching radio screen
        Intent launchRadioScreenIntent = new Intent(context, StreamingRadioService.class);
        launchRadioScreenIntent.setAction("LaunchRadioScreen");

        // All three PendingIntents use request code 0. They stay separate because their intent
        // actions differ, so one does not replace another.
        PendingIntent radioScreenPendingIntent = PendingIntent.getService(context, 0,
                launchRadioScreenIntent, PendingIntent.FLAG_IMMUTABLE);

        // Configure PendingIntent for stopping radio player
        Intent stopPlaybackIntent = new Intent(context, StreamingRadioService.class);
        stopPlaybackIntent.setAction("RadioStop");

        PendingIntent stopPlaybackPendingIntent = PendingIntent.getService(context, 0,
                stopPlaybackIntent, PendingIntent.FLAG_IMMUTABLE);

        // Configure PendingIntent for ToggleState (play or pause)
        Intent playToggleIntent = new Intent(context, StreamingRadioService.class);
        playToggleIntent.setAction("RadioToggle");

        PendingIntent playTogglePendingIntent = PendingIntent.getService(context, 0,
                playToggleIntent, PendingIntent.FLAG_IMMUTABLE);

        // Configure custom RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_radio_notification);
        remoteViews.setTextViewText(R.id.txt_title, title);

        remoteViews.setTextViewText(R.id.txt_subtitle, contentText);
        remoteViews.setOnClickPendingIntent(R.id.btn_stop, stopPlaybackPendingIntent);

        // While buffering, a spinner takes the place of the play/pause button. Otherwise the
        // button toggles playback and shows the play icon when paused and the pause icon when
        // playing.
        if (action.equals("au.com.belnebex.ACTION_SHOW_BUFFERING_NOTIFICATION")) {
            remoteViews.setViewVisibility(R.id.spinner_buffering, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_play_pause, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.spinner_buffering, View.GONE);
            remoteViews.setViewVisibility(R.id.btn_play_pause, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, playTogglePendingIntent);
            remoteViews.setImageViewResource(R.id.btn_play_pause, isPaused ? R.drawable.btn_play : R.drawable.btn_pause);
        }

        String notificationChannelId = null;

        // Notification channels exist only from API 26. Below that, the channel id passed to the
        // builder stays null.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationChannelId = createChannel(context, "StreamingRadioService",
                    "Listen Background Radio");
        }

        Notification notification = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(ticker)
                .setContent(remoteViews)
                .setContentIntent(radioScreenPendingIntent)
                .build();

        // context must be a Service or this cast throws ClassCastException. The foreground id 1 is
        // the same id that cancelNotification removes.
        Service service = (Service) context;

        service.startForeground(1, notification);
    }

    /**
     * Cancels notification id 1, the one that showNotification posts through startForeground.
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(1);
    }

    /**
     * Registers a low-importance channel whose content is hidden on a secure lock screen. Creating
     * it again with the same id does not add a second channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createChannel(Context context, String channelId, String channelName)
    {
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(chan);

        return channelId;
    }
}
