package au.com.belnebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.com.belnebex.ui.fragment.VideoDetailFragment;
import au.com.belnebex.util.VideoCategory;

/**
 * Plays a video above a carousel of its category (VideoDetailFragment); the toolbar follows the
 * title of the video playing.
 */
public class VideosDetailActivity extends ToolbarActivity implements VideoDetailFragment.OnVideoChangedListener {

    /**
     * id marks the video in the carousel; videoId, title, url and premium are what is played;
     * playListJson is the list auto-advance walks through.
     */
    public static void launch(Activity activity, String id, String videoId, String title, String url,
                              VideoCategory category, int premium, String playListJson) {
        Intent intent = new Intent(activity, VideosDetailActivity.class);
        // The keys VideoDetailFragment and its carousel read.
        intent.putExtra("videoSelectedId", id);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoTitle", title);
        intent.putExtra("videoUrl", url);
        intent.putExtra("video category", category.ordinal());
        intent.putExtra("videoPremium", premium);
        intent.putExtra("key_play_list_data", playListJson);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity keeps its restored fragment.
        VideoDetailFragment fragment = (VideoDetailFragment) getCurrentFragment();
        if (fragment == null) {
            fragment = new VideoDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment);
        }
        fragment.setOnVideoChangedListener(this);
        setToolbarTitle(getIntent().getStringExtra("videoTitle"));
        setLoadingVisible(false);
    }

    @Override
    public void onVideoChanged(String title) {
        setToolbarTitle(title);
    }
}
