package au.com.belnebex;

import android.view.View;
import android.view.ViewTreeObserver;

class GrowOnFirstLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final VideoPlayerActivity activity;
  final View thisLayout;
  
  GrowOnFirstLayoutListener(VideoPlayerActivity activity, View thisLayout) {
    this.activity = activity;
    this.thisLayout = thisLayout;
  }
  
  /**
   * Runs growFromOrigin once after the first layout pass, then unregisters so later layouts do not
   * repeat it.
   */
  public void onGlobalLayout()
  {
    VideoPlayerActivity.growFromOrigin(activity, thisLayout);
    thisLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
