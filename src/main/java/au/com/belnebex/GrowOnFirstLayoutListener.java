package au.com.belnebex;

import android.view.View;
import android.view.ViewTreeObserver;

class VideoPlayerActivity$1
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final VideoPlayerActivity val$activity;
  final View val$thisLayout;
  
  VideoPlayerActivity$1(VideoPlayerActivity activity, View thisLayout) {
    val$activity = activity;
    val$thisLayout = thisLayout;
  }
  
  /**
   * Runs access$6900 once after the first layout pass, then unregisters so later layouts do not
   * repeat it.
   */
  public void onGlobalLayout()
  {
    VideoPlayerActivity.access$6900(val$activity, val$thisLayout);
    val$thisLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
