/*
 * Shows a web page, named in the fragment arguments, in an embedded WebView with JavaScript and
 * DOM storage on. A cancellable loading dialog covers the page until the first page finishes
 * loading. The inner web client routes links: calendar and sharing URLs go to an external viewer,
 * mailto links become an email send intent, and every other link loads in place. Back presses walk
 * the WebView history unless the arguments turn that off.
 */
package au.com.belnebex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.util.BackPressListener;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.bralevik.common.util.OmLogger;

import java.lang.ref.WeakReference;

public class EcalWebViewFragment extends ActionBarFragment implements BackPressListener {

	private WebView wv;
	private String title;
	/**
	 * Set from the arguments; when true, canGoBack reports false so back presses go to the host
	 * instead of the page history.
	 */
	private boolean disableBack;

	@Override
	public void onContextReady(Context context) {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_webview, null);

		wv = (WebView) v.findViewById(R.id.item_webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setWebViewClient(new MailToWebViewClient(getActivity()));
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		CommonUtils.enableDomStorage(wv.getSettings());


		Bundle args = getArguments();

		if (args != null) {
			// Any dialog from an earlier load is dismissed before a new one is created;
			// onPageFinished in the web client dismisses the new one.
			hideLoadingDialog();
			wv.loadUrl(args.getString("url"));
			showLoadingDialog();
			setVerdictMode(args.getBoolean("verdict"));
			/** pass the "disable_web_view_back" param true to disable the web view back button**/
			disableBack = args.getBoolean("disable_web_view_back", false);
		} else {
			// Without arguments nothing is loaded and disableBack stays false.
			OmLogger.error(EcalWebViewFragment.class.getName(), "args null");
		}

		setupTitle();
		setOptionsMenuEnabled(false);
		((BaseActivity) getActivity()).setDrawerEnabled(false);
		return v;
	}

	@Override
	protected void setupTitle() {
		super.setupTitle();

		Bundle args = getArguments();
		if (args == null || !args.containsKey("title")) {
			return;
		}

		this.title = args.getString("title");
		if (!TextUtils.isEmpty(title)) {
			getToolbar().setTitle(title);
		}

		// ignore_title replaces even a non-empty title with a blank one, but it is read only when
		// a title key is present.
		if (args.getBoolean("ignore_title", false)) {
			getToolbar().setTitle("");
		}
	}

	public boolean canGoBack() {
		if (disableBack) {
			return false;
		}
		return wv.canGoBack();
	}

	public void goBack() {
		wv.goBack();
	}

	private class MailToWebViewClient extends WebViewClient {

		private final WeakReference<Activity> activityRef;

		public MailToWebViewClient(Activity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			OmLogger.debug("Button", "Button >> " + url);
			// These hosts are handed to whichever app handles ACTION_VIEW instead of loading in
			// the WebView.
			if (url.contains("google.com/calendar") || url.contains("calendar.google.com") ||
					url.contains("addthis.com")) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			} else if (url.startsWith("mailto:")) {
				// If the activity is gone, nothing is started and the method still returns true,
				// so the link is dropped.
				Activity activity = activityRef.get();

				if (activity != null) {
					MailTo mailTo = MailTo.parse(url);
					Intent i = createMailIntent(activity, mailTo.getTo(), mailTo.getSubject(),
							mailTo.getBody(), mailTo.getCc());
					activity.startActivity(i);
					webView.reload();
					return true;
				}
			} else {
				// Other links load in this WebView, and returning true stops the WebView from also
				// loading the URL itself.
				webView.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoadingDialog();
		}

		private Intent createMailIntent(Context context,
								String to, String subject, String body, String cc) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			i.putExtra(Intent.EXTRA_TEXT, body);
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			// A null cc leaves EXTRA_CC out; a present cc goes in as a one-element array, as the
			// to address does.
			if (cc != null) {
				i.putExtra(Intent.EXTRA_CC, new String[]{cc});
			}
			i.setType("message/rfc822");
			return i;
		}
	}

	private ProgressDialog progressDialog;

	private void showLoadingDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling with back closes the dialog and then goes back out of the screen.
		progressDialog.setOnCancelListener(this::onLoadingCancelled);
		progressDialog.show();
	}

	private void onLoadingCancelled(DialogInterface dialog) {
		hideLoadingDialog();
		getActivity().onBackPressed();
	}

	private void hideLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The dialog is dismissed and cleared on stop, so a later hideLoadingDialog finds null and
		// does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when it stepped back in the page history; false lets the caller handle
		// back.
		if (wv != null && canGoBack()) {
			wv.goBack();
			return true;
		}
		return false;
	}
}
