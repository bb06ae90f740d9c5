/*
 * Answers connectivity questions by querying the system ConnectivityManager afresh on each call,
 * keeping no state between calls. checkStatus ranks networks by availability, with Wi-Fi ahead of
 * mobile. isMobileNetwork looks only at the active network, while the two remaining methods scan
 * every network the system reports and look for one that is actually connected.
 */
package com.lge.lgcloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * These three codes are the only values checkStatus returns; when Wi-Fi and mobile are both
	 * available, the result is NETWORK_WIFI.
	 */
	public final static int NETWORK_WIFI = 0;
	public final static int NETWORK_3G = 1;
	public final static int NETWORK_NONE = 2;

	public static int checkStatus(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo;

		// isAvailable reports that connectivity on this network is possible, not that it is
		// connected, so an available but unassociated Wi-Fi radio still yields NETWORK_WIFI.
		networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isAvailable())
			return NETWORK_WIFI;

		networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isAvailable())
			return NETWORK_3G;

		return NETWORK_NONE;
	}

	/**
	 * Checks whether the active network is a mobile or WiMAX connection.
	 * 
	 * @param mContext
	 *            Context
	 * @return true if the active network is mobile or WiMAX, false otherwise
	 */
	public static boolean isMobileNetwork(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo gives null when there is no default network, which is reported as
		// not mobile.
		NetworkInfo mobile = connectivityManager.getActiveNetworkInfo();
		if (mobile == null) {
			return false;
		}

		switch (mobile.getType()) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_WIMAX:
			return true;
		default:
			return false;
		}
	}

	
	public static boolean isNetworkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		boolean isWifi = false;
		boolean isMobileNetwork = false;
		boolean isWiMax = false;

		// Only connected Wi-Fi, mobile or WiMAX entries set a flag; other types are skipped, so a
		// device connected only through another type returns false.
		for (NetworkInfo ni : netInfo) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				if (ni.isConnected()) {
					isWifi = true;
				}
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (ni.isConnected()) {
					isMobileNetwork = true;
				}
			} else if (ni.getType() == ConnectivityManager.TYPE_WIMAX) {
				if (ni.isConnected()) {
					isWiMax = true;
				}
			}
		}

		if (isWifi || isMobileNetwork || isWiMax) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWifiConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		boolean isWifi = false;

		for (NetworkInfo ni : netInfo) {
			// Matches on the type name "WIFI" case-insensitively rather than on the type constant,
			// so only entries reporting exactly that name count.
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					isWifi = true;
				}
			}
		}

		return isWifi;
	}

	
}
