// Stand-in for the i-mobile SDK's full-screen ads, which no registry here serves: it keeps which
// spots are registered and started, logs each call, and shows no ad.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {
	private static final String TAG = "ImobileSdkAd";
	private static final Set<String> registered = new HashSet<String>();
	private static final Set<String> started = new HashSet<String>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId,
			String spotId) {
		registered.add(spotId);
		Log.i(TAG, "registerSpotFullScreen " + spotId);
	}

	public static void start(String spotId) {
		if (registered.contains(spotId)) {
			started.add(spotId);
		}
		Log.i(TAG, "start " + spotId);
	}

	public static void showAd(Activity activity, String spotId) {
		Log.i(TAG, (started.contains(spotId) ? "showAd " : "showAd, spot not started: ") + spotId);
	}

	public static void activityDestory() {
		registered.clear();
		started.clear();
		Log.i(TAG, "activityDestory");
	}
}
