package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mellario.payment.android.model.common.TerminalInfo;

/**
 * The terminal's information sent with every request to the charge server, as form fields.
 */
public final class PhoneInfo {
    /**
     * The application context from the first caller serves every later call; a context passed
     * afterwards is ignored.
     */
    private static PhoneInfo instance;
    private Context context;

    private PhoneInfo(Context context) {
        this.context = context;
    }

    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public final String buildInfoString() {
        String imsi = null;
        String imei = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imsi = manager.getSubscriberId();
            imei = manager.getDeviceId();
        } catch (Exception e) {
            // no permission to read the phone state
        }
        // A missing IMSI or IMEI becomes an empty field, e.g. "imsi=&imei=&hstype=...". This is
        // also the case when reading the phone state threw.
        return "imsi=" + (imsi == null ? "" : imsi) + "&imei=" + (imei == null ? "" : imei) + "&hstype=" + Build.MODEL
                + "&sdk=" + Build.VERSION.SDK_INT + "&networkType=" + networkType();
    }

    private String networkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected yet, reports NETWORK_TYPE_NULL. Every
        // connected network other than Wi-Fi reports CMNET.
        if (info == null || !info.isConnected()) {
            return TerminalInfo.NETWORK_TYPE_NULL;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TerminalInfo.NETWORK_TYPE_WIFI : TerminalInfo.NETWORK_TYPE_CMNET;
    }
}
