package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Static access to named resources. Lookups return null or 0 while ResourcesHelper has no
 * instance.
 */
public final class ResourceHelper {
    private static Tag LOG = Tag.of("[Constants]");
    private static String baseUrl = "http://charge.example/android/";
    public static String logUploadPath = "log/upload.do";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Must run before the lookups below, or they return null or 0.
     */
    public static void init(Context context) {
        PhoneInfo.getInstance(context);
        ResourcesHelper.getOrCreate(context);
    }

    public static void clearCache() {
        PhoneInfo.clearInstance();
    }

    public static String getResourceString(String name) {
        ResourcesHelper holder = ResourcesHelper.getInstance();
        if (holder == null) {
            return null;
        }
        return holder.getString(name);
    }

    public static int getResourceId(String name) {
        ResourcesHelper holder = ResourcesHelper.getInstance();
        if (holder == null) {
            return 0;
        }
        return holder.getResourceId(name);
    }

    public static Bitmap loadImage(SdCardWriter helper, String dir, String name, Boolean appendPkg) {
        ResourcesHelper holder = ResourcesHelper.getInstance();
        // The holder is only checked for existence. Loading goes through the static loadBitmap.
        return holder == null ? null : ResourcesHelper.loadBitmap(helper, dir, name, appendPkg);
    }

    public static String formatErrorCode(int code) {
        // Needs resources loaded: String.format throws NullPointerException on a null format
        // string.
        return String.format(getResourceString("R.string.STRING_HINT_ORDER_INFO_ERROR_CODE"), new Object[]{Integer.valueOf(code)});
    }
}
