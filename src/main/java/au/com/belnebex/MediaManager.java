/*
 * Runs one floating video player as a system overlay window through WindowManager, tracking in
 * viewState whether it is hidden, minimized and draggable, expanded to full screen, or laid over
 * an anchor view. initLayout must run first: the display methods return early until it sets
 * initialized. Lifecycle callbacks count created and resumed activities. Delayed checks remove the
 * overlay when the app leaves the foreground and re-add it on return, and a screen-off pause is
 * recorded in autoPlayState and undone later. State changes reach the SelectionListeners as
 * integer codes, and setting the player view asks StreamingRadioService to pause or resume radio.
 */
package au.com.belnebex;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import au.com.belnebex.service.StreamingRadioService;
import au.com.belnebex.ui.listener.SelectionListener;
import au.com.belnebex.ui.view.FloatingVideoPlayerView;
import au.com.belnebex.ui.view.VideoPlayerView;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.util.HashMap;

public class MediaManager {

    private static final String TAG = MediaManager.class.getSimpleName();

    /**
     * Delay before pauseCheck and resumeCheck read the counters. When moving between two
     * activities, one pauses (count 1 to 0) and the next resumes (0 to 1) within this window, so
     * the overlay is neither removed nor re-added.
     */
    private static final int resumeDelayMs = 1500;
    /**
     * Used initially and while expanded or anchored: touches outside the window reach the windows
     * behind it, and outside touches are reported to it.
     */
    private static final int floatingFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    /**
     * Snapshot taken when the screen goes off: PLAY means playback was running and was paused
     * here, PAUSE means it was already paused, and NONE means nothing is pending.
     */
    private MediaAutoPlayState autoPlayState = MediaAutoPlayState.NONE;

    private enum MediaAutoPlayState {
        NONE,
        PLAY,
        PAUSE;
    }

    private Handler handler;
    private Context context;
    private Activity currentActivity;
    private VideoPlayerView videoPlayerView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams closeButtonParams;
    private int videoWidth;
    private int videoHeight;
    private int closeButtonSize;
    private int statusBarHeight;
    private int bottomInset;
    private View anchorView;
    private ImageView closeButton;
    /**
     * Counts of created and resumed activities from the lifecycle callbacks. A resumed count of 0
     * after the delay means the app is in the background, and a created count of 0 triggers a full
     * reset.
     */
    private int createdActivityCount = 0;
    private int resumedActivityCount = 0;
    /**
     * Keyed by the id passed to setListener, so a second listener with the same id replaces the
     * first.
     */
    private HashMap<Integer, SelectionListener> listeners = new HashMap<>();
    /**
     * Centre of the circular reveal, set by showFloatingVideoAt and read when the view is first
     * laid out.
     */
    private Point touchPoint = new Point();
    /**
     * Flags for the minimized window and the close button; not being focusable lets key input keep
     * going to the activity underneath.
     */
    private int minimizedFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    private FloatingVideoPlayerView.MEDIA_VIEW viewState = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE;
    /**
     * -1 means no orientation lock from expand is in effect; lockOrientation stores the activity's
     * requested orientation here.
     */
    private int savedOrientation = -1;

    /**
     * Posted resumeDelayMs after each pause. It hides the overlay only if no activity has resumed
     * since, and hideFloatingView itself acts only when autoplay is allowed.
     */
    private Runnable pauseCheck = new Runnable() {
        @Override
        public void run() {
            if ((resumedActivityCount == 0) && (currentActivity != null)) {
                hideFloatingView();
            }
        }
    };


    /**
     * Posted after each resume; re-adds a detached overlay if an activity is still resumed when it
     * runs.
     */
    private Runnable resumeCheck = new Runnable() {
        @Override
        public void run() {
            if ((resumedActivityCount > 0) && (currentActivity != null)) {
                showFloatingView();
            }
        }
    };




    private boolean initialized;
    private boolean autoPlayAllowed;

    /**
     * The Handler binds to the constructing thread's Looper, so the manager must be created on a
     * thread that has one.
     */
    public MediaManager(Context context) {
        this.context = context;
        this.videoPlayerView = null;
        handler = new Handler();
        registerLifecycleCallbacks();
    }

    /**
     * Sends the RadioStop action to StreamingRadioService through startService; does nothing
     * without a context.
     */
    public void stopRadioService() {
        if (context != null) {
          Intent intent = new Intent(context, StreamingRadioService.class);
          intent.setAction("RadioStop");
          context.startService(intent);
        }
    }

    public void pauseVideo() {
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
    }

    /**
     * Removes the overlay only when autoplay is allowed and the view is attached, pausing first.
     * viewState, layoutParams and the player are kept, so showFloatingView can re-add it in the
     * same place.
     */
    public void hideFloatingView() {
        if (!initialized) {
            return;
        }
        if (autoPlayAllowed && (videoPlayerView != null) && (videoPlayerView.getParent() != null)) {
            if (isVideoPlaying()) {
                videoPlayerView.pause();
            }
            removeViewSafely(videoPlayerView);
        }
    }


    /**
     * Same as hideFloatingView, but force true removes the overlay even when autoplay is not
     * allowed.
     */
    public void hideFloatingViewForced(boolean force) {
        if (!initialized) {
            return;
        }
        if ((autoPlayAllowed ||  force) && (videoPlayerView != null) && (videoPlayerView.getParent() != null)) {
            if (isVideoPlaying()) {
                videoPlayerView.pause();
            }
            removeViewSafely(videoPlayerView);
        }
    }

    public void showFloatingView() {
        if (!initialized) {
            return;
        }
        // Only a detached view is re-added, using the last layoutParams, and playback resumes
        // right away.
        if ((videoPlayerView != null) && (videoPlayerView.getParent() == null)) {
            windowManager.addView(videoPlayerView, layoutParams);
            videoPlayerView.resumePlayback();
        }
    }

    private void requestAutoRadioPause() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("AutoRadioPause");
            context.startService(intent);
        }
    }

    private void requestAutoRadioResume() {
        if (context != null) {
            Intent intent = new Intent(context, StreamingRadioService.class);
            intent.setAction("AutoRadioResume");
            context.startService(intent);
        }
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    /**
     * A null view marks the overlay hidden and asks the radio service to resume; any other view
     * asks it to pause.
     */
    public void setVideoPlayerView(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;

        if (videoPlayerView == null) {
            viewState = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE;

            requestAutoRadioResume();
        } else {
            requestAutoRadioPause();
        }
    }

    public String getCurrentVideoId() {
        // Returns an empty string when there is no player or the overlay is hidden, which
        // onConfigurationChanged treats as nothing to open.
        return (videoPlayerView != null ) && (viewState != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE ) ? videoPlayerView.getVideoId() : "";
    }

    public boolean isVideoPlaying() {
        return ((videoPlayerView != null ) && (viewState != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE ) && videoPlayerView.isVideoPlaying());
    }

    public void initLayout() {

        // Large screens get the minimum frame dimensions scaled by 1.8, so a 160 px minimum width
        // becomes 288 px.
        float sizeScale = CommonUtils.isLargeScreen(context) ? 1.8f : 1.0f;

        videoWidth = (int)(context.getResources().getDimension(R.dimen.video_frame_min_width) * sizeScale);
        videoHeight = (int)(context.getResources().getDimension(R.dimen.video_frame_min_height) * sizeScale);

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // Android O and later take TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_PHONE.
        layoutParams = new WindowManager.LayoutParams(
                videoWidth,
                videoHeight,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                floatingFlags,
                PixelFormat.TRANSLUCENT);

        // With left/top gravity, layoutParams.x and y are offsets from the top-left corner, which
        // clampPosition, minimize and the drag code rely on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The circular style is chosen from Lollipop on, where ViewAnimationUtils circular reveal
        // exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.windowAnimations = R.style.Floating_Window;
        } else {
            layoutParams.windowAnimations = R.style.Floating_Window_Circular;
        }

        closeButtonSize = (int)(context.getResources().getDimension(R.dimen.video_frame_centre_close));
        statusBarHeight = (int)(context.getResources().getDimension(R.dimen.top_status_bar_height));
        // Bottom inset reserves the tab bar plus the status bar height; it is kept clear below the
        // window only in portrait.
        bottomInset = (int)(context.getResources().getDimension(R.dimen.bottom_tab_bar_height)) + statusBarHeight;

        closeButtonParams = new WindowManager.LayoutParams(
                closeButtonSize,
                closeButtonSize,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                minimizedFlags,
                PixelFormat.TRANSLUCENT);

        // Centred gravity with zero offsets puts the close button at screen centre, which is where
        // isOverCloseButton looks for it.
        closeButtonParams.gravity = Gravity.CENTER;

        handler = new Handler();

        initialized = true;
    }

    /**
     * Tears the overlay down completely; the player is released, so a new view must be supplied
     * through showFloatingVideo to play again.
     */
    public void resetFloatingVideo() {

        if (!initialized) {
            return;
        }

        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }

        anchorView = null;
        // Restores the minimized size at the top-left corner, so the next overlay starts from a
        // known position.
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        viewState = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE;

        if ((videoPlayerView != null) && (videoPlayerView.getParent() != null)) {
            // Full screen is exited here because unlockOrientation at the end runs after
            // releaseVideoPlayer has normally cleared the field, so it cannot do it.
            videoPlayerView.exitFullScreen();
            removeViewSafely(videoPlayerView);
        }

        if (videoPlayerView != null) {
            releaseVideoPlayer();
        }

        if ((closeButton != null) && (closeButton.getParent() != null)) {
            removeViewSafely(closeButton);
        }

        // Disallowing autoplay stops pauseCheck from removing a later overlay until autoplay is
        // allowed again.
        setAutoPlayAllowed(false);

        // Code 5 tells listeners the overlay was reset.
        notifyListeners(5, null);

        unlockOrientation();
    }

    /**
     * WindowManager.removeView throws when the view is not attached; the exception is logged at
     * verbose level and ignored.
     */
    private void removeViewSafely(View view) {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            OmLogger.verbose(TAG, e.toString());
        }
    }

    /**
     * If release throws, the field keeps the old view.
     */
    private void releaseVideoPlayer() {
        try {
            videoPlayerView.release();
            videoPlayerView = null;
        } catch (Exception e) {
            OmLogger.verbose(TAG, e.toString());
        }
    }

    /**
     * Stores the touch point as the reveal centre and shows with notify set, so any overlay
     * already showing is reset first.
     */
    public synchronized void showFloatingVideoAt(Context context, VideoPlayerView videoPlayerView, Point point) {

        touchPoint.set(point.x, point.y);

        showFloatingVideo(context, videoPlayerView, true);
    }

    private synchronized void showFloatingVideo(Context context, VideoPlayerView videoPlayerView, boolean notify) {

        if (!initialized) {
            return;
        }

        // The reset leaves viewState at NONE and the window at the top-left with the minimized
        // size, so the new overlay starts minimized there.
        if (notify) {
            resetFloatingVideo();
        }

        // Calls setVideoPlayerView on the manager returned by CricketApp.getMediaManager(); this
        // instance's field is then set directly below.
        CricketApp.getMediaManager().setVideoPlayerView(videoPlayerView);

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.img_video_close);
        closeButton.setLayoutParams(new ViewGroup.LayoutParams(closeButtonSize, closeButtonSize));
        closeButton.setScaleX(0.7f);
        closeButton.setScaleY(0.7f);

        if (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE) {
            viewState = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED;
        }

        this.videoPlayerView = videoPlayerView;

        // Registered before addView, so the reveal runs on the first layout after the window is
        // attached.
        revealOnLayout();

        windowManager.addView(this.videoPlayerView, layoutParams);

        // DOWN records the start position, MOVE makes the window follow the finger, and UP decides
        // between close, expand and hide.
        this.videoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            int startX, startY;
            float startRawX, startRawY;
            long downTime;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false at the end leaves every event to the view's own touch handling
                // as well.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Code 7 is sent on every release, before any action is taken.
                    notifyListeners(7, null);
                    if (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {
                        // Checks run in order: dropping on the close target resets, a swipe off a
                        // side edge resets, and a tap expands. Any other release leaves the window
                        // where it was dragged.
                        if (isOverCloseButton()) {
                            resetFloatingVideo();
                        } else if (isNearScreenEdge((int) Math.abs(event.getRawX() - startRawX),
                            (int) (System.currentTimeMillis() - downTime))) {
                            resetFloatingVideo();
                        } else if (isTinyDrag((int) Math.abs(event.getRawX() - startRawX),
                            (int) Math.abs(event.getRawY() - startRawY),
                            (int) (System.currentTimeMillis() - downTime))) {
                            expand();
                        }
                    } else if (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_ANCHORED) {
                        // An anchored overlay is hidden by a vertical drag of more than 20 px.
                        if (Math.abs(Math.abs(event.getRawY()) - Math.abs(startRawY)) > 20f) {
                            hideFloatingView();
                        }
                    }
                    // The close target is shown only during a drag, so it is removed on every
                    // release.
                    if ((closeButton != null) && (closeButton.getParent() != null)) {
                        removeViewSafely(closeButton);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The new position is the start position plus the finger's raw movement; a
                    // start x of 100 and a 50 px move right give x 150 before clamping.
                    layoutParams.x = (int) (startX + (event.getRawX() - startRawX));
                    layoutParams.y = (int) (startY + (event.getRawY() - startRawY));
                    clampPosition();
                    if (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {
                        // Code 0 is sent on each move event once the window is more than 10 px
                        // from where the drag started.
                        if ((Math.abs(startX - layoutParams.x) > 10) || (Math.abs(startY - layoutParams.y) > 10)) {
                          notifyListeners(0, null);
                        }
                        if ((closeButton != null) && (closeButton.getParent() == null)) {
                            windowManager.addView(closeButton, closeButtonParams);
                        }
                        // Applied on the next handler turn through layoutUpdater rather than
                        // directly.
                        handler.post(layoutUpdater);

                        boolean over = isOverCloseButton();

                        if (closeButton != null) {
                            // The close target grows to full size while the window is over it and
                            // returns to 70% otherwise.
                            if (over) {
                                closeButton.setScaleX(1.0f);
                                closeButton.setScaleY(1.0f);
                            } else {
                                closeButton.setScaleX(0.7f);
                                closeButton.setScaleY(0.7f);
                            }
                        }
                    }
                    break;
                }
                return false;
            }
        });

        notifyListeners(6, null);
    }

    /**
     * Keeps the window on screen. A 1080x1920 portrait display with a 300x170 window and
     * bottomInset 200 limits x to 0..780 and y to 0..1550.
     */
    private void clampPosition() {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        if (layoutParams.x > size.x - layoutParams.width) {
            layoutParams.x = size.x - layoutParams.width;
        }
        boolean isPortrait = size.x < size.y;
        int insets = isPortrait ?  bottomInset : 0;
        if (layoutParams.y > size.y - layoutParams.height - insets) {
            layoutParams.y = size.y - layoutParams.height - insets;
        }
    }

    /**
     * True when the window sits at exactly x 0 or at the right edge and the horizontal drag
     * exceeded a third of the video width, e.g. more than 100 px for a 300 px width.
     */
    private boolean isNearScreenEdge(int distance, int milliSeconds) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int threshold = videoWidth/3;
        boolean atLeftEdge = (layoutParams.x == 0) && (distance > threshold);
        boolean atRightEdge = (layoutParams.x + layoutParams.width == size.x) && (distance > threshold);
        return atLeftEdge || atRightEdge;
    }

    /**
     * A release counts as a tap when it comes within 200 ms and the horizontal plus vertical
     * movement stays under 10 px; moving 4 and 3 px in 150 ms qualifies.
     */
    private boolean isTinyDrag(int distanceX, int distanceY, int milliSeconds) {
        return (milliSeconds < 200) && (distanceX + distanceY) < 10;
    }

    /**
     * Compares the window centre with the screen centre, shifted by statusBarHeight, within half
     * the close button size on each axis. With a 1920 px tall screen, a 60 px status bar, a 120 px
     * button and a 170 px high window, y must lie between 756 and 874.
     */
    private boolean isOverCloseButton() {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int halfWidth = closeButtonSize >> 1;

        int centreX = layoutParams.x + (layoutParams.width >> 1);
        int centreY = layoutParams.y + (layoutParams.height >> 1);

        int diffX = Math.abs((size.x >> 1) - centreX);
        int diffY = Math.abs((size.y >> 1) - centreY - statusBarHeight);

        return (diffX < halfWidth) && (diffY < halfWidth);
    }

    /**
     * Only acts when not already expanded. It fills the whole display, switches to the
     * touch-passing flags, lets rotation follow the sensor through lockOrientation and sends code
     * 1.
     */
    public void expand() {

        if (!initialized) {
            return;
        }

        anchorView = null;
        if (viewState != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED) {
            viewState = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED;
            layoutParams.flags = floatingFlags;
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            updateBounds(0, 0, size.x, size.y);
            lockOrientation();
            notifyListeners(1, null);
        }
    }

    /**
     * Codes sent from this class are 0 drag started, 1 expanded, 2 minimized, 3 anchored, 5 reset,
     * 6 shown and 7 touch released; the value is null for each of them.
     */
    public void notifyListeners(int index, String value) {
        if (!listeners.isEmpty()) {
            for (SelectionListener listener : listeners.values()) {
                listener.onItemSelected(index, value);
            }
        }
    }

    private void lockOrientation() {

        if (!initialized) {
            return;
        }

        // With no current activity, or one that is finishing, nothing changes and savedOrientation
        // stays -1.
        if ((currentActivity != null) && (!currentActivity.isFinishing())) {
            savedOrientation = currentActivity.getRequestedOrientation();
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (videoPlayerView != null) {
                videoPlayerView.enterFullScreen();
            }
        }
    }

    private void unlockOrientation() {

        if (!initialized) {
            return;
        }

        // Runs only after a lock. The activity is set to landscape on large screens and portrait
        // otherwise rather than to the saved value, and savedOrientation returns to -1.
        if ((currentActivity != null) && (!currentActivity.isFinishing()) && (savedOrientation >= 0)) {
            savedOrientation = currentActivity.getRequestedOrientation();
            if (CommonUtils.isLargeScreen(context)) {
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            savedOrientation = -1;
            if (videoPlayerView != null) {
                videoPlayerView.exitFullScreen();
            }
        }
    }

    public boolean isExpanded() {
        return (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED);
    }

    public boolean isMinimized() {
        return (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED);
    }

    public boolean isAnchored() {
        return (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_ANCHORED);
    }

    public boolean isHidden() {
        return (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_NONE);
    }

    /**
     * Places the window at the bottom-right corner, above bottomInset in portrait; 1080x1920 with
     * a 300x170 window and bottomInset 200 gives x 780, y 1550. It also undoes the orientation
     * lock and sends code 2.
     */
    public void minimize() {

        if (!initialized) {
            return;
        }

        anchorView = null;
        if (viewState != FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED) {
            layoutParams.flags = minimizedFlags;
            viewState = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED;
            anchorView = null;
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            boolean isPortrait = size.x < size.y;
            int insets = isPortrait ? bottomInset : 0;
            updateBounds(size.x - videoWidth, size.y - videoHeight - insets, videoWidth, videoHeight);
            unlockOrientation();
            notifyListeners(2, null);
        }
    }

    /**
     * Covers the anchor's on-screen bounds, subtracting statusBarHeight from its screen y to get
     * the window y, and sends code 3; a null anchor changes nothing.
     */
    public void anchorTo(View anchor) {

        if (!initialized) {
            return;
        }

        this.anchorView = anchor;
        if (this.anchorView != null) {
            layoutParams.flags = floatingFlags;
            viewState = FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_ANCHORED;
            int width = anchor.getWidth();
            int height = anchor.getHeight();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            updateBounds(location[0], location[1] - statusBarHeight, width, height);
            notifyListeners(3, null);
        }
    }

    /**
     * Applies at once through layoutUpdater; when the view is not attached, the new bounds take
     * effect the next time it is added with layoutParams.
     */
    private void updateBounds(int x, int y, int width, int height) {
        if (!initialized) {
            return;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutUpdater.run();
    }

    private Runnable layoutUpdater = new Runnable() {
        @Override
        public void run() {
            // updateViewLayout throws for a view not attached to the window manager, hence the
            // parent check.
            if ((videoPlayerView != null) && (videoPlayerView.getParent() != null)) {
                windowManager.updateViewLayout(videoPlayerView, layoutParams);
            }
        }
    };

    private void registerLifecycleCallbacks() {
        CricketApp.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ++createdActivityCount;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // currentActivity is the most recently resumed activity; it is not cleared on
                // pause or destroy.
                currentActivity = activity;
                ++resumedActivityCount;

                // A pending screen-off snapshot is kept until the screen is back on, then resumed.
                updateAutoPlay(false);
                if (!isScreenOff()) {
                    resetAutoPlay(false);
                }

                handler.postDelayed(resumeCheck, resumeDelayMs);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                --resumedActivityCount;

                // A pause caused by the screen turning off records the snapshot and pauses a
                // playing video here.
                updateAutoPlay(false);

                handler.postDelayed(pauseCheck, resumeDelayMs);
             }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                --createdActivityCount;

                // When the last created activity is destroyed, the overlay is reset and the player
                // released.
                if (createdActivityCount == 0) {
                    resetFloatingVideo();
                }
            }
        });
    }

    /**
     * Resumes playback only when the snapshot is PLAY and the overlay is expanded or minimized,
     * then clears any non-NONE snapshot.
     */
    public void resetAutoPlay(boolean force) {
        if (!force && (autoPlayState == MediaAutoPlayState.NONE)) {
            return;
        }

        if (autoPlayState != MediaAutoPlayState.NONE) {
            if ((videoPlayerView != null) && ((viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED) || (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED)) && (autoPlayState == MediaAutoPlayState.PLAY)) {
                videoPlayerView.resumePlayback();
            }

            autoPlayState = MediaAutoPlayState.NONE;
        }
    }

    /**
     * Records a snapshot only when none is pending, unless force is set, and only while the screen
     * is off with the overlay expanded or minimized.
     */
    public void updateAutoPlay(boolean force) {

        if (!force && (autoPlayState != MediaAutoPlayState.NONE)) {
            return;
        }

        if (isScreenOff()) {
            if ((videoPlayerView != null) && ((viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED) || (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_MINIMIZED))) {
                if (videoPlayerView.isVideoPlaying()) {
                    autoPlayState = MediaAutoPlayState.PLAY;
                    videoPlayerView.pause();
                } else {
                    autoPlayState = MediaAutoPlayState.PAUSE;
                }
            }
        }
    }

    private boolean isScreenOff() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // isInteractive exists from API 20; earlier versions use isScreenOn.
        return  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) ? !powerManager.isInteractive() : !powerManager.isScreenOn() ;
    }

    public void onConfigurationChanged(Configuration newConfig) {

        if (!initialized) {
            return;
        }
        // After rotation the expanded window is refit to the new display size, e.g. 1080x1920
        // becoming 1920x1080, and VideoPlayerActivity is started when there is a current video id.
        if (viewState == FloatingVideoPlayerView.MEDIA_VIEW.MEDIA_VIEW_EXPANDED) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            updateBounds(0, 0, size.x, size.y);
            String videoId = getCurrentVideoId();
            if ((context != null) && (!TextUtils.isEmpty(videoId))) {
                VideoPlayerActivity.start(context, videoId);
            }
        }
    }

    public void setListener(SelectionListener listener, int id) {
        if (listener == null) {
            listeners.remove(id);
        } else {
            listeners.put(id, listener);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAutoPlayAllowed() {
        return autoPlayAllowed;
    }

    public void setAutoPlayAllowed(boolean autoPlayAllowed) {
        this.autoPlayAllowed = autoPlayAllowed;
    }

    public void revealOnLayout() {
      // Before Lollipop nothing is done and the view appears without a reveal.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (videoPlayerView == null) {
            return;
        }
        // Kept invisible until its first layout, so the reveal starts from nothing.
        videoPlayerView.setVisibility(View.INVISIBLE);
        final ViewTreeObserver observer = videoPlayerView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    revealVideo();
                    // Removed after the first call, so later layouts do not reveal again.
                    videoPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
      }
    }

    private void revealVideo() {

        if (videoPlayerView == null) {
            return;
        }

        // The reveal grows from the touch point to the larger side as radius, e.g. 300 for a
        // 300x170 view, over 800 ms.
        float radius = (float) Math.max(videoPlayerView.getWidth(), videoPlayerView.getHeight());
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(videoPlayerView, touchPoint.x, touchPoint.y, 0, radius);
        }
        if (anim != null) {
            anim.setDuration(800);
        }
        videoPlayerView.setVisibility(View.VISIBLE);
        if (anim != null) {
            anim.start();
        }
    }

    /**
     * Forwards back to the last resumed activity, if any.
     */
    public void handleBackPress() {
        if (currentActivity != null) {
          currentActivity.onBackPressed();
        }
    }
}
