/*
 * Static helpers over Android's connectivity services. One reports whether the active network is
 * connected, one sorts it into a small integer type code, and one reads the Content-Length header
 * from a URL connection. The methods share no state and are independent of each other. A missing
 * connectivity service or missing network info yields false or 0 instead of an exception.
 */
package sdk.com.Joyreach.net.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.URLConnection;

public class NetworkChecker {
	
	public NetworkChecker(){
		
	}
	
	/**
	 * Judge if the network is available
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context counts as no network rather than raising an exception.
		if (context == null) {
			return false;
		}
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		if (info.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 1 mobile GPRS/EDGE/UMTS/CDMA/EVDO_0/EVDO_A/1xRTT
	 * 2 mobile HSDPA/HSUPA/HSPA
	 * 3 WIFI
	 * 4 mobile of unknown type
	 * 0 NONETWORK or other
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return 0;// none
		}

		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null) {
			return 0;// none
		}

		// Mobile networks are split by radio technology; for example, NETWORK_TYPE_EDGE yields 1
		// and NETWORK_TYPE_HSPA yields 2.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE); 
	        int nettype = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	        try {
	        	nettype = telephony.getNetworkType();
	        } catch (SecurityException e) {
	        	// without the phone-state permission: a mobile network of unknown type
	        }
            switch (nettype) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            	return 4;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 1;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 2;
			// Any mobile technology not listed above maps to 0, the same code as no network at
			// all.
			default:
				return 0;
            }
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			// Wi-Fi is reported as 3 without consulting the telephony service.
			return 3;
		} else {
			return 0;
		}
	}
	
	public static long getContentLength(URLConnection conn){
		if (conn != null) {
			// Keys are indexed from 1 because index 0 is the HTTP status line, which has no key;
			// the first null key ends the scan.
			for (int i = 1;; ++i) {
				String key = conn.getHeaderFieldKey(i);
				if (key == null) {
					break;
				} else if (key.equalsIgnoreCase("Content-Length")) {
					return Integer.parseInt(conn.getHeaderField(key));
				}
			}
		}
		// Returned for a null connection and when no Content-Length header is present.
		return 0;
	}
	
	

}
