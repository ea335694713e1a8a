/*
 * Sets up the Nielsen AppSdk for the application and follows the activity lifecycle to tell
 * Nielsen when the app moves between foreground and background. The constructor reads the version
 * name, builds the SDK config, registers lifecycle callbacks and then creates the SDK. The SDK,
 * the config and the opt-out URL are static, so one AppSdk serves every instance and the static
 * helpers. If the config cannot be built, the constructor returns early, sdk stays null, and
 * sendMetadata and setOptOut do nothing.
 */
package au.com.belnebex;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.nielsen.app.sdk.AppLaunchMeasurementManager;
import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;
import com.bralevik.common.util.OmLogger;

import org.json.JSONObject;

public class NielsenTracker implements IAppNotifier {
	private static final String TAG = "g";

	protected static AppSdk sdk;
	private static JSONObject sdkConfig;
	private static String optOutUrl;
	private static String appVersion;

	public CricketApp app;
	private boolean inBackground;
	private int foregroundActivityCount;

	public NielsenTracker(final CricketApp app) {
		this.app = app;

		// Assign sdk configuration and construct AppSdk instance
		StringBuilder sb = new StringBuilder();

		try {
			// If the package is not found the builder stays empty, so appversion is sent as "".
			sb.append(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName.toString());
		} catch (PackageManager.NameNotFoundException e) {
			OmLogger.errorWithException(TAG, "Could not find version name", e);
		}

		appVersion = sb.toString();

		try {
			sdkConfig = new JSONObject()
					.put("appid", "YOUR_NIELSEN_APP_ID")
					.put("appname", "example sports live")
					.put("appversion", appVersion)
					.put("sfcode", "dcr")
					.put("nol_devDebug", "RELEASE");

			OmLogger.info(TAG, "SDK will be initialized with config:\n" + sdkConfig.toString(2));
		} catch (Exception e) {
			sdkConfig = null;
			OmLogger.errorWithException(TAG, "Couldn't prepare JSONObject for config", e);
			// Returning here skips both the lifecycle callbacks and SDK creation.
			return;
		}

		registerLifecycleCallbacks();

		initSdk();
	}

	public static void sendMetadata(String channel) {
		// Metadata is not sent while the user is opted out.
		if (sdk != null && !sdk.getOptOutStatus()) {
			sdk.loadMetadata(buildMetadata(channel));
		}
	}

	public static void setOptOut(String check) {
		if (sdk != null) {
			sdk.userOptOut(check);
		}
	}

	/**
	 * The object is returned even if a put fails, holding whatever fields were added before the
	 * failure.
	 */
	public static JSONObject buildMetadata(String channelTitle) {
		JSONObject metadata = null;

		try {
			metadata = new JSONObject();
			metadata.put("type", "static");
			metadata.put("assetid", channelTitle);
			metadata.put("section", "Example Sports Live App");
			metadata.put("segA", "Example Sports Live App - Android");
		} catch (Exception e) {
			OmLogger.verbose(TAG, e.toString());
		}
		return metadata;
	}

	/**
	 * Called from the constructor and on every resume. The SDK is built only once, and later calls
	 * just re-read optOutUrl while the SDK is valid.
	 */
	private void initSdk() {
		if (sdk == null) {
			sdk = new AppSdk(app, sdkConfig, this);
		}
		if (null != sdk && sdk.isValid()) {
			optOutUrl = sdk.userOptOutURLString();

		} else {
			OmLogger.error(TAG, "It failed in creating the App SDK framework");
		}
	}

	@Override
	public void onAppSdkEvent(long timestamp, int code, String description) {

		Log.i("AppSdk", ">>>>CALLBACK<<<<" + "Timestamp(" + timestamp + ") Code(" + code + ") Description(" + description + ")");

		// opt-out URL has become available
		if (2001 == code) {
			// Fills the URL only when initSdk could not get one, so an existing value is kept.
			if (optOutUrl == null || optOutUrl.isEmpty()) {
				optOutUrl = sdk.userOptOutURLString();
				Log.v(TAG, "mOptOutUrl available now ");
			}
		}
	}

	private void registerLifecycleCallbacks() {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			// Counts starts minus stops. The first start from zero reports the app as
			// foreground.
			private int activityCount = 0;

			@Override
			public void onActivityResumed(Activity activity) {
				Log.d("AppSdk", "onActivityResumed");
				// Counts resumes minus pauses across all activities.
				foregroundActivityCount++;
				String activityName = activity.getIntent().getComponent().toString();
				if (inBackground) {
					OmLogger.info(TAG, "onResume Application: Returned from Background State" + " activityName=" + activityName);
				} else {
					OmLogger.info(TAG, "onResume Application: In ForeGround State" + " activityName=" + activityName);
				}

				initSdk();

				inBackground = false;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				foregroundActivityCount--;

				Log.d("AppSdk", "onActivityPaused");

				Handler handler = new Handler();

				// The 350 ms delay covers switching screens. Activity A pauses (count 0), activity
				// B resumes within the delay (count 1), and the check then sees 1 and keeps the
				// app in the foreground.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						checkInBackground();
					}
				}, 350);

			}

			private void checkInBackground() {
				// Only a count of zero stops the SDK and reports background. The next resume then
				// calls initSdk again.
				if (foregroundActivityCount == 0) {
					inBackground = true;
					AppLaunchMeasurementManager.appInBackground(app);

					if (sdk != null) {
						sdk.stop();
					}
					OmLogger.info(TAG, "Alex :onPause Application: GOING IN BACKGROUND");

				} else {
					OmLogger.info(TAG, "Alex :onPause Application: Still In Foreground");
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				activityCount--;
				Log.d("AppSdk", "onActivityStopped::" + activityCount);
				// This start/stop counter reports background separately from the pause check, so
				// appInBackground can be sent from both paths.
				if (activityCount <= 0) {
					AppLaunchMeasurementManager.appInBackground(app);
					Log.d(TAG, "App going to background");
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Only the move from zero to one started activity reports the app as foreground.
				if (activityCount == 0) {
					AppLaunchMeasurementManager.appInForeground(app);
					Log.d("AppSdk", "App running in foreground");
					activityCount++;
				} else if (activityCount > 0) {
					activityCount++;
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}
		});

	}

	public boolean isInBackground() {
		return inBackground;
	}

	/**
	 * Returns the Nielsen opt-out URL.
	 */
	public String getOptOutUrl() {
		return optOutUrl;
	}
}
