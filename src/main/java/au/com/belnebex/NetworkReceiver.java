/*
 * Turns connectivity broadcasts into notifications for observers added through addNetworkObserver.
 * onReceive compares the active network with the last one seen, drops repeats, and publishes the
 * network type and connection state through one shared NetworkObservable. Observers are added or
 * removed only while CricketApp caching is enabled.
 */
package au.com.belnebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import au.com.belnebex.util.NetworkUtils;

import com.bralevik.common.util.OmLogger;

import java.util.Observable;
import java.util.Observer;

public class NetworkReceiver extends BroadcastReceiver {
	public static class NetworkObservable extends Observable {
		int networkType = -1;
		private boolean connected = false;

		public void updateState(int type, boolean connected) {
			this.networkType = type;
			this.connected = connected;
			// Observable notifies only after setChanged, so without it observers would never run.
			setChanged();
			notifyObservers();
		}

		public boolean isConnected() {
			return connected;
		}
	}

	private static final String TAG = "au.com.belnebex.f";

	/**
	 * Static, so every receiver instance shares one observer list and one last-seen network.
	 */
	private static NetworkObservable networkObservable = new NetworkObservable();
	private static NetworkInfo lastNetworkInfo = null;

	public static void addNetworkObserver(Observer observer) {
		if (CricketApp.isCachingEnabled()) {
			networkObservable.addObserver(observer);
		}
	}

	public static void removeNetworkObserver(Observer observer) {
		if (CricketApp.isCachingEnabled()) {
			networkObservable.deleteObserver(observer);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);

		// use initial sticky broadcast to set lastNetworkInfo to the value of
		// current network.
		if (isInitialStickyBroadcast()) {
			OmLogger.debug(TAG, "InitialStickyBroadcast");
			// Records the current network as the baseline without notifying observers.
			lastNetworkInfo = networkInfo;
			return;
		}

		// no network available anymore
		if (networkInfo == null) {
			OmLogger.debug(TAG, "NetworkInfo unavailable");
			// A disconnect is published only when moving away from a known network, so repeated
			// no-network broadcasts stay silent.
			if (lastNetworkInfo != null) {
				networkObservable.updateState(-1 /* non-existing */, false);
			}
			lastNetworkInfo = null;
			return;
		}

		// For example, Wi-Fi connected followed by mobile connected differs in type and is
		// published. Two Wi-Fi connected broadcasts in a row fall through to the final branch and
		// return.
		if (lastNetworkInfo == null || lastNetworkInfo.getType() != networkInfo.getType()) {
			// if last state is unknown or current is changed
		} else if (!lastNetworkInfo.isConnected() || !networkInfo.isConnected()) {
			// one of the two states is not connected
		} else {
			OmLogger.debug(TAG, "identical events");
			return;
		}
		int networkType = networkInfo.getType();
		lastNetworkInfo = networkInfo;

		boolean isConnected = NetworkUtils.isNetworkConnected(context);
		OmLogger.debug(TAG, "isConnected = " + isConnected);
		// Observers are told only about connected states here; a lost network is reported solely
		// by the null branch above.
		if (isConnected)
			networkObservable.updateState(networkType, isConnected);
	}
}
