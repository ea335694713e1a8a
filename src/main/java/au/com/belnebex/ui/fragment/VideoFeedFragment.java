/*
 * Shows the general video feed as a paged list backed by a VideoFeedController that is created
 * once and refreshed on later context callbacks. The first result after each content view is built
 * attaches the adapter, adds a progress footer and restores the scroll position; the footer is
 * removed when the controller reports no more pages. A click opens the phone player with the
 * controller's next-page JSON as its playlist and logs a screen view.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.FirebaseAnalyticsTracker;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.VideoFeedController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.listener.VideoClickListener;

import com.cricketnetwork.R;

public class VideoFeedFragment extends ContentFragment
        implements ControllerResultListener, PagingController.PagingListener, VideoClickListener {

    private VideoFeedController videoController;
    private ListView listView;
    private boolean initialLoad;
    private View progressFooter;
    private boolean footerShown;
    private ViewBuilder viewHelper;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(true);
        getToolbar().setTitle(R.string.title_video);
        View view = inflater.inflate(R.layout.fragment_list_small_divider,null);
        viewHelper = new ViewBuilder(view);
        listView = (ListView) view.findViewById(R.id.list_data);

        progressFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        footerShown = false;
        // Reset on every view build, so the first result after a rebuild attaches the adapter to
        // the new ListView.
        initialLoad = true;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.newInstance().trackScreen("nap/video");
    }

    @Override
    public void onContextReady(Context context) {
        // The loading indicator shows only before the first result; later refreshes through
        // loadUpdate run without it.
        setLoading(initialLoad);
        if (videoController == null) {
            videoController = VideoFeedController.builder(context,this,this,this)
                    .withCallbacks(this).build();
            attachController(videoController);
        } else {
            videoController.loadUpdate();
        }
    }

    @Override
    public void onControllerResult() {
        if (initialLoad) {
            initialLoad = false;
            // The footer is added before setAdapter, because older ListView versions reject
            // addFooterView once an adapter is set.
            setFooterVisible(true);
            listView.setAdapter(videoController.getAdapter());
            // The position saved in onPause is restored only after the adapter has rows to scroll
            // to.
            restorePosition(listView);
            setLoading(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition(listView);
    }

    @Override
    public void onVideoClick(VideoItem item, View v) {
        new VideoPlayerActivityPhone.Builder()
                .fromMediaItem(item)
                .setPlayListData(videoController.toNextPageJson())
                .start(getContext());

        FirebaseAnalyticsTracker tracker2 =
                new FirebaseAnalyticsTracker(getContext());
        tracker2.trackScreen(getActivity(),
                "MainActivity", "/video/video-item");
    }

    @Override
    public void noMorePages() {
        setFooterVisible(false);
        // The adapter is notified so the list redraws without the removed footer.
        videoController.getAdapter().notifyDataSetChanged();
    }

    /**
     * footerShown records the current state, so repeated calls never add or remove the footer
     * twice; it is added as a non-selectable row.
     */
    private void setFooterVisible(boolean visible) {
        if (visible && !footerShown) {
            listView.addFooterView(progressFooter, null, false);
        }
        else if (!visible && footerShown) {
            listView.removeFooterView(progressFooter);
        }
        footerShown = visible;
    }
}
