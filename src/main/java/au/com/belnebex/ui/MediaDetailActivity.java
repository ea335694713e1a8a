/*
 * Builds the launch intents for a news or video detail screen and hosts one MediaDetailFragment
 * that takes those intent extras as its arguments. The static starters serialize the media item to
 * JSON, replace missing match and series ids with empty strings and set the two content flags. A
 * news item may instead be handed to CommonUtils.tryOpenOnNexus. Premium video sends logged-out
 * users to SocialConnectActivity. onCreate passes the whole extras bundle to the fragment, and the
 * back, destroy and margin overrides shape how the full-window screen behaves.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.media.NewsArticleItem;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.fragment.content.MediaDetailFragment;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.ViewUtils;

import com.cricketnetwork.R;

public class MediaDetailActivity extends ToolbarActivity {

    /**
     * Convenience entry with no match or series context: both ids become empty strings and both
     * content flags are true.
     */
    public static void openNewsMedia(Context context,NewsArticleItem item){
        startNewsMedia(context, item, null, null, true, true );
    }

    public static void openVideoMedia(Context context,VideoItem item){
       startVideoMedia(context, item, null, null, true, true);
    }

    public static void startNewsMedia(Context context,
                                      NewsArticleItem item,
                                      String matchId,
                                      String seriesId,
                                      boolean hasNews,
                                      boolean hasVideos){

        Intent i = new Intent(context, MediaDetailActivity.class);
        String mediaJsonStr = "";
        // A null item, or a toJson result that is null or empty, leaves the "MediaJsonModel" extra
        // as an empty string, so the fragment never receives a null value for it.
        if(item != null){
            mediaJsonStr = item.toJson();
            if(TextUtils.isEmpty(mediaJsonStr)){
                mediaJsonStr = "";
            }
        }

        i.putExtra("HasNewsContent", hasNews);
        i.putExtra("HasVideoContent", hasVideos);
        i.putExtra("MediaJsonModel", mediaJsonStr);
        i.putExtra("MediaType", MediaDetailFragment.NEWS_TYPE);
        String seriesIdStr = seriesId != null ? seriesId : "";
        i.putExtra("matchId", matchId != null ? matchId : "");
        i.putExtra("seriesId", seriesIdStr);
        i.putExtra("isFullWindow", true);

        // A null item opens the detail screen directly; otherwise tryOpenOnNexus gets the item's
        // slug first, and the activity starts only when that call returns false.
        if(item == null || !CommonUtils.tryOpenOnNexus(context, item.getSlug())){
            context.startActivity(i);
        }
    }

    public static void startVideoMedia(Context context,
                                      VideoItem item,
                                      String matchId,
                                      String seriesId,
                                      boolean hasNews,
                                      boolean hasVideos){

        String mediaJsonStr = "";
        if(item != null){
            mediaJsonStr = item.toJson();
            if(TextUtils.isEmpty(mediaJsonStr)){
                mediaJsonStr = "";
            }

            // Premium video needs a logged-in user; otherwise the login screen opens in DEFAULT
            // mode and no detail screen is started.
            if (item.isPremiumContent() && !CricketApp.getAppState().isLoggedIn()) {
                SocialConnectActivity.launch(context,
                        SocialConnectActivity.SocialConnectScreenMode.DEFAULT);
                return;
            }
        }
        String matchIdStr = matchId != null ? matchId : "";
        String seriesIdStr = seriesId != null ? seriesId : "";

        Intent i = new Intent(context, MediaDetailActivity.class);
        i.putExtra("HasNewsContent", hasNews);
        i.putExtra("HasVideoContent", hasVideos);
        i.putExtra("MediaType", MediaDetailFragment.VIDEO_TYPE);
        i.putExtra("matchId", matchIdStr);
        i.putExtra("seriesId", seriesIdStr);
        i.putExtra("MediaJsonModel", mediaJsonStr);
        i.putExtra("isFullWindow", true);
        context.startActivity(i);
    }

    private MediaDetailFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so the full-window flag is already set when the inherited
        // onCreate runs.
        setFullWindow(true);

        super.onCreate(savedInstanceState);

        contentFragment = new MediaDetailFragment();

        // The fragment arguments are exactly the starter extras, so keys such as "MediaType" and
        // "MediaJsonModel" must match what MediaDetailFragment reads.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            contentFragment.setArguments(extras);

        showFragment(contentFragment);

        setLoadingVisible(false);
    }

    @Override
    public void onBackPressed() {
        // A registered back handler consumes one back press and is then cleared, so the next press
        // finishes the activity unless a handler has been set again.
        if (backHandler != null){
            backHandler.onBackPressed();
            backHandler = null;
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Empties and hides the window's decor view before the inherited teardown runs.
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        root.removeAllViews();
        root.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        this.setVisible(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void setContentTopMargin(int topMargin) {
        // topMargin arrives in dp and is converted to pixels; the margin is applied only when the
        // drawer layout's parameters are FrameLayout params, and otherwise the call changes
        // nothing.
        int margin = CommonUtils.dpToPx(this,topMargin);

        ViewGroup parent = (ViewGroup) findViewById(R.id.drawer_layout);
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams)params).topMargin = margin;
        }
    }

    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }
}
