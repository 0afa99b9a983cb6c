package br.com.dalrovex.mobile.lite.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the device position once: the newest last known fix of the enabled GPS and network
 * providers, or else the first update either of them gives within TIMEOUT. The result is given
 * exactly once, null when there is no fix (no provider enabled, no permission, or no update in
 * time).
 */
public class MyLocation {

	/**
	 * Receives the position; it may be called off the caller's thread.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/** How long to wait for an update, in milliseconds */
	private static final long TIMEOUT = 20000;

	private LocationManager locationManager;
	private LocationResult result;
	/**
	 * Set once per call of getLocation; give ignores every later call, so the immediate paths, the
	 * listener and the timeout never deliver twice.
	 */
	private boolean given;
	private Handler handler;

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			give(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private final Runnable timeout = new Runnable() {
		public void run() {
			give(null);
		}
	};

	/**
	 * Starts looking for the position.
	 * 
	 * @return false when the result was given at once without a fix, true otherwise.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		this.result = result;
		this.given = false;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		List<String> providers = new ArrayList<String>();
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			providers.add(LocationManager.GPS_PROVIDER);
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			providers.add(LocationManager.NETWORK_PROVIDER);

		try {
			Location last = null;
			for (String provider : providers) {
				Location location = locationManager.getLastKnownLocation(provider);
				// The newest fix by its time wins across providers; a provider with no last known
				// fix is skipped.
				if (location != null && (last == null || location.getTime() > last.getTime()))
					last = location;
			}
			if (last != null) {
				give(last);
				// True even though the result was just given: only a null given at once returns
				// false.
				return true;
			}
			if (providers.isEmpty()) {
				give(null);
				return false;
			}

			// Created only when updates are requested; give uses a non-null handler to know there
			// are updates and a timeout to cancel.
			handler = new Handler(Looper.getMainLooper());
			for (String provider : providers)
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			// After TIMEOUT (20 s) with no update, give(null) ends the wait.
			handler.postDelayed(timeout, TIMEOUT);
			return true;
		} catch (SecurityException e) {
			// The location permission was not granted
			give(null);
			return false;
		}
	}

	private synchronized void give(Location location) {
		if (given)
			return;
		given = true;

		// Cancels the pending timeout and the updates of both providers, so nothing fires after
		// the result.
		if (handler != null) {
			handler.removeCallbacks(timeout);
			locationManager.removeUpdates(listener);
		}
		result.gotLocation(location);
	}
}
