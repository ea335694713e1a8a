/*
 * Reports device location fixes from Android's LocationManager to a listener the caller supplies.
 * start() checks which of the GPS and network providers are enabled and reports
 * LOCATION_SERVICE_DISABLED if neither is. Otherwise it subscribes the single inner updateListener
 * to each enabled provider on the main looper, and every fix from either provider is forwarded
 * through onLocationFound. stop() unsubscribes that listener from all providers at once.
 */
package com.bralevik.common.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the enabled GPS and network providers for the device location and reports each fix to the
 * listener until stop() is called. With both providers off it reports LOCATION_SERVICE_DISABLED;
 * without the location permission, PERMISSION_DENIED.
 */
public class LocationFinder
{
	public interface LocationListener
	{
		void onLocationFound(Location location);

		void onLocationError(LocationFindError error);
	}

	public enum LocationFindError
	{
		LOCATION_SERVICE_DISABLED,
		PERMISSION_DENIED
	}

	private final LocationManager locationManager;
	private final LocationListener listener;

	/**
	 * One instance serves both providers, so a single removeUpdates call in stop() cancels every
	 * subscription; the status and provider callbacks are ignored.
	 */
	private final android.location.LocationListener updateListener = new android.location.LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			listener.onLocationFound(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	};

	public LocationFinder(Activity activity, LocationListener listener)
	{
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public void start()
	{
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled)
		{
			listener.onLocationError(LocationFindError.LOCATION_SERVICE_DISABLED);
			return;
		}

		try
		{
			if (networkEnabled)
			{
				// A minimum time and distance of zero ask for every fix the provider produces; the
				// main looper delivers callbacks on the UI thread.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, updateListener, Looper.getMainLooper());
			}
			if (gpsEnabled)
			{
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updateListener, Looper.getMainLooper());
			}
		}
		catch (SecurityException e)
		{
			// Removes a network subscription made before the GPS request failed, so a half-started
			// finder stops reporting fixes after the error.
			stop();
			listener.onLocationError(LocationFindError.PERMISSION_DENIED);
		}
	}

	public void stop()
	{
		locationManager.removeUpdates(updateListener);
	}
}
