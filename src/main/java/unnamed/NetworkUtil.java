package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The checks a pay request passes before it starts: network, SIM card, room to store the SMS.
 */
public final class NetworkUtil {
    // Free space the SMS app needs to keep the sent messages
    private static final long MIN_FREE_SPACE = 512 * 1024;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than READY, such as absent or locked, fails the check.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isSmsAvailable(Context context) {
        // Measured on the app's internal files directory. 512 * 1024 bytes is 512 KB.
        return context.getFilesDir().getUsableSpace() >= MIN_FREE_SPACE;
    }
}
