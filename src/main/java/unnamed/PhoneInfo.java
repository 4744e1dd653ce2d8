package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The terminal's information sent with every request to the charge server, as form fields.
 */
public final class PhoneInfo {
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
        return "imsi=" + (imsi == null ? "" : imsi) + "&imei=" + (imei == null ? "" : imei) + "&hstype=" + Build.MODEL
                + "&sdk=" + Build.VERSION.SDK_INT + "&networkType=" + (NetworkUtil.isNetworkAvailable(context) ? "net" : "null");
    }
}
