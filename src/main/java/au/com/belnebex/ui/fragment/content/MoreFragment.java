/*
 * Builds the settings "more" screen from rows bound through a ViewBuilder. The support row opens
 * an external browser and the feedback buttons start a feedback activity. The page rows load a web
 * address into a WebView placed in a right-hand container. The selected row id is kept in the
 * instance state and reopened on creation. A ProgressDialog covers each page load until the
 * WebViewClient reports the page finished, and back presses walk the WebView's history before the
 * host handles them.
 */
package au.com.belnebex.ui.fragment.content;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import au.com.belnebex.AnalyticsTracker;
import au.com.belnebex.CricketApp;
import au.com.belnebex.ui.FeedbackActivityTablet;
import au.com.belnebex.ui.fragment.ContentFragment;
import au.com.belnebex.ui.helpers.ViewBuilder;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.ui.view.SettingsItemView;
import au.com.belnebex.util.BackPressListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

public class MoreFragment extends ContentFragment implements View.OnClickListener, BackPressListener {

    /**
     * Wraps the inflated root; it must be set before setupItems, selectCurrentItem or openItem
     * look up rows.
     */
    private ViewBuilder viewFinder;
    /**
     * Holds the one WebView showing the current page; it is emptied before each new page.
     */
    private FrameLayout contentContainer;
    private String selectedKey = "selected-item";
    /**
     * The default selection is the support row, highlighted when no saved selection exists.
     */
    private int selectedItemId = R.id.item_faq;

    /**
     * Null until the first page opens, which is why onBackPressed checks it before calling
     * canGoBack.
     */
    private WebView webView;
    private ProgressDialog progressDialog;

    private SettingsWebViewClient webClient;

    private static final String TAG = "a";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        setReceiverRegistered(true);
        if (savedInstanceState != null){
            // A saved 0 is treated as "nothing saved", so the support row stays the default.
            if(savedInstanceState.getInt(selectedKey, 0) != 0)
                selectedItemId = savedInstanceState.getInt(selectedKey, 0);
        }
        View rootView = inflater.inflate(R.layout.fragment_extras, null);
        viewFinder = new ViewBuilder(rootView);

        getToolbar().setTitle(R.string.title_more);

        setReceiverRegistered(false);
        setupItems();

        // Must follow setupItems, because opening a page needs contentContainer.
        selectCurrentItem();
        return rootView;
    }


    private void setupItems() {
        contentContainer = viewFinder.child(R.id.rhs_content_container).findView(FrameLayout.class);
        viewFinder.child(R.id.more_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_more));
        // The ticket and shop rows and the "more" header are hidden, though openItem still handles
        // the ticket and shop ids.
        viewFinder.child(R.id.item_ticket).gone(true);
        viewFinder.child(R.id.item_shop).gone(true);
        viewFinder.child(R.id.more_title).gone(true);

        // With false, the interactive header and both rows are only passed gone(false). They are
        // neither labelled nor bound to this click listener; only the true branch sets labels,
        // binds clicks and applies the disable flags.
        setupInteractiveItems(false);

        viewFinder.child(R.id.about_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_about_lbl));
        viewFinder.child(R.id.item_faq).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_support), "", true, this);

        viewFinder.child(R.id.item_terms).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_terms_conditions), "", true, this);
        viewFinder.child(R.id.btn_feedback_choice_happy).onClick(this);
        viewFinder.child(R.id.btn_feedback_choice_confused).onClick(this);
        viewFinder.child(R.id.btn_feedback_choice_unhappy).onClick(this);

        viewFinder.child(R.id.item_version).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_version), "", false, null);
        // Left empty if the package name cannot be found, so the version row then shows blank
        // text.
        StringBuilder appVersion = new StringBuilder();
        try {
            appVersion.append(getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0).versionName.toString());
        } catch (PackageManager.NameNotFoundException e) {
            OmLogger.errorWithException(TAG, "Could not find version name", e);
        }
        viewFinder.child(R.id.item_version).findView(SettingsItemView.class).setRightText(appVersion.toString());
    }


    private void setupInteractiveItems(boolean applyFeatureFlags) {
        if (!applyFeatureFlags) {
            viewFinder.child(R.id.interactive_title).gone(false);
            viewFinder.child(R.id.item_verdicts).gone(false);
            viewFinder.child(R.id.item_kfc_trivia).gone(false);
        } else {
            // The header is hidden if either feature is disabled, not only when both are.
            viewFinder.child(R.id.interactive_title).gone(CricketApp.isVerdictsDisabled() || CricketApp.isTriviaDisabled());
            viewFinder.child(R.id.interactive_title).findView(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_interactive_lbl));
            viewFinder.child(R.id.item_verdicts).gone(CricketApp.isVerdictsDisabled());
            viewFinder.child(R.id.item_verdicts).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_verdict), "", true, this);
            viewFinder.child(R.id.item_kfc_trivia).gone(CricketApp.isTriviaDisabled());
            viewFinder.child(R.id.item_kfc_trivia).findView(SettingsItemView.class).bind(getResources().getString(R.string.settings_kfc), "", false, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-highlights the remembered row, since the row views may have lost their selected
        // state.
        if (selectedItemId != 0) {
            viewFinder.child(selectedItemId).findView(SettingsItemView.class).setSelected(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the selected row survives recreation.
        outState.putInt(selectedKey, selectedItemId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // openItem returns false only for ids that are not support or feedback and produce no page
        // address.
        if(!openItem(view.getId()))
            OmLogger.error(TAG, "unknown button pressed");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items added by the host, so this screen shows no options menu.
        menu.clear();
    }

    private void openSupport() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.sportsapp.example/hc/en-us"));
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop (API 21), so older versions use
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.sportsapp.example/hc/en-us")));
        }
    }

    private void selectCurrentItem() {
        // On creation this reopens the saved or default row. Support is not relaunched, since
        // it opens outside the app.
        if (selectedItemId != R.id.item_faq)
            openItem(selectedItemId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public boolean openItem(int itemId) {
        String url = null;
        switch (itemId) {
            // The url stays null here, so support returns true directly once opened.
            case R.id.item_faq:{
                // Support opens externally, so no page is shown here
                openSupport();
                AnalyticsTracker.newInstance().trackScreen("nap/settings/support");
                return true;
            }
            // LeaveFeedbackFragment reads the id of the mood picked
            case R.id.btn_feedback_choice_happy:
            case R.id.btn_feedback_choice_confused:
            case R.id.btn_feedback_choice_unhappy:
                // The id of the pressed mood button travels as the feedback_choice extra.
                startActivity(new Intent(getActivity(), FeedbackActivityTablet.class).putExtra("feedback_choice", itemId));
                return true;
            case R.id.item_terms:{
                url = "http://www.sportsapp.example/terms-conditions?mode=wv";
                AnalyticsTracker.newInstance().trackScreen("nap/settings/terms-conditions");
                break;
            }
            case R.id.item_ticket:{
                url = "https://www.sportsapp.example/pricing?mode=wv";
                AnalyticsTracker.newInstance().trackScreen("nap/settings/buy-tickets");
                break;
            }
            case R.id.item_shop:{
                url = CricketApp.getDataManager().getShopUrl();
                AnalyticsTracker.newInstance().trackScreen("nap/settings/shop");
                break;
            }
            case R.id.item_verdicts:{
                url = CricketApp.getVerdictsUrl();
                AnalyticsTracker.newInstance().trackScreen("nap/viewers-verdict");
                break;
            }
            case R.id.item_kfc_trivia:{
                url = CricketApp.getTriviaUrl();
                AnalyticsTracker.newInstance().trackScreen("nap/settings/kfc-trivia");
                break;
            }
        }
        // Example: with terms selected, pressing shop deselects terms and records shop. The
        // recorded id changes only when it differs and was not 0, but the pressed row is always
        // highlighted.
        if (url != null) {
            if (selectedItemId != itemId && selectedItemId != 0) {
                viewFinder.child(selectedItemId).findView(SettingsItemView.class).setSelected(false);
                selectedItemId = itemId;
            }
            viewFinder.child(itemId).findView(SettingsItemView.class).setSelected(true);
            // Dismisses any dialog from an earlier page before showLoading creates a new one, so
            // at most one is showing.
            hideLoading();
            // A fresh WebView is made for every page, so back navigation only covers the page just
            // opened.
            contentContainer.removeAllViews();

            webView = new WebView(getContext());
            webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            contentContainer.addView(webView);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // Scripts and DOM storage are enabled for the loaded pages.
            webView.getSettings().setJavaScriptEnabled(true);
            CommonUtils.enableDomStorage(webView.getSettings());
            webClient = new SettingsWebViewClient();
            webView.setWebViewClient(webClient);
            webView.loadUrl(url);
            // Shown after loadUrl starts and removed by onPageFinished, by cancelling, or when the
            // fragment stops.
            showLoading();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onContextReady(Context context) {

    }

    public boolean canGoBack() {
       // Assumes webView is non-null; onBackPressed checks that first.
       return webView.canGoBack();
    }

    private void showLoading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // Touches outside do not close the dialog, but the back key cancels it, which also leaves
        // the screen.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialog -> onLoadingCancelled(dialog));

        progressDialog.show();
    }

    private void onLoadingCancelled(DialogInterface dialogInterface) {
        hideLoading();
        // Cancelling a load hides the dialog and then sends a back press to the host activity.
        getActivity().onBackPressed();
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissed and dropped on stop so the dialog does not stay attached to a stopped screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private class SettingsWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs for every finished page, including links followed inside the WebView;
            // hideLoading does nothing if no dialog is showing.
            MoreFragment.this.hideLoading();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the WebView consumed the press by going back a page; false lets the
        // host handle it.
        if (webView != null && canGoBack()) {
            webView.goBack();

            return true;
        }
        return false;
    }
}
