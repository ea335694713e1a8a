/*
 * Turns Airship push events into either a screen launch or an in-app broadcast. An opened
 * notification reaches dispatchBundle with type 2, where createActiveIntent picks a builder from
 * the "link" extra or the "typeId" string and starts SplashActivity with a per-kind alert bundle,
 * or RadioNotificationDummyActivity when the matching screen is already running. A received push
 * reaches dispatchBundle with type 3, and broadcastNotifications sends a package-restricted
 * broadcast whose action is the package name plus ".ca.notification", the same action
 * registerNotificationReceiver filters on. Each alert bundle sent onward is built by
 * createAlertInfoBundle from the push extras.
 */
package au.com.belnebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.KFCTriviaActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.RadioNotificationDummyActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.CommonUtils;

import com.bralevik.common.util.OmLogger;
import com.urbanairship.UAirship;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import java.util.Arrays;
import java.util.List;

/**
 * The routing helpers are static, so dispatchBundle can run without a receiver instance; only the
 * Airship callbacks at the end are instance methods, and they feed dispatchBundle through
 * dispatchPushMessage.
 */
public class IntentReceiver extends AirshipReceiver {
    private static final String LOG_TAG = IntentReceiver.class.getName();
    
    /**
     * The caller's bundle is changed here because the title is written into it. The new Intent is
     * never sent itself; it only carries the extras that the builders and createAlertInfoBundle
     * read. Type 2 starts an activity, type 3 sends a broadcast, and any other type only logs.
     */
    public static void dispatchBundle(final Context context, Bundle bundle, String title, int type) {
        OmLogger.info(LOG_TAG, "static onReceive/bundle++");
        
        Intent intent = new Intent();
        bundle.putString("Alert_Title", title);
        // putExtras copies the bundle entries, including the title, into the intent. That is how
        // "Alert_Title" ends up in every alert bundle that createAlertInfoBundle later builds.
        intent.putExtras(bundle);
        intent.putExtra("Alert_Title", title);
        
        switch (type) {
			case 2:
				// Notification opened by the user: start the matching screen
				Intent activeIntent = createActiveIntent(intent, context);
				if (activeIntent != null) {
					// The start goes through the application context, not an activity, so Android
					// requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
					activeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// UAirship.shared() waits until Airship takeOff has finished, so the static
					// context lookup after it finds a ready instance; the returned object is not
					// used.
					UAirship.shared();
					UAirship.getApplicationContext().startActivity(activeIntent);
				}
				
				break;
			case 3:
				// Push received: broadcast it to the running screens
				int alertId = intent.getIntExtra("com.urbanairship.push.NOTIFICATION_ID", 0);
				// broadcastNotifications branches on the same "link" and "typeId" extras as
				// createActiveIntent, so a push is sorted the same way whether it is received or
				// opened.
				broadcastNotifications(intent);
				
				break;
			default:
				break;
    	}
        
        OmLogger.info(LOG_TAG, "static onReceive/bundle--");
    }
    
	/**
	 * "link" takes precedence: a push that carries both "link" and "typeId" always goes to
	 * createVerdictsIntent. The typeId values "1" to "5", "7", "8" and "9" each select one
	 * builder. Any other value, such as "6", leaves the result null, and dispatchBundle then
	 * starts nothing. Example: typeId "7" goes to the live stream builder, which returns a
	 * SplashActivity intent with the alert bundle under "Alert_Live_Stream_Bundle_ID".
	 */
	private static Intent createActiveIntent(Intent intent, Context context) {
		OmLogger.info(LOG_TAG, "static createActiveIntent++");
		
		Intent activeIntent = null;

    	if (intent.hasExtra("link")) {
    		activeIntent = createVerdictsIntent(intent);
    	} else if (intent.hasExtra("typeId")) {
    		String typeId = intent.getStringExtra("typeId");
        	OmLogger.debug(LOG_TAG, "typeId::" + typeId);
        	
        	if (typeId.equals("1")) {
        		activeIntent = createMatchNotificationIntent(intent);
        	} else if (typeId.equals("2")) {
        		activeIntent = createNewsNotificationIntent(intent);
        	} else if (typeId.equals("3")) {
        		activeIntent = createVideoHighlightNotificationIntent(intent);
        	} else if (typeId.equals("4")) {
        		activeIntent = createTargetMarketingNotificationIntent(intent, context);
        	} else if (typeId.equals("5")) {
        		activeIntent = createSubscriptionNotificationIntent(intent, context);
        	} else if (typeId.equals("7")) {
        		activeIntent = createLiveStreamNotificationIntent(intent, context);
        	} else if (typeId.equals("9")) {
        		activeIntent = createLiveRadioNotificationIntent(intent, context);
        	} else if (typeId.equals("8")) {
        		activeIntent = createLiveDrawerNotificationIntent(intent, context);
        	}
        }

    	OmLogger.info(LOG_TAG, "static createActiveIntent--");
    	return activeIntent;
	}
    
    /**
     * If the screen checked by isVerdictsPageRunning is already running, the intent targets
     * RadioNotificationDummyActivity and carries no alert data. Otherwise it targets
     * SplashActivity with the "show_ca_notifications" action extra and the full alert bundle under
     * "Alert_Verdict_Bundle_ID". The builders for typeId 1 to 4 follow this same two-way shape.
     */
    private static Intent createVerdictsIntent(Intent intent) {
    	OmLogger.info(LOG_TAG, "static createVerdictsIntent++");
    	
    	String link = intent.getStringExtra("link");
    	String queryString = intent.getStringExtra("qs");
	    String shouldSeriesPopupBeShown = intent.getStringExtra("show");
	    
    	boolean isMainRunning = CommonUtils.isActivityRunning(MainActivity.class);
    	boolean isVerdictsPageRunning = CommonUtils.isActivityRunning(KFCTriviaActivity.class);
    	
    	// setClass makes the intent explicit, so the target class alone decides which activity
    	// opens. ACTION_MAIN is only carried along and plays no part in resolving the target.
    	Intent activeIntent = new Intent(Intent.ACTION_MAIN);
    	if (isVerdictsPageRunning) {
        	UAirship.shared();
			activeIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
    	} else {
        	activeIntent.putExtra("action", "show_ca_notifications");
	        // Every builder uses the same action extra; only the key under which the alert bundle
	        // is stored tells the receiving screen which kind of alert this is.
	        activeIntent.putExtra("Alert_Verdict_Bundle_ID", createAlertInfoBundle(intent));
	        
	    	UAirship.shared();
		    activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
    	}
	    
    	OmLogger.info(LOG_TAG, "static createVerdictsIntent--");
	    return activeIntent;
    }
    
    /**
     * Same pattern, checking MatchDetailActivity. matchId and seriesId need no separate copying,
     * because createAlertInfoBundle already forwards every extra that is not excluded.
     */
    private static Intent createMatchNotificationIntent(Intent intent) {
    	OmLogger.info(LOG_TAG, "static createMatchNotificationIntent++");
    	
    	String matchId = intent.getStringExtra("matchId");
    	String seriesId = intent.getStringExtra("seriesId");
    	
    	boolean isMainRunning = CommonUtils.isActivityRunning(MainActivity.class);
    	boolean isMatchDetailPageRunning = CommonUtils.isActivityRunning(MatchDetailActivity.class);
    	
    	Intent activeIntent = new Intent(Intent.ACTION_MAIN);
    	if (isMatchDetailPageRunning) {
        	UAirship.shared();
			activeIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
    	} else {
        	activeIntent.putExtra("action", "show_ca_notifications");
	        activeIntent.putExtra("Alert_Match_Bundle_ID", createAlertInfoBundle(intent));
	        
			UAirship.shared();
	        activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
    	}
    	
    	OmLogger.info(LOG_TAG, "static createMatchNotificationIntent--");
	    return activeIntent;
    }
    
    /**
     * Same pattern, with NewsArticleActivity as the screen that suppresses the alert bundle, and
     * "Alert_News_Bundle_ID" as the key.
     */
    private static Intent createNewsNotificationIntent(Intent intent) {
    	OmLogger.info(LOG_TAG, "static createNewsNotificationIntent++");
    	
    	if (intent.hasExtra("id")) {
    		String newsId = intent.getStringExtra("id");
    	}
    	
    	boolean isMainRunning = CommonUtils.isActivityRunning(MainActivity.class);
    	boolean isNewsArticlePageRunning = CommonUtils.isActivityRunning(NewsArticleActivity.class);
    	
    	Intent activeIntent = new Intent(Intent.ACTION_MAIN);
    	if (isNewsArticlePageRunning) {
        	UAirship.shared();
			activeIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
    	} else {
        	activeIntent.putExtra("action", "show_ca_notifications");
	        activeIntent.putExtra("Alert_News_Bundle_ID", createAlertInfoBundle(intent));
	        
			UAirship.shared();
	        activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
    	}
	    
    	OmLogger.info(LOG_TAG, "static createNewsNotificationIntent--");
	    return activeIntent;
    }
    
    /**
     * Same pattern, checking VideoPlayerActivity and storing the bundle under
     * "Alert_Video_Highlight_Bundle_ID".
     */
    private static Intent createVideoHighlightNotificationIntent(Intent intent) {
    	OmLogger.info(LOG_TAG, "static createVideoHighlightNotificationIntent++");
    	
    	boolean isMainRunning = CommonUtils.isActivityRunning(MainActivity.class);
    	boolean isVideoPlayerPageRunning = CommonUtils.isActivityRunning(VideoPlayerActivity.class);
    	
    	Intent activeIntent = new Intent(Intent.ACTION_MAIN);
    	if (isVideoPlayerPageRunning) {
        	UAirship.shared();
			activeIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
    	} else {
        	activeIntent.putExtra("action", "show_ca_notifications");
	        activeIntent.putExtra("Alert_Video_Highlight_Bundle_ID", createAlertInfoBundle(intent));
	        
			UAirship.shared();
	        activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
    	}
    	
    	OmLogger.info(LOG_TAG, "static createVideoHighlightNotificationIntent--");
	    return activeIntent;
    }
    
    /**
     * Same pattern, with BuyTicketsActivity as the screen whose presence sends the launch to
     * RadioNotificationDummyActivity.
     */
    private static Intent createTargetMarketingNotificationIntent(Intent intent, Context context) {
    	OmLogger.info(LOG_TAG, "static createTargetMarketingNotificationIntent++");
    	
    	boolean isMainPageRunning = CommonUtils.isActivityRunning(MainActivity.class);
    	boolean isWebViewPageRunning = CommonUtils.isActivityRunning(BuyTicketsActivity.class);
    	
    	Intent activeIntent = new Intent(Intent.ACTION_MAIN);
    	if (isWebViewPageRunning) {
        	UAirship.shared();
			activeIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
    	} else {
        	activeIntent.putExtra("action", "show_ca_notifications");
	        activeIntent.putExtra("Alert_Video_Target_Marketing_Bundle_ID", createAlertInfoBundle(intent));
	        
			UAirship.shared();
	        activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
    	}
    	
    	OmLogger.info(LOG_TAG, "static createTargetMarketingNotificationIntent--");
    	return activeIntent;
    }
    
	/**
	 * Unlike the builders for typeId 1 to 4, this one has no running-screen branch: it always
	 * targets SplashActivity with the alert bundle. The builders for typeId 7, 8 and 9 below share
	 * this shape and differ only in the bundle key.
	 */
	private static Intent createSubscriptionNotificationIntent(Intent intent, Context context) {
		OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent++");
		
		boolean isMainPageRunning = CommonUtils.isActivityRunning(MainActivity.class);
		
		Intent activeIntent = new Intent(Intent.ACTION_MAIN);
		activeIntent.putExtra("action", "show_ca_notifications");
		activeIntent.putExtra("Alert_Subscription_Bundle_ID", createAlertInfoBundle(intent));
	    
		UAirship.shared();
		activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
	    
		OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent--");
		return activeIntent;
	}
    
    /**
     * Always SplashActivity, bundle under "Alert_Live_Stream_Bundle_ID".
     */
    private static Intent createLiveStreamNotificationIntent(Intent intent, Context context) {
    	OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent++");
    	
    	boolean isMainPageRunning = CommonUtils.isActivityRunning(MainActivity.class);
    	
    	Intent activeIntent = new Intent(Intent.ACTION_MAIN);
	    activeIntent.putExtra("action", "show_ca_notifications");
	    activeIntent.putExtra("Alert_Live_Stream_Bundle_ID", createAlertInfoBundle(intent));
	    
		UAirship.shared();
	    activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
	    
    	OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent--");
    	return activeIntent;
    }

	/**
	 * Always SplashActivity, bundle under "Alert_Live_Radio_Bundle_ID".
	 */
	private static Intent createLiveRadioNotificationIntent(Intent intent, Context context) {
		OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent++");

		boolean isMainPageRunning = CommonUtils.isActivityRunning(MainActivity.class);

		Intent activeIntent = new Intent(Intent.ACTION_MAIN);
		activeIntent.putExtra("action", "show_ca_notifications");
		activeIntent.putExtra("Alert_Live_Radio_Bundle_ID", createAlertInfoBundle(intent));

		UAirship.shared();
		activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);

		OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent--");
		return activeIntent;
	}

	/**
	 * Always SplashActivity, bundle under "Alert_Live_Drawer_Bundle_ID".
	 */
	private static Intent createLiveDrawerNotificationIntent(Intent intent, Context context) {
		OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent++");

		boolean isMainPageRunning = CommonUtils.isActivityRunning(MainActivity.class);

		Intent activeIntent = new Intent(Intent.ACTION_MAIN);
		activeIntent.putExtra("action", "show_ca_notifications");
		activeIntent.putExtra("Alert_Live_Drawer_Bundle_ID", createAlertInfoBundle(intent));

		UAirship.shared();
		activeIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);

		OmLogger.info(LOG_TAG, "static createSubscriptionNotificationIntent--");
		return activeIntent;
	}
    
    /**
     * Builds the broadcast action exactly as registerNotificationReceiver builds its filter
     * action; if the two strings drifted apart, receivers would stop getting alerts. The key
     * matches the one used by the opened-notification path, so a screen can read both the same
     * way.
     */
    private static void broadcastViewersVerdictNotification(Intent intent) {
		OmLogger.info(LOG_TAG, "static broadcastViewersVerdictNotification++");
		
		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
	    broadcastIntent.putExtra("Alert_Verdict_Bundle_ID", createAlertInfoBundle(intent));
	    UAirship.shared();
	    // setPackage limits delivery to receivers inside this app, so the alert extras are not
	    // sent to other installed apps.
	    broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
	    UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
	    
		OmLogger.info(LOG_TAG, "static broadcastViewersVerdictNotification--");
    }
    
    /**
     * The routing mirrors createActiveIntent, with the same "link" precedence and the same typeId
     * table; an unlisted typeId sends no broadcast.
     */
    private static void broadcastNotifications(Intent intent) {
    	OmLogger.info(LOG_TAG, "static broadcastNotifications++");
    	
    	if (intent.hasExtra("link")) {
    		broadcastViewersVerdictNotification(intent);
		} else if (intent.hasExtra("typeId")) {
        	// Prefixing with "" turns a missing string value into the text "null". Every
        	// comparison below then fails quietly instead of throwing.
        	String typeId = "" + intent.getStringExtra("typeId");
        	
        	if (typeId.equals("1")) {
        		broadcastMatchNotifications(intent);
        	} else if (typeId.equals("2")) {
        		broadcastNewsNotifications(intent);
        	} else if (typeId.equals("3")) {
        		broadcastVideoHighlightNotifications(intent);
        	} else if (typeId.equals("4")) {
        		broadcastTargetMarketingNotifications(intent);
        	} else if (typeId.equals("5")) {
        		broadcastSubscriptionNotifications(intent);
        	} else if (typeId.equals("7")) {
        		broadcastLiveStreamNotifications(intent);
        	} else if (typeId.equals("9")) {
        		broadcastLiveRadioNotifications(intent);
        	} else if (typeId.equals("8")) {
        		broadcastLiveDrawerNotifications(intent);
        	}
		}
    	
    	OmLogger.info(LOG_TAG, "static broadcastNotifications--");
    }
    
    /**
     * Each broadcast helper differs from this one only in the bundle key, which is the same key
     * the matching launch builder uses.
     */
    private static void broadcastMatchNotifications(Intent intent) {
    	OmLogger.info(LOG_TAG, "static broadcastMatchNotifications++");
    	
		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
	    broadcastIntent.putExtra("Alert_Match_Bundle_ID", createAlertInfoBundle(intent));
	    UAirship.shared();
	    broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
	    UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
	    
    	OmLogger.info(LOG_TAG, "static broadcastMatchNotifications--");
    }
    
    /**
     * News alerts are sent under "Alert_News_Bundle_ID".
     */
    private static void broadcastNewsNotifications(Intent intent) {
    	OmLogger.info(LOG_TAG, "static broadcastNewsNotifications++");
    	
		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
	    broadcastIntent.putExtra("Alert_News_Bundle_ID", createAlertInfoBundle(intent));
	    UAirship.shared();
	    broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
	    UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
	    
    	OmLogger.info(LOG_TAG, "static broadcastNewsNotifications--");
    }
    
    /**
     * Video highlight alerts are sent under "Alert_Video_Highlight_Bundle_ID".
     */
    private static void broadcastVideoHighlightNotifications(Intent intent) {
    	OmLogger.info(LOG_TAG, "static broadcastVideoHighlightNotifications++");
    	
	    Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
	    broadcastIntent.putExtra("Alert_Video_Highlight_Bundle_ID", createAlertInfoBundle(intent));
	    UAirship.shared();
	    broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
	    UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
    	
    	OmLogger.info(LOG_TAG, "static broadcastVideoHighlightNotifications--");
    }
    
	/**
	 * Subscription alerts are sent under "Alert_Subscription_Bundle_ID".
	 */
	private static void broadcastSubscriptionNotifications(Intent intent) {
		OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications++");
		
		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
		broadcastIntent.putExtra("Alert_Subscription_Bundle_ID", createAlertInfoBundle(intent));
	    UAirship.shared();
	    broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
	    UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
	    
		OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications--");
	}
    
	/**
	 * Target marketing alerts are sent under "Alert_Video_Target_Marketing_Bundle_ID".
	 */
	private static void broadcastTargetMarketingNotifications(Intent intent) {
		OmLogger.info(LOG_TAG, "static broadcastTargetMarketingNotifications++");
		
		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
		broadcastIntent.putExtra("Alert_Video_Target_Marketing_Bundle_ID", createAlertInfoBundle(intent));
	    UAirship.shared();
	    broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
	    UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
	    
		OmLogger.info(LOG_TAG, "static broadcastTargetMarketingNotifications--");
	}
    
    /**
     * Live stream alerts are sent under "Alert_Live_Stream_Bundle_ID".
     */
    private static void broadcastLiveStreamNotifications(Intent intent) {
    	OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications++");
    	
		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
	    broadcastIntent.putExtra("Alert_Live_Stream_Bundle_ID", createAlertInfoBundle(intent));
	    UAirship.shared();
	    broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
	    UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
	    
    	OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications--");
    }

	/**
	 * Live radio alerts are sent under "Alert_Live_Radio_Bundle_ID".
	 */
	private static void broadcastLiveRadioNotifications(Intent intent) {
		OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications++");

		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
		broadcastIntent.putExtra("Alert_Live_Radio_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
		UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

		OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications--");
	}

	/**
	 * Live drawer alerts are sent under "Alert_Live_Drawer_Bundle_ID".
	 */
	private static void broadcastLiveDrawerNotifications(Intent intent) {
		OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications++");

		Intent broadcastIntent = new Intent((UAirship.getPackageName()) + ".ca.notification");
		broadcastIntent.putExtra("Alert_Live_Drawer_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		broadcastIntent.setPackage(UAirship.getApplicationContext().getPackageName());
		UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

		OmLogger.info(LOG_TAG, "static broadcastSubscriptionNotifications--");
	}

    /**
     * The receiver is tied to the given activity; nothing in this class unregisters it, so the
     * activity must call unregisterReceiver itself or the registration leaks.
     */
    public static void registerNotificationReceiver(FragmentActivity attachedActivity, BroadcastReceiver receiver) {
    	OmLogger.info(LOG_TAG, "static registerNotificationReceiver++");

	    IntentFilter filter = new IntentFilter();
	    filter.addAction((UAirship.getPackageName()) + ".ca.notification");
	    // From API 33 the flag form is available; RECEIVER_NOT_EXPORTED means only this app's own
	    // broadcasts reach the receiver. Older versions fall back to the two-argument overload.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        attachedActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
	        attachedActivity.registerReceiver(receiver, filter);
	    }

    	OmLogger.info(LOG_TAG, "static registerNotificationReceiver--");
    }

	/**
	 * Copies each extra whose key is not excluded, turning every value into text with "" + value.
	 * Example: extras {typeId: "1", matchId: 42, from: "x"} become {typeId: "1", matchId: "42"}. A
	 * null value becomes "null". From dispatchBundle the intent always carries at least
	 * "Alert_Title", so getExtras has something to iterate.
	 */
	private static Bundle createAlertInfoBundle(Intent intent) {
		OmLogger.info(LOG_TAG, "static createAlertInfoBundle++");
		
		Bundle alertInfoBundle = new Bundle();
		Bundle bundle = intent.getExtras();

        // Push data exists in the bundle extras
        for (String key : bundle.keySet()) {
        	List<String> excludedKeys = Arrays.asList(
                new String[] {
                        "collapse_key",
                        "from",
                        "com.urbanairship.push.NOTIFICATION_ID"
                }
        	);

        	// The excluded keys are matched exactly and are case-sensitive.
        	if (!excludedKeys.contains(key)) {
        		try {
        			alertInfoBundle.putString(key, "" + bundle.get(key));
	            } catch (Exception e) {
	                OmLogger.verbose(LOG_TAG, e.toString());
	            }
            }
        }
    	
    	OmLogger.info(LOG_TAG, "static createAlertInfoBundle--");
    	return alertInfoBundle;
    }

	/**
	 * All three channel callbacks only log; the channel id is not stored anywhere in this class.
	 */
	@Override
	protected void onChannelCreated(@NonNull Context context, @NonNull String channelId) {
		OmLogger.info(LOG_TAG, "Channel registration updated. Channel Id:" + channelId + ".");
	}

	@Override
	protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
		OmLogger.info(LOG_TAG, "Channel registration updated. Channel Id:" + channelId + ".");
	}

	@Override
	protected void onChannelRegistrationFailed(@NonNull Context context) {
		OmLogger.info(LOG_TAG, "Channel registration failed.");
	}
    
    /**
     * Every received push is dispatched as type 3 and turned into a broadcast, whether or not a
     * notification was posted.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
			OmLogger.info(LOG_TAG, "Received push notification. Alert: " + message.getAlert()
									+ ". Notification ID: " + notificationPosted);
			
        dispatchPushMessage(context, message, 3);
	}
	
	/**
	 * A posted notification is only logged; its message is never dispatched.
	 */
	@Override
	protected void onNotificationPosted(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo event) {
		PushMessage message = event.getMessage();
		OmLogger.info(LOG_TAG, "Received background push message: " + message);
	}
	
	/**
	 * The opened notification is dispatched as type 2, so dispatchBundle may start a screen for
	 * it.
	 */
	@Override
	protected boolean onNotificationOpened(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo event) {
		PushMessage message = event.getMessage();
		OmLogger.info(LOG_TAG, "User clicked notification. Alert: " + message.getAlert());
		
		dispatchPushMessage(context, message, 2);
		return false;
	}
	
	/**
	 * The title is written into the push bundle here and again inside dispatchBundle; both writes
	 * use the same getAlert() value, so the result is the same.
	 */
	private void dispatchPushMessage(Context context, PushMessage message, int type) {
		OmLogger.info(LOG_TAG, "Private OnReceive/PushMessage++");
		
		Bundle bundle = message.getPushBundle();
		bundle.putString("Alert_Title", message.getAlert());
		
		dispatchBundle(context, bundle, message.getAlert(), type);
		
		OmLogger.info(LOG_TAG, "Private OnReceive/PushMessage--");
	}
}
