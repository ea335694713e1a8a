/*
 * Shows a paged list of videos for one category, chosen from a spinner placed in the action bar.
 * Choosing a different category releases the current VideoPagingController and starts a fresh load
 * from the top; the category survives recreation as an ordinal in the saved state. The first
 * result after a load attaches the adapter, footer and scroll position, and the footer is removed
 * when no pages remain. onStart switches the action bar to the custom spinner view and onStop
 * switches it back to a plain title.
 */
package au.com.belnebex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.api.controller.ControllerResultListener;
import au.com.belnebex.api.controller.media.PagingController;
import au.com.belnebex.api.controller.media.VideoItem;
import au.com.belnebex.api.controller.media.VideoPagingController;
import au.com.belnebex.ui.TitledSpinner;
import au.com.belnebex.ui.listener.VideoClickListener;
import au.com.belnebex.util.CommonUtils;
import au.com.belnebex.util.VideoCategory;

import com.cricketnetwork.R;

public class VideoListFragment extends ContentFragment
        implements AdapterView.OnItemSelectedListener,
        ControllerResultListener, PagingController.PagingListener, VideoClickListener {

    private VideoPagingController videoController;
    /**
     * Used until the spinner or the saved state chooses another category.
     */
    private VideoCategory category = VideoCategory.LATEST;
    private View rootView;
    private ListView listView;
    private boolean initialLoad;
    private View progressFooter;
    private boolean footerShown;

    @Override
    protected View createContentView(LayoutInflater inflater,
                                Bundle savedInstanceState) {
        setReceiverRegistered(true);
        rootView = inflater.inflate(R.layout.fragment_list, null);
        getToolbar().setTitle(R.string.videos_title);
        listView = (ListView) rootView.findViewById(R.id.list_data);
        progressFooter = inflater.inflate(R.layout.view_pagination_progress, null);
        footerShown = false;
        initialLoad = true;
        if (savedInstanceState != null) {
            int categoryIdx = savedInstanceState.getInt("saved category");
            // The saved ordinal must be a valid index into VideoCategory.values(), as written by
            // onSaveInstanceState.
            category = VideoCategory.values()[categoryIdx];
        }
        return rootView;
    }

    @Override
    protected void setupTitle() {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|
                ActionBar.DISPLAY_HOME_AS_UP|
                ActionBar.DISPLAY_SHOW_HOME|
                ActionBar.DISPLAY_USE_LOGO);
        // The options are built in enum order, so a spinner position equals the category ordinal.
        Spinner spinner = new TitledSpinner(getActivity(),categoryOptions(), R.string.video_title);
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(category.ordinal());
        // Tracking runs here and again in onItemSelected before its equality check, so reporting
        // the current category tracks it without reloading.
        trackCategory(category);
        actionBar.setCustomView(spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        VideoCategory category = VideoCategory.values()[position];
        trackCategory(category);
        if (this.category == category) {
            return;
        }
        // The old controller is released and nulled so onContextReady builds a new one; the footer
        // is removed and the saved position cleared so the new list starts at the top.
        releaseController();
        this.category = category;
        initialLoad = true;
        setFooterVisible(false);
        videoController = null;
        clearPosition();
        onContextReady(getActivity());
    }

    private void trackCategory(VideoCategory category) {
        AnalyticsTracker tracker = AnalyticsTracker.newInstance();
        // Categories other than these four log no category screen.
        if (category == VideoCategory.LATEST) {
            tracker.trackScreen("nap/video/latest");
        }
        else if (category == VideoCategory.FEATURES) {
            tracker.trackScreen("nap/video/features");
        }
        else if (category == VideoCategory.HIGHLIGHTS) {
            tracker.trackScreen("nap/video/highlights");
        }
        else if (category == VideoCategory.INTERVIEWS) {
            tracker.trackScreen("nap/video/interviews");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }



    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.newInstance().trackScreen("nap/video");
        AppCompatActivity act = (AppCompatActivity)getActivity();
        ActionBar actionBar = act.getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|
                ActionBar.DISPLAY_HOME_AS_UP|
                ActionBar.DISPLAY_SHOW_HOME|
                ActionBar.DISPLAY_USE_LOGO);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppCompatActivity act = (AppCompatActivity) getActivity();
        ActionBar actionBar = act.getSupportActionBar();
        // With the mask DISPLAY_SHOW_CUSTOM|DISPLAY_SHOW_TITLE, the title is turned on and the
        // custom spinner off; flags outside the mask stay as they were.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE,
                ActionBar.DISPLAY_SHOW_CUSTOM|
                ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Override
    public void onContextReady(Context context) {
        // The loading indicator shows only while waiting for the first result of the current
        // category.
        setLoading(initialLoad);
        if (videoController == null) {
            videoController = new VideoPagingController(context,this,this,this,this);
            // The category is set before attaching, so the first request already uses it.
            videoController.setCategory(category);
            attachController(videoController);
        }
        else {
            videoController.loadUpdate();
        }
    }

    @Override
    public void onControllerResult() {
        if (initialLoad) {
            initialLoad = false;
            setFooterVisible(true);
            listView.setAdapter(videoController.getAdapter());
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ordinal is what createContentView reads back through VideoCategory.values().
        outState.putInt("saved category", category.ordinal());
    }



    @Override
    public void onVideoClick(VideoItem item, View v) {
        VideoPlayerActivity.setCurrentVideoId(getActivity(),item.getVideoId());
        VideoPlayerActivity.start(getActivity(),item.getVideoId(),item.getTitle(),false,item.getVideoUrl(),
                item.getExclusivityCode(), CommonUtils.getViewCenter(v));
    }

    private String[] categoryOptions() {
        // One label per enum constant, in ordinal order, to match the spinner positions used in
        // onItemSelected.
        String options[] = new String[VideoCategory.values().length];
        for (int i = 0; i < options.length; i++) {
            options[i] = VideoCategory.values()[i].getOption();
        }
        return options;
    }

    @Override
    public void noMorePages() {
        setFooterVisible(false);
        // The adapter is notified so the list redraws without the removed footer.
        videoController.getAdapter().notifyDataSetChanged();
    }

    /**
     * footerShown prevents a second add or remove of the same footer view.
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
