/*
 * On the au.com.belnebex.VIDEO_STOP broadcast, starts RadioNotificationDummyActivity in a new
 * task, which a receiver's non-activity context requires. It then stores the intent's message
 * extra through CricketApp.setVideoStopMessage; any other action is ignored.
 */
package au.com.belnebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.belnebex.ui.RadioNotificationDummyActivity;
import com.bralevik.common.util.OmLogger;

public class VideoPlayerStateReceiver extends BroadcastReceiver {
  public VideoPlayerStateReceiver() {}

  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().contentEquals("au.com.belnebex.VIDEO_STOP")) {
      OmLogger.debug("TAG", "CONCU FromBraodCaster");
      Intent activityIntent = new Intent(context, RadioNotificationDummyActivity.class);
      activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(activityIntent);
      CricketApp.setVideoStopMessage(intent.getStringExtra("message"));
    }
  }
}
