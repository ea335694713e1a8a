/*
 * Media detail screen that reports its video visibility to an optional full-screen listener and
 * turns full screen off when detached. After a video is dismissed it shows news if the shared news
 * holder has articles, switches a news view to the videos tab when video content exists, or
 * otherwise loads a bundled no-media page. It leaves the title unchanged and never auto-plays.
 */
package au.com.belnebex.ui.fragment.content;

import com.cricketnetwork.R;

import au.com.belnebex.util.NewsResponseHolder;

public class MediaFragment extends MediaDetailFragment {

    private FullScreenListener fullScreenListener;

    @Override
    public void onDetach() {
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreen(false);
        }
        super.onDetach();
    }

    @Override
    public void onVideoDismissed() {
        super.onVideoDismissed();
        // News counts as present only when the holder has a response with a non-null, non-empty
        // article list.
        if (NewsResponseHolder.getInstance().hasResponse() && NewsResponseHolder.getInstance().getResponse().newsArticles != null
                && !NewsResponseHolder.getInstance().getResponse().newsArticles.isEmpty()) {
            setHasNewsContent(true);
        } else {
            setHasNewsContent(false);
            if (hasVideoContent && mediaType == NEWS_TYPE) {
                selectTab(R.id.btn_videos);
            } else {
                // Fallback page from the app's assets, loaded through the left panel.
                mediaUrl = "file:///android_asset/html/no_media.html";
                showLeftPanel();
            }
        }
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreen(isVisible);
        }
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Set after the parent reads its arguments, so any auto-play value they set is overridden.
        autoPlay = false;
    }

    public interface FullScreenListener {
        void onFullScreen(boolean full);
    }

}
