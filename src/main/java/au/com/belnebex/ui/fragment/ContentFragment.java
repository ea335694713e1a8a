/*
 * Gives every screen a shared frame: onCreateView wraps the subclass view from createContentView
 * in a layout with a progress overlay, an empty state, a sponsor bar and alert banners. Alerts
 * arrive through a broadcast receiver built in onCreate. It is registered in onResume and
 * unregistered in onPause, but only while receiverRegistered is true, and each intent is routed to
 * one banner. onContextReady is the subclass load hook, called on every resume and on each
 * RefreshTimer tick while auto refresh is on. onStop stops the timer and asks the app request
 * queue to cancel what it holds for this fragment. Helper methods save and restore list scroll
 * positions in Bundles, one of which survives instance state.
 */
package au.com.belnebex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.IntentReceiver;
import au.com.belnebex.api.controller.ControllerError;
import au.com.belnebex.api.controller.ControllerErrorListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.SponsorItem;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.SponsorView;
import au.com.belnebex.util.HighlightNotification;
import au.com.belnebex.util.LiveRadioNotification;
import au.com.belnebex.util.LiveStreamNotification;
import au.com.belnebex.util.LiveWatchNotification;
import au.com.belnebex.util.MarketingNotification;
import au.com.belnebex.util.MatchNotification;
import au.com.belnebex.util.NewsNotification;
import au.com.belnebex.util.QueuedNotification;
import au.com.belnebex.util.RefreshTimer;
import au.com.belnebex.util.VerdictNotification;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import org.lucasr.twowayview.TwoWayView;

/**
 * Base content fragment.
 */
public abstract class ContentFragment extends ScreenFragment implements ControllerErrorListener, RefreshTimer.OnRefreshListener {

    private static final String TAG = "b";

    /**
     * The default interval is 30000 ms (30 s); the timer runs only after setAutoRefresh(true), and
     * setRefreshInterval can change the interval.
     */
    private final RefreshTimer refreshTimer = new RefreshTimer(30000, this);
    private ViewBuilder progressView;
    /**
     * Receives every controller error through onControllerError via enqueue.
     */
    private QueuedNotification errorView;
    private VerdictNotification verdictNotification;
    private MatchNotification matchNotification;
    private NewsNotification newsNotification;
    private HighlightNotification highlightNotification;
    private LiveWatchNotification liveStreamNotification;
    private LiveRadioNotification liveRadioNotification;
    private LiveStreamNotification liveDrawerNotification;
    private MarketingNotification marketingNotification;
    /**
     * Read in both onResume and onPause, so registration and unregistration stay paired only if it
     * keeps one value between them; subclasses set it in createContentView.
     */
    private boolean receiverRegistered = false;

    /**
     * The last captured scroll position, written to instance state in onSaveInstanceState and read
     * back in onCreate.
     */
    private Bundle positionBundle;
    private boolean loading = false;
    private ViewGroup itemContainer;
    private LinearLayout emptyView;
    private TextView titleView;
    private TextView subtitleView;
    private BroadcastReceiver alertReceiver;
    private boolean sponsorVisible;

    /**
     * Null until onCreateView finds it, which is why setSponsor and setSponsorVisible check it;
     * createContentView runs after that lookup, so subclasses may call setSponsor there.
     */
    protected SponsorView sponsorView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            positionBundle = savedInstanceState.getBundle("position bundle");
        }
        // Extras are tested in a fixed order and only the first match is handled; an intent that
        // carries both match and news bundles shows only the match banner.
        alertReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle matchBundle;
                Bundle newsBundle;
                Bundle videoBundle;
                Bundle targetMarketingBundle;
                Bundle verdictBundle;

                Bundle liveStreamBundle;
                Bundle liveRadioBundle;
                Bundle liveDrawerBundle;

                if (intent.hasExtra("Alert_Match_Bundle_ID")) {
                    matchBundle = intent.getBundleExtra("Alert_Match_Bundle_ID");
                    handleMatchAlert(matchBundle);
                } else if (intent.hasExtra("Alert_News_Bundle_ID")) {
                    newsBundle = intent.getBundleExtra("Alert_News_Bundle_ID");
                    handleNewsAlert(newsBundle);
                } else if (intent.hasExtra("Alert_Video_Highlight_Bundle_ID")) {
                    videoBundle = intent.getBundleExtra("Alert_Video_Highlight_Bundle_ID");
                    handleHighlightAlert(videoBundle);
                } else if (intent.hasExtra("Alert_Video_Target_Marketing_Bundle_ID")) {
                    targetMarketingBundle = intent.getBundleExtra("Alert_Video_Target_Marketing_Bundle_ID");
                    handleMarketingAlert(targetMarketingBundle);
                } else if (intent.hasExtra("Alert_Verdict_Bundle_ID")) {
                    verdictBundle = intent.getBundleExtra("Alert_Verdict_Bundle_ID");
                    handleVerdictAlert(verdictBundle);
                } else if (intent.hasExtra("Alert_Live_Stream_Bundle_ID")) {
                    liveStreamBundle = intent.getBundleExtra("Alert_Live_Stream_Bundle_ID");
                    handleLiveStreamAlert(liveStreamBundle);
                } else if (intent.hasExtra("Alert_Live_Radio_Bundle_ID")) {
                    liveRadioBundle = intent.getBundleExtra("Alert_Live_Radio_Bundle_ID");
                    handleLiveRadioAlert(liveRadioBundle);
                } else if (intent.hasExtra("Alert_Live_Drawer_Bundle_ID")) {
                    liveDrawerBundle = intent.getBundleExtra("Alert_Live_Drawer_Bundle_ID");
                    handleLiveDrawerAlert(liveDrawerBundle);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the activity to the subclass load hook on every resume, not just the first.
        onContextReady(getActivity());
        if (receiverRegistered) {
            // Registration goes through the IntentReceiver helper, while onPause unregisters
            // directly on the activity.
            IntentReceiver.registerNotificationReceiver(getActivity(), alertReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(alertReceiver);
        }
    }
    

    /**
     * Subclass content view, built after the progress overlay, empty-state views and sponsor bar
     * have been looked up, so it may already call setLoading or setSponsor.
     */
    protected abstract View createContentView(final LayoutInflater inflater, final Bundle savedInstanceState);

    public abstract void onContextReady(Context context);

    public void setReceiverRegistered(boolean receiverRegistered) {
        this.receiverRegistered = receiverRegistered;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.fragment_base_data, null);
        // Looked up before the subclass view exists, so setLoading works from inside
        // createContentView.
        progressView = new ViewBuilder(parent).child(R.id.layout_progress);

        // swallow touches so they don't reach the content beneath the progress overlay
        progressView.getView().setOnTouchListener(ContentFragment::consumeTouch);

        itemContainer = (ViewGroup) parent.findViewById(R.id.item_container);
        emptyView = (LinearLayout) parent.findViewById(R.id.item_empty_view);
        titleView = (TextView) parent.findViewById(R.id.txt_title_base);
        subtitleView = (TextView) parent.findViewById(R.id.txt_subtitle);
        sponsorView = (SponsorView) parent.findViewById(R.id.item_sponsor_bottom_bar);

        // Runs after the frame views are found; the subclass may use them while building.
        View childView = createContentView(inflater, savedInstanceState);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content ends where the sponsor bar starts (the whole height while the bar is gone).
        parentParams.addRule(RelativeLayout.ABOVE, R.id.item_sponsor_bottom_bar);
        // Inserting at index 0 makes the content the first RelativeLayout child, so it is drawn
        // beneath the overlay, error and banner layouts.
        parent.addView(childView, 0, parentParams);
        setupTitle();

        ViewBuilder rootBuilder = new ViewBuilder(parent);
        View errorViewRoot = rootBuilder.child(R.id.layout_error).getView();
        View videoNotificationRoot = rootBuilder.child(R.id.layout_notification).getView();
        View matchNotificationRoot = rootBuilder.child(R.id.layout_notification_match).getView();
        View newsNotificationRoot = rootBuilder.child(R.id.layout_notification_news).getView();
        View highlightNotificationRoot = rootBuilder.child(R.id.layout_notification_highlight).getView();
        View marketingNotificationRoot = rootBuilder.child(R.id.layout_notification_marketing).getView();
        rootBuilder.child(R.id.layout_notification_subscription).getView();
        View liveStreamNotificationRoot = rootBuilder.child(R.id.layout_notification_live_stream).getView();
        View liveRadioNotificationRoot = rootBuilder.child(R.id.layout_notification_live_radio).getView();
        View liveDrawerNotificationRoot = rootBuilder.child(R.id.layout_notification_live_drawer).getView();
        // Each wrapper takes one layout region: the region named for video feeds the verdict
        // banner, and the live-stream and live-drawer fields hold LiveWatchNotification and
        // LiveStreamNotification respectively.
        errorView = new QueuedNotification(errorViewRoot);
        verdictNotification = new VerdictNotification(videoNotificationRoot, getActivity());
        matchNotification = new MatchNotification(matchNotificationRoot, getActivity());
        newsNotification = new NewsNotification(newsNotificationRoot, getActivity());
        highlightNotification = new HighlightNotification(highlightNotificationRoot, getActivity());
        marketingNotification = new MarketingNotification(marketingNotificationRoot, getActivity());
        liveStreamNotification = new LiveWatchNotification(liveStreamNotificationRoot, getActivity());
        liveRadioNotification = new LiveRadioNotification(liveRadioNotificationRoot, getActivity());
        liveDrawerNotification = new LiveStreamNotification(liveDrawerNotificationRoot, getActivity());
        return parent;
    }

    /**
     * The handlers dereference banner fields set in onCreateView; the receiver is only registered
     * in onResume, which comes after that.
     */
    public void handleVerdictAlert(Bundle verdictBundle) {
        verdictNotification.show(verdictBundle);
    }

    public void handleMatchAlert(Bundle matchBundle) {
        matchNotification.show(matchBundle);
    }

    public void handleNewsAlert(Bundle newsBundle) {
        newsNotification.show(newsBundle);
    }

    public void handleHighlightAlert(Bundle highlightBundle) {
        highlightNotification.show(highlightBundle);
    }

    public void handleMarketingAlert(Bundle marketingBundle) {
        marketingNotification.show(marketingBundle);
    }

    public void handleLiveStreamAlert(Bundle liveStreamBundle) {
        liveStreamNotification.show(liveStreamBundle);
    }

    public void handleLiveRadioAlert(Bundle liveRadioBundle) {
        liveRadioNotification.show(liveRadioBundle);
    }

    public void handleLiveDrawerAlert(Bundle liveDrawerBundle) {
        liveDrawerNotification.show(liveDrawerBundle);
    }

    @Override
    public void onStop() {
        // The timer is stopped and pending requests cancelled before super.onStop, so no refresh
        // tick or response handler runs on a stopped screen.
        setAutoRefresh(false);
        CricketApp.getRequestQueue().cancelAll(this);
        super.onStop();
    }

    @Override
    public void onControllerError(final ControllerError error) {
        OmLogger.error(TAG, "view model error: " + error.getCode() + " " + error.getMessage());
        AnalyticsTracker.newInstance().trackNetworkError(error);
        // Errors are queued rather than shown at once, so several failures do not replace one
        // another.
        errorView.enqueue(error);
    }

    @Override
    public void onRefresh() {
        // getActivity returns null once the fragment is detached, so a tick that arrives late is
        // ignored.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            onContextReady(activity);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no position has been captured, and onCreate then reads back null.
        outState.putBundle("position bundle", positionBundle);
    }


    /**
     * Hides the bar when passed false but never shows it; only setSponsor makes it visible.
     */
    public void setSponsorVisible(boolean sponsorVisible) {
        this.sponsorVisible = sponsorVisible;
        if (null != sponsorView) {
            if (!sponsorVisible) {
                sponsorView.setVisibility(View.GONE);
            }
        }

    }

    protected boolean isLoading() {
        return loading;
    }

    protected void setLoading(final boolean loading) {
        // A repeated value returns early, so the overlay is touched only on real changes.
        if (this.loading == loading) {
            return;
        }

        this.loading = loading;

        if (progressView != null) {
            // gone(!loading) shows the overlay while loading is true and hides it otherwise.
            progressView.gone(!loading);
        }
    }

    /**
     * Makes this fragment the controller's error listener, so its failures reach onControllerError
     * and the error queue.
     */
    protected <T extends RequestController<?>> T attachController(final T controller) {
        controller.setErrorListener(this);
        return controller;
    }

    protected void setAutoRefresh(final boolean enable) {
        if (enable) {
            refreshTimer.start();
        } else {
            refreshTimer.stop();
        }
    }

    protected void setRefreshInterval(final int milliseconds) {
        // Zero, negative or unchanged values are ignored, so setRefreshInterval(0) keeps the
        // current interval, for example the default 30000.
        if (milliseconds > 0 && refreshTimer.getInterval() != milliseconds) {
            refreshTimer.setInterval(milliseconds);
        }
    }

    protected void savePosition(final AdapterView<ListAdapter> view) {
        positionBundle = captureScrollPosition(view, positionBundle);
    }

    @SuppressWarnings("deprecation")
    private Bundle captureScrollPosition(final AdapterView<ListAdapter> view, final Bundle output) {
        // index is the first visible adapter position and top is its pixel offset: its left edge
        // for a horizontal TwoWayView, its top edge otherwise.
        int index = view.getFirstVisiblePosition();
        int top = 0;

        View topView = view.getChildAt(0);

        if (topView != null) {
            if (view instanceof TwoWayView) {
                top = topView.getLeft();
            } else {
                top = topView.getTop();
            }
        }

        // If the first item is partly scrolled out, use the next one
        if (top < 0) {
            if (view.getChildAt(1) != null) {
                ++index;

                topView = view.getChildAt(1);
                if (view instanceof TwoWayView) {
                    top = topView.getLeft();
                } else {
                    top = topView.getTop();
                }
            }
        }

        // Reuses the given bundle, so savePosition overwrites the previous index and start in
        // place.
        final Bundle bundle = output != null ? output : new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("start", top);

        return bundle;
    }

    protected void restorePosition(final AdapterView<ListAdapter> view) {
        if (positionBundle != null) {
            // Keys missing from the bundle read as 0, which restores to the first item with no
            // offset.
            final int index = positionBundle.getInt("index");
            final int start = positionBundle.getInt("start");

            // Adapter views that are neither TwoWayView nor ListView are left untouched.
            if (view instanceof TwoWayView) {
                ((TwoWayView) view).setSelectionFromOffset(index, start);
            } else if (view instanceof ListView) {
                ((ListView) view).setSelectionFromTop(index, start);
            }
        }
    }

    protected void clearPosition() {
        positionBundle = null;
    }

    /**
     * Drops the empty state left by the previous content.
     */
    protected void resetContent() {
        hideEmptyState();
    }

    /**
     * Cancels the requests still pending for this fragment's controller.
     */
    protected void releaseController() {
        CricketApp.getRequestQueue().cancelAll(this);
    }

    /**
     * The verdict flag is the "remove title" flag of the web pages (see NavigationDrawerItem).
     */
    public void setVerdictMode(boolean verdictMode) {
        // Passing false leaves the current title as it is; it does not restore a cleared title.
        if (verdictMode && getToolbar() != null) {
            getToolbar().setTitle("");
        }
    }

    public void showEmptyState() {
        // The views are null before onCreateView, so a call made earlier does nothing.
        if (itemContainer == null || emptyView == null || subtitleView == null || titleView == null) {
            return;
        }
        // Records the no-data screen on every call, including calls from the two-argument
        // overload.
        AnalyticsTracker.newInstance().trackScreen("nap/no-data");
        emptyView.setVisibility(View.VISIBLE);
        itemContainer.setVisibility(View.GONE);
    }

    public void showEmptyState(String titleText, String subtitleText) {
        if (itemContainer == null || emptyView == null || subtitleView == null || titleView == null) {
            return;
        }
        // The texts are set after the empty view is shown; the guard above already ensures both
        // text views exist.
        showEmptyState();

        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
    }

    public void hideEmptyState() {
        if (itemContainer == null || emptyView == null || subtitleView == null || titleView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        itemContainer.setVisibility(View.VISIBLE);
    }

    public void setDarkTheme(boolean enabled) {
        int textColor;
        int backgroundColor;

        if (enabled) {
            // Colours are resolved before the null check, so this needs the fragment attached to
            // resources even when the views are absent.
            textColor = getResources().getColor(R.color.white);
            backgroundColor = getResources().getColor(R.color.black);
        } else {
            textColor = getResources().getColor(R.color.color_charcoal_black);
            backgroundColor = getResources().getColor(R.color.white);
        }

        if  ((emptyView == null) || (titleView == null)) {
            return;
        }
        emptyView.setBackgroundColor(backgroundColor);
        // Only the title is recoloured; the subtitle keeps its colour.
        titleView.setTextColor(textColor);
    }

    public void setSponsor(SponsorItem sponsor) {
        if (null != sponsorView) {
            // A sponsor with no image counts as no sponsor: both a null item and an empty or null
            // sponsorsImage hide the bar.
            if ((null ==  sponsor) || (TextUtils.isEmpty(sponsor.sponsorsImage))) {
                sponsorVisible = false;
                sponsorView.setVisibility(View.GONE);
            } else {
                sponsorVisible = true;
                sponsorView.setVisibility(View.VISIBLE);
                sponsorView.setup(sponsor);
            }
        }
    }

    protected Bundle capturePosition(final AdapterView<ListAdapter> view) {
        // Always fills a new Bundle, leaving the saved positionBundle untouched.
        return captureScrollPosition(view, null);
    }

    @SuppressWarnings("deprecation")
    protected void restoreScrollPosition(final AdapterView<ListAdapter> view, final Bundle input) {
        if (input != null) {
            final int index = input.getInt("index");
            final int start = input.getInt("start");

            if (view instanceof TwoWayView) {
                ((TwoWayView) view).setSelectionFromOffset(index, start);
            } else if (view instanceof ListView) {
                ((ListView) view).setSelectionFromTop(index, start);
            }
        }
    }

    /**
     * Returning true marks every touch on the progress overlay as handled.
     */
    private static boolean consumeTouch(final View v, final MotionEvent event) {
        return true;
    }
}
