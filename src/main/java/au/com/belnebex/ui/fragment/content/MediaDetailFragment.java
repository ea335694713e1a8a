/*
 * Runs the tablet news and video screen. The left container shows either a web page for an article
 * or a video player, and the right container shows an article or video list chosen through a radio
 * group. The launch arguments give the starting media type and item as JSON. setupViews builds
 * both list fragments once, makes this fragment their listener, and opens the list and left panel
 * for the starting type. Clicks and default selections from the lists come back through the
 * listener callbacks. These set articleItem, videoItem, mediaUrl and activeLeftPanel and then
 * replace the left panel. The player's control visibility and the screen orientation decide the
 * padding and whether the right container shows.
 */
package au.com.belnebex.ui.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.DeferredTask;
import au.com.belnebex.api.controller.media.MediaItem;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.api.model.Video;
import au.com.belnebex.social.SocialShareLauncher;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.MediaItemListener;
import au.com.belnebex.ui.listener.VideoCallback;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.NewsResponseHolder;
import au.com.belnebex.util.VideoResponseHolder;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class MediaDetailFragment extends ContentFragment implements
        RadioGroup.OnCheckedChangeListener, VideoCallback, MediaItemListener,
        VideoClickListener, VideoPlayerFragment.ControlsVisibilityListener, VideoPlayerFragment.FullScreenListener {

    private static final String TAG = "e";

    /**
     * These values serve for mediaType (which list is on the right) and for activeLeftPanel (what
     * the left shows), and are passed to the lists as "ActiveLeftPanel".
     */
    public static int VIDEO_TYPE = 1;
    public static int NEWS_TYPE = 0;

    /**
     * The article slug, handed to WebViewFragment as its "url" argument.
     */
    protected String mediaUrl;
    protected boolean hasNewsContent;
    protected boolean hasVideoContent;
    /**
     * Passed as KEY_AUTO_LOAD. It is cleared when the user switches to the videos tab, so a player
     * opened that way does not auto-load.
     */
    protected boolean autoPlay = true;
    /**
     * Tracks which list is on the right; selectTab rebuilds the list only when this value changes.
     */
    protected int mediaType = NEWS_TYPE;
    /**
     * Tracks what the left panel shows; onStart uses it to rebuild the web panel and to pick the
     * orientation.
     */
    private int activeLeftPanel = NEWS_TYPE;
    private int contentPadding;
    private String mediaJson;
    private RadioGroup radioGroup;
    private ArticleListFragment articleFragment;
    private VideoListFragment videoFragment;
    private WebViewFragment leftFragment;
    private ViewBuilder viewFinder;
    /**
     * When set, articles free the orientation to the sensor and videos lock it to sensor
     * landscape.
     */
    private boolean isFullWindow;
    /**
     * The player's last reported control visibility, used in onConfigurationChanged.
     */
    private boolean controlsVisible;
    private String matchId = "";
    private String seriesId = "";

    private Handler handler;
    private Runnable pendingResumeTask;

    private VideoItem videoItem;
    private NewsArticleItem articleItem;

    private SocialShareLauncher socialHelper;

    /**
     * Becomes true on the first showVideoPanel call and stays true; it is sent as "IsAutoPlay".
     */
    private boolean autoPlayEnabled = false;


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle args) {
        // Must run before setupViews, which reads the content flags, mediaType and mediaJson.
        readArguments();
        View contentView = inflater.inflate(R.layout.fragment_media_detail, null);
        viewFinder = new ViewBuilder(contentView);
        setupViews();
        // The handler is created after setupViews; setupTitle posts to it.
        handler = new Handler();
        return contentView;
    }

    /**
     * Disables and dims (alpha 0.5) the tab for any content type that is missing. It creates both
     * list fragments, wires this fragment as their listener, and opens the starting type.
     */
    private void setupViews() {
        contentPadding = (int) getResources().getDimension(R.dimen.tablet_video_outer_padding);
        radioGroup = viewFinder.child(R.id.radio_group).findView(RadioGroup.class);
        radioGroup.setOnCheckedChangeListener(this);

        viewFinder.child(R.id.btn_news).findView(RadioButton.class).setTextColor(CricketApp.getDataManager().getTabTextColors());
        viewFinder.child(R.id.btn_videos).findView(RadioButton.class).setTextColor(CricketApp.getDataManager().getTabTextColors());

        if (!hasNewsContent) {
            viewFinder.child(R.id.btn_news).getView().setEnabled(false);
            viewFinder.child(R.id.btn_news).getView().setAlpha(0.5f);
        }
        if (!hasVideoContent) {
            viewFinder.child(R.id.btn_videos).getView().setEnabled(false);
            viewFinder.child(R.id.btn_videos).getView().setAlpha(0.5f);
        }

        articleFragment = new ArticleListFragment();
        videoFragment = new VideoListFragment();
        articleFragment.setArticleListener(this);
        articleFragment.setPanelListener(this);
        videoFragment.setVideoClickListener(this);

        videoFragment.setDefaultVideoListener(this);

        // Empty bundles let the show methods clear and refill getArguments() in place, since
        // setArguments cannot be called again once a fragment is added.
        articleFragment.setArguments(new Bundle());
        videoFragment.setArguments(new Bundle());

        if (mediaType == NEWS_TYPE) {

            NewsArticle article = NewsArticleItem.fromJson(mediaJson);
            if (article != null) {
                activeLeftPanel = NEWS_TYPE;
                articleItem = new NewsArticleItem(article);
                mediaUrl = articleItem.getSlug();
            }
            // If the JSON yields no article, articleItem and mediaUrl stay unset until the list
            // supplies its default through onVideoSelected.
            showArticlePanel(false);

        } else if (mediaType == VIDEO_TYPE) {

            activeLeftPanel = VIDEO_TYPE;

            Video video = VideoItem.parseVideo(mediaJson);
            if (video != null) {
                videoItem = new VideoItem(video);
            }
            // This goes on to open the player with "isInitial" set to true.
            showVideoList(false);
        }
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        // Posting to the handler runs the toolbar change after the current UI work instead of
        // during setupTitle.
        handler.post(() -> setupToolbar());
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).setTabBarEnabled(false);
        getToolbar().setTitle(R.string.news_video_title);
        getToolbar().setHomeAsUpIndicator(R.drawable.caret_up);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 with RESULT_OK continues the Facebook share through socialHelper, when
        // one was begun.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && socialHelper != null) {
            socialHelper.shareOnFacebook(getActivity());
        }
    }


    protected void readArguments() {
        Bundle args = getArguments();
        // Clearing both holders makes the lists on this screen request fresh data rather than
        // reuse an earlier response.
        VideoResponseHolder.getInstance().clear();
        NewsResponseHolder.getInstance().clear();
        // A missing key gives 0, which is NEWS_TYPE.
        mediaType = args.getInt("MediaType");
        mediaJson = args.getString("MediaJsonModel");
        matchId = args.getString("matchId", "");
        seriesId = args.getString("seriesId", "");
        hasNewsContent = args.getBoolean("HasNewsContent", true);
        hasVideoContent = args.getBoolean("HasVideoContent", true);
        isFullWindow = args.getBoolean("isFullWindow", false);
    }

    /**
     * Needs viewFinder, so it can only be called after createContentView. Disabling the tab also
     * dims it to alpha 0.5; enabling restores alpha 1.0.
     */
    protected void setHasNewsContent(boolean flag) {
        hasNewsContent = flag;
        if (!hasNewsContent) {
            viewFinder.child(R.id.btn_news).getView().setEnabled(false);
            viewFinder.child(R.id.btn_news).getView().setAlpha(0.5f);
        } else {
            viewFinder.child(R.id.btn_news).getView().setEnabled(true);
            viewFinder.child(R.id.btn_news).getView().setAlpha(1.0f);
        }
    }

    /**
     * Loads mediaUrl into a new WebViewFragment in the left container under the
     * "leftMediaFragment" tag, on the back stack. When full window, it also frees the orientation
     * to the sensor.
     */
    protected void showLeftPanel() {

        if (isFullWindow && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        WebViewFragment fragment = (WebViewFragment) WebViewFragment.instantiate(
                getActivity(), WebViewFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("url", mediaUrl);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The old panel is removed in its own transaction, committed before this replace.
        removeLeftPanel();
        leftFragment = fragment;
        transaction.replace(R.id.left_container, fragment, "leftMediaFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Only a WebViewFragment under the tag has its web view released and is removed. A
     * VideoPlayerFragment is left for the next replace. leftFragment is cleared either way, and any
     * exception is logged and swallowed.
     */
    private void removeLeftPanel() {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (leftFragment != null && getFragmentManager().
                    findFragmentByTag("leftMediaFragment") instanceof WebViewFragment) {
                leftFragment.releaseWebView();
                transaction.remove(leftFragment);
            }
            transaction.commit();
            leftFragment = null;
        } catch (Exception e) {
            OmLogger.verbose(TAG, e.toString());
        }
    }

    /**
     * Refills the article list's arguments and shows that list. RefreshLeftPanel is !switchPanel,
     * so after a tab switch (true) the list does not push its fallback article and the left panel
     * is left as it is.
     */
    private void showArticlePanel(boolean switchPanel) {
        Bundle args = new Bundle();
        if (articleItem != null) {
            args.putString("MediaJsonModel",
                    articleItem.toJson());
        }
        args.putString("matchId", matchId);
        args.putString("seriesId", seriesId);
        args.putBoolean("RefreshLeftPanel", !switchPanel);
        args.putInt("ActiveLeftPanel", activeLeftPanel);
        articleFragment.getArguments().clear();
        articleFragment.getArguments().putAll(args);
        // Because mediaType already equals NEWS_TYPE here, the onCheckedChanged call this triggers
        // does not reopen the panel.
        radioGroup.check(R.id.btn_news);
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.right_content_container, articleFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        if (!switchPanel) {
            showLeftPanel();
        }
    }

    /**
     * Builds a fresh VideoPlayerFragment for videoItem and puts it in the left container under the
     * same tag. With no videoItem, the player gets empty arguments. "isInitial" carries
     * switchPanel: true from showVideoList and onVideoSelected, false from onVideoClick.
     */
    private void showVideoPanel(boolean switchPanel) {

        autoPlayEnabled = true;

        if (isFullWindow && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Reset because the new player has not yet reported its controls.
        controlsVisible = false;
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setControlsListener(this);
        fragment.setFullScreenListener(this);
        Bundle args = new Bundle();


        if (videoItem != null) {
            args.putBoolean(VideoPlayerFragment.KEY_AUTO_LOAD, autoPlay);

            args.putString(VideoPlayerFragment.KEY_MEDIA_TIME,
                    videoItem.getPublishDate());
            args.putString(VideoPlayerFragment.KEY_MEDIA_SUMMARY, videoItem.getSummary());
            if (!TextUtils.isEmpty(videoItem.getThumbnailUrl())) {
                args.putString(VideoPlayerFragment.KEY_MEDIA_THUMBNAIL,
                        videoItem.getThumbnailUrl());
            }

            args.putString("videoTitle", videoItem.getTitle());
            args.putString("videoUrl", videoItem.getVideoUrl());
            args.putString("videoId", videoItem.getVideoId());
            args.putInt("videoPremium", videoItem.getExclusivityCode());
            args.putBoolean("IsAutoPlay", autoPlayEnabled);
            args.putBoolean("isInitial", switchPanel);


        }
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();

        removeLeftPanel();
        transaction.replace(R.id.left_container, fragment, "leftMediaFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Refills the video list's arguments and shows it. Checking the tab afterwards is harmless,
     * since mediaType is already VIDEO_TYPE by then.
     */
    private void showVideoList(boolean switchPanel) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        Bundle args = new Bundle();
        if (videoItem != null) {
            args.putString("MediaJsonModel",
                    videoItem.toJson());
        }
        args.putBoolean("RefreshLeftPanel", !switchPanel);
        args.putInt("ActiveLeftPanel", activeLeftPanel);
        args.putString("matchId", matchId);
        args.putString("seriesId", seriesId);
        videoFragment.getArguments().clear();
        videoFragment.getArguments().putAll(args);
        transaction.replace(R.id.right_content_container, videoFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        radioGroup.check(R.id.btn_videos);
        // After a tab switch the current left panel is kept; only the first opening starts the
        // player.
        if (!switchPanel) {
            showVideoPanel(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectTab(checkedId);
    }

    /**
     * Padding is reset and the separator hidden on every call, even when the same tab is picked
     * again. For example, choosing videos while on news sets mediaType, clears autoPlay and
     * rebuilds the list.
     */
    protected void selectTab(int checkedId) {
        controlsVisible = false;
        viewFinder.getView().setPadding(contentPadding, contentPadding,
                contentPadding, contentPadding);
        viewFinder.child(R.id.separator).gone(true);
        switch (checkedId) {
            case R.id.btn_news:
                if (mediaType != NEWS_TYPE) {
                    mediaType = NEWS_TYPE;
                    showArticlePanel(true);
                }
                break;

            case R.id.btn_videos:
                if (mediaType != VIDEO_TYPE) {
                    mediaType = VIDEO_TYPE;
                    autoPlay = false;
                    showVideoList(true);
                }
                break;
        }
    }

    /**
     * The separator shows only in portrait. In landscape the right container is hidden, except
     * while a video's controls are visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        viewFinder.child(R.id.separator).gone(!portrait);
        if (controlsVisible && mediaType == VIDEO_TYPE && !portrait) {
            viewFinder.child(R.id.right_container).gone(false);
        } else {
            viewFinder.child(R.id.right_container).gone(!portrait);
        }
    }

    /**
     * Clicking a row in the article list reloads the left web panel with that article's slug.
     */
    @Override
    public void onMediaItemClick(NewsArticleItem article) {
        articleItem = article;
        mediaUrl = articleItem.getSlug();
        activeLeftPanel = NEWS_TYPE;
        showLeftPanel();
    }

    @Override
    public void onVideoClick(VideoItem item, View previewImage) {
        // The floating video is reset before a new player is placed on the left.
        CricketApp.getMediaManager().resetFloatingVideo();
        activeLeftPanel = VIDEO_TYPE;
        videoItem = item;
        showVideoPanel(false);

    }

    /**
     * Accepts the list's default item only when nothing of the current type has been chosen yet,
     * so it never replaces the user's pick.
     */
    @Override
    public void onVideoSelected(MediaItem item) {
        if (videoItem == null && mediaType == VIDEO_TYPE
                && item instanceof VideoItem) {
            videoItem = (VideoItem) item;
            showVideoPanel(true);
        } else if (articleItem == null && mediaType == NEWS_TYPE
                && item instanceof NewsArticleItem) {
            articleItem = (NewsArticleItem) item;
            mediaUrl = articleItem.getSlug();
            showLeftPanel();
        }
    }


    /**
     * With controls visible, the padding is removed and the right container and separator are
     * shown. When the controls are hidden, the padding returns, the separator hides, and the right
     * container stays only in portrait.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        controlsVisible = visible;
        if (controlsVisible) {
            viewFinder.getView().setPadding(0, 0, 0, 0);
            viewFinder.child(R.id.right_container).gone(false);
            viewFinder.child(R.id.separator).gone(false);
        } else {
            viewFinder.child(R.id.separator).gone(true);
            viewFinder.getView().setPadding(contentPadding, contentPadding,
                    contentPadding, contentPadding);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                viewFinder.child(R.id.right_container).gone(false);
            } else {
                viewFinder.child(R.id.right_container).gone(true);
            }
        }
    }

    @Override
    public void onStop() {

        // Releases and removes the web panel; onStart builds a new one when the news panel is
        // active.
        removeLeftPanel();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activeLeftPanel == NEWS_TYPE) {
            showLeftPanel();
            if (isFullWindow) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            if (isFullWindow) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    /**
     * Undoes setupToolbar by restoring the drawer icon on API 18 and later, resetting the toolbar
     * and re-enabling the tab bar.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getToolbar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        }
        ((MainActivity) getActivity()).resetToolbar();
        //enable the tabbar again.
        ((MainActivity) getActivity()).setTabBarEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The deferred task runs only when one is pending and the user is logged in; otherwise the
        // pending reference is dropped.
        if (pendingResumeTask != null && CricketApp.getAppState().isLoggedIn()) {
            DeferredTask.getInstance().runPendingTask();
        } else {
            this.pendingResumeTask = null;
        }
    }

    @Override
    public void onContextReady(Context context) {

    }

    /**
     * Any change, entering or leaving full screen, asks the video list to play its next video.
     */
    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        videoFragment.playNextVideo();
    }

    @Override
    public void onVideoDismissed() {

    }
}
