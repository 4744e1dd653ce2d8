package unnamed;

import android.os.Environment;

public final class StorageUtil {
    public static boolean isExternalStorageAvailable() {
        // True only when mounted read-write. MEDIA_MOUNTED_READ_ONLY counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
