/*
 * Turns connectivity broadcasts into callbacks that fire only when the coarse network type (NONE,
 * WIFI, MOBILE or OTHER) changes. onReceive reads the current type through getNetworkType and
 * compares it with lastNetworkType, which is the only state kept between broadcasts.
 */
package com.bralevik.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Register for ConnectivityManager.CONNECTIVITY_ACTION. The listener hears each change of the
 * network type; the sticky broadcast delivered on registration only records the current type.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver
{
	public interface NetworkChangeListener
	{
		enum NetworkType
		{
			NONE,
			WIFI,
			MOBILE,
			OTHER
		}

		void onNetworkChanged(NetworkType networkType);
	}

	private final NetworkChangeListener listener;
	private NetworkChangeListener.NetworkType lastNetworkType;

	public NetworkChangeBroadcastReceiver(NetworkChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NetworkChangeListener.NetworkType networkType = getNetworkType(context);
		// The sticky broadcast replays the state at registration, so it only primes
		// lastNetworkType; without this step, lastNetworkType would still be null and the first
		// broadcast would always be reported as a change.
		if (isInitialStickyBroadcast())
		{
			lastNetworkType = networkType;
			return;
		}
		// Repeated broadcasts for the same type, such as WIFI followed by WIFI after a reconnect,
		// are dropped.
		if (networkType != lastNetworkType)
		{
			lastNetworkType = networkType;
			listener.onNetworkChanged(networkType);
		}
	}

	/**
	 * NONE when no network is connected.
	 */
	public static NetworkChangeListener.NetworkType getNetworkType(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// An absent active network, or one that is not yet connected, counts as NONE.
		if (networkInfo == null || !networkInfo.isConnected())
		{
			return NetworkChangeListener.NetworkType.NONE;
		}
		switch (networkInfo.getType())
		{
			case ConnectivityManager.TYPE_WIFI:
				return NetworkChangeListener.NetworkType.WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NetworkChangeListener.NetworkType.MOBILE;
			default:
				return NetworkChangeListener.NetworkType.OTHER;
		}
	}
}
