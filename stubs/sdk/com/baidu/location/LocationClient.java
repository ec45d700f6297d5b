/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, which no registry serves.
 * There is no positioning here: start() hands the registered listeners one fix, on the main thread,
 * at the position the system properties ldgsy.latitude and ldgsy.longitude give (read at that
 * moment; 31.2304, 121.4737 when unset). stop() drops a fix not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String LATITUDE = "ldgsy.latitude";
	public static final String LONGITUDE = "ldgsy.longitude";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(Double.parseDouble(System.getProperty(LATITUDE, "31.2304")),
					Double.parseDouble(System.getProperty(LONGITUDE, "121.4737")));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		mainHandler.post(deliver);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliver);
	}
}
