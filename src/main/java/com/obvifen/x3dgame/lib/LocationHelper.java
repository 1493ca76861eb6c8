package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * GPS location for the game: the last known position, and a pending-update flag that is set when a
 * new position arrives and that the game clears once it has read it.
 */
public class LocationHelper {
	private static final String TAG = "LocationHelper";
	private static Context sContext = null;
	/**
	 * Both are 0 until a first position arrives.
	 */
	private static double sLatitude = 0;
	private static double sLongitude = 0;
	private static boolean sPendingUpdate = false;

	/**
	 * A single listener instance, so removeUpdates cancels exactly what requestLocationUpdates
	 * registered.
	 */
	private static final LocationListener sListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			sLatitude = location.getLatitude();
			sLongitude = location.getLongitude();
			// Set on every position and cleared only by the game through setPendingUpdate(false).
			sPendingUpdate = true;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * Without location permission or provider nothing is started.
	 */
	public static void startUpdatingLocation() {
		LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			// The cached fix goes through the listener, so the game has a position before the
			// first update arrives.
			Location last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				sListener.onLocationChanged(last);
			}
			// At most one update a second, with no minimum distance, delivered on the main looper.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, sListener, Looper.getMainLooper());
		} catch (Exception e) {
			// Missing permission or provider ends here, with nothing requested.
			Log.e(TAG, "startUpdatingLocation failed: " + e);
		}
	}

	public static void stopUpdatingLocation() {
		((LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(sListener);
	}

	public static double getLatitude() {
		return sLatitude;
	}

	public static double getLongitude() {
		return sLongitude;
	}

	public static boolean isPendingUpdate() {
		return sPendingUpdate;
	}

	public static void setPendingUpdate(boolean pending) {
		sPendingUpdate = pending;
	}

	/**
	 * Distance in metres between the target and the standard point.
	 */
	public static double calcGPSDistance(float targetLat, float targetLong, float standardLat, float standardLong) {
		float[] results = new float[1];
		// The floats widen to double, and results[0] receives the distance.
		Location.distanceBetween(targetLat, targetLong, standardLat, standardLong, results);
		return results[0];
	}
}
