/*
 * Runs the onboarding pager. onCreate clears the static optional-page flag, then reads from
 * AppPreferences which steps were already shown and checks whether the user is logged in.
 * buildPages turns the enabled, order-sorted items from CricketApp into RefreshCallback fragment
 * pages; if none qualify it opens MainActivity at once. The page fragments receive this activity
 * and the pager, and removeCurrentPage, addOptionalPage and removeOptionalPage edit pageList in
 * place and re-set the adapter. pageChangeListener refreshes each selected page and opens
 * MainActivity when the user swipes past the last page.
 */
package au.com.belnebex.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.account.AppPreferences;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.ui.adapter.TabFragmentAdapter;
import au.com.belnebex.ui.fragment.AgeFragment;
import au.com.belnebex.ui.fragment.OptionalPageFragment;
import au.com.belnebex.ui.fragment.CustomiseFragment;
import au.com.belnebex.ui.fragment.LocationFragment;
import au.com.belnebex.ui.fragment.NotificationFragment;
import au.com.belnebex.ui.fragment.SignInFragment;
import au.com.belnebex.ui.listener.RefreshCallback;
import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;
import com.gigya.socialize.android.GSAPI;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnBoardingActivity extends BaseActivity {

	private static final String logTag = "OnBoardingActivity";
	/**
	 * Static, and reset in onCreate so each onboarding run starts without the optional page; it
	 * stops the optional page from being inserted a second time.
	 */
	public static boolean extraPageAdded;
	private TabFragmentAdapter pagerAdapter;
	private ViewPager viewPager;
	private com.viewpagerindicator.CirclePageIndicator pageIndicator;
	/**
	 * The list handed to TabFragmentAdapter; the page-editing methods change it and then call
	 * notifyDataSetChanged so the pager shows the change.
	 */
	private ArrayList<RefreshCallback> pageList;
	/**
	 * A true flag from AppPreferences means that step was already shown, so buildPages skips its
	 * page.
	 */
	private boolean ageDone;
	private boolean notificationsDone;
	private boolean locationDone;
	private boolean customiseDone;
	private boolean signinDone;
	/**
	 * The customise page is offered only when the app reports a logged-in user.
	 */
	private boolean customiseAvailable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboard_view);
		extraPageAdded = false;
		// Must run before setupViews, because buildPages reads these flags.
		loadPreferences();
		setupViews();
	}

	private void loadPreferences() {
		customiseAvailable = CricketApp.getInstance().isLoggedIn();
		ageDone = AppPreferences.getInstance(this).isOnBoardingAgeShown();
		notificationsDone = AppPreferences.getInstance(this).isOnBoardingNotificationShown();
		locationDone = AppPreferences.getInstance(this).isOnBoardingLocationShown();
		customiseDone = AppPreferences.getInstance(this).isOnBoardingCustomiseShown();
		signinDone = AppPreferences.getInstance(this).isOnBoardingRegistrationShown();
	}

	private void setupViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (com.viewpagerindicator.CirclePageIndicator) findViewById(R.id.indicator);
		// viewPager is assigned above before buildPages runs, so each fragment gets the live pager
		// rather than null.
		pagerAdapter = new TabFragmentAdapter(getApplicationContext(), getSupportFragmentManager(), buildPages());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		pageIndicator.setViewPager(viewPager);
	}

	private ArrayList<RefreshCallback> buildPages() {
		final List<OnBoardingItems> onBoardingItems = CricketApp.getInstance().getOnBoardingItems();
		// A null item list counts as zero pages, which leads to the empty-list branch below.
		int numPages = onBoardingItems != null ? onBoardingItems.size() : 0;
		final List<OnBoardingItems> drawPages = new ArrayList<OnBoardingItems>();
		for (int i = 0; i < numPages; i++) {
			// Only items whose status is true become candidate pages.
			if (onBoardingItems.get(i).status) {
				drawPages.add(onBoardingItems.get(i));
			}
		}

		// Ascending by order; Collections.sort is stable, so items with equal order keep their
		// list order.
		Collections.sort(drawPages, (lhs, rhs) -> compareByOrder(lhs, rhs));

		pageList = new ArrayList<>();
		for (OnBoardingItems page : drawPages) {
			// Each item yields at most one page and the first matching test wins, matched by
			// substring of screenName; e.g. "age_notification" gives only AgeFragment while age is
			// not done. Two items with the same screen give two pages.
			if (!ageDone && page.screenName.contains("age")) {
				pageList.add(AgeFragment.newInstance(this, viewPager));
			} else if (!notificationsDone && page.screenName.contains("notification") && needsNotificationPermission()) {
				pageList.add(NotificationFragment.newInstance(this, viewPager));
			} else if (!locationDone && (page.screenName.contains("location") && needsLocationPermission())) {
				pageList.add(LocationFragment.newInstance(this, viewPager));
			} else if (customiseAvailable && !customiseDone && page.screenName.contains("customise")) {
				pageList.add(CustomiseFragment.newInstance(this, viewPager));
			} else if (!signinDone && page.screenName.contains("signin")) {
				pageList.add(SignInFragment.newInstance(this, viewPager));
			}
		}

		// finish does not stop onCreate, so the empty list is still returned and set on the
		// adapter.
		if (pageList.size() == 0) {
			openMain();
			finish();
		}
		return pageList;
	}

	/**
	 * Returns -1, 0 or 1; e.g. orders 3 and 1 give 1, so the item with order 3 sorts after.
	 */
	private static int compareByOrder(final OnBoardingItems lhs, final OnBoardingItems rhs) {
		int result = 0;
		if (lhs.order > rhs.order) {
			result = 1;
		} else if (lhs.order < rhs.order) {
			result = -1;
		} else {
			result = 0;
		} return result;
	}

	/**
	 * Starts MainActivity without finishing; the callers in this class call finish afterwards.
	 */
	public void openMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// the extras of the widget or push tap that started the app, which MainActivity opens
		intent.putExtras(getIntent());
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for 101 are logged and passed to GSAPI. A result for 102 reaches
		// permissionListener once, and the listener is then cleared. The GSAPI call after the
		// switch runs for every other request code.
		switch (requestCode) {
			case 101:
				if (grantResults.length > 0) {
					int i = 0;
					for (int grantResult : grantResults) {
						OmLogger.debug(logTag, "PERMISSION : " + permissions[i] + "     :" + grantResult);
						i++;
					}
				}
				GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults);
				return;
			case 102:
				if (permissionListener != null) {
					permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
					permissionListener = null;
				}
				break;
		}
		GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Re-setting the adapter makes the pager rebuild its pages. Then the same index shows the page
	 * that followed; e.g. removing index 1 of 3 shows the former index 2. If the last page was
	 * removed, ViewPager clamps the index to the new last page.
	 */
	public void removeCurrentPage() {
		int currentIndex = viewPager.getCurrentItem();

		pageList.remove(currentIndex);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
	}

	/**
	 * The first call inserts OptionalPageFragment right after the current page and moves to it,
	 * e.g. on page 0 it goes in at 1. Later calls only advance one page.
	 */
	public void addOptionalPage() {
		if (!extraPageAdded) {
			int optionalPageIndex = viewPager.getCurrentItem() + 1;

			pageList.add(optionalPageIndex, OptionalPageFragment.newInstance(getApplicationContext(), viewPager));
			pagerAdapter.notifyDataSetChanged();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(optionalPageIndex);
			extraPageAdded = true;
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
	}

	/**
	 * Removes the page directly after the current one and stays on the current page;
	 * extraPageAdded stays true, so a later addOptionalPage only advances.
	 */
	public void removeOptionalPage() {
		if (extraPageAdded) {
			int optionalPageIndex = viewPager.getCurrentItem() + 1;
			int pageIndex = viewPager.getCurrentItem();

			pageList.remove(optionalPageIndex);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(pageIndex);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	/**
	 * The null check makes a second call do nothing.
	 */
	private void releaseResources() {
		if (pageList != null) {
			pageList.clear();
			pageList = null;
			pagerAdapter = null;
			System.gc();
		}
	}

	/**
	 * Large screens never get the location page. Otherwise, if fine or coarse location is granted,
	 * the page is needed only while network location is off; with neither granted it is always
	 * needed.
	 */
	private boolean needsLocationPermission() {
		if (!CommonUtils.isLargeScreen(this)) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				return !CommonUtils.isNetworkLocationEnabled(this);
			}
			return true;
		}
		return false;
	}

	/**
	 * True when the notification step is not yet recorded as shown, or when not all notifications
	 * are enabled.
	 */
	private boolean needsNotificationPermission() {
		return !AppPreferences.getInstance(this).isOnBoardingNotificationShown() || !AppPreferences.getInstance(this).isAllNotificationEnabled();
	}

	/**
	 * Finish detection spans two callbacks. A scroll-state change while the last page is selected
	 * sets finishPending, and the next onPageScrolled acts on it. E.g. with 3 pages on index 2, a
	 * drag reports position 2; 2 > 1, so MainActivity opens. Dragging back reports position 1 and
	 * only clears the flag.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		private int selectedPosition;
		private boolean finishPending;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (selectedPosition == pagerAdapter.getCount() - 1) {
				finishPending = true;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			final int lastPage = pagerAdapter.getCount() - 1;
			final int currentPage = viewPager.getCurrentItem();
			if (finishPending && currentPage == lastPage && position > currentPage - 1) {
				finishPending = false;
				openMain();
				finish();
			} else {
				finishPending = false;
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;

			// Guards against pageList being null after releaseResources, or shorter than the
			// position.
			if (pageList != null && position < pageList.size()) {
				RefreshCallback page = pageList.get(position);

				page.onRefresh();
			}
		}
	};
}
