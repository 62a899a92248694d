/*
 * Static helpers that the lock-screen code and tests read through. Every preference goes to the
 * app's default SharedPreferences, screen size comes from the current display metrics in pixels,
 * and phone state comes from the telephony and connectivity system services.
 */
package com.app.free.studio.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * Preferences, screen size and phone state shared by the lock-screen views.
 */
public final class LockScreenUtils {

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so a read straight after this call already sees the new
		// value. The tests rely on this before starting the activity.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isFastAnimation(Context context) {
		return getBoolean(context, "key_fast_animation", false);
	}

	public static boolean isSignalAvailable(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
		return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null Wi-Fi NetworkInfo gives false rather than throwing.
		return wifi != null && wifi.isConnected();
	}
}
