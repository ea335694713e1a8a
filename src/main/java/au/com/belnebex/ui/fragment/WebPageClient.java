package au.com.belnebex.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client that reports finished loads to its WebPageFragment and handles the twitter page
 * specially.
 */
class WebPageClient extends WebViewClient {
	final WebPageFragment owner;
	WebPageClient(final WebPageFragment fragment) {
		super();
		this.owner = fragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {		
		super.onPageFinished(view, url);

		// Called for every finished page, before the twitter check.
		owner.onPageLoaded();
		
		//if this is twitter load event, go back so twitter is not opened in browser
		if (!owner.twitterHandled && url.equalsIgnoreCase("https://mobile.twitter.com/")){
			// The flag is set before going back, so a later finish of the same URL does not press
			// back a second time.
			owner.twitterHandled = true;
			owner.getActivity().onBackPressed();
		}
	}
}
