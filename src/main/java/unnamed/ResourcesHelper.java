package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Looks resources up by their names ("R.string.STRING_HINT_CONFIRM") in the host package.
 */
public final class ResourcesHelper {
    private static ResourcesHelper instance;
    private Context context;

    private ResourcesHelper(Context context) {
        this.context = context;
    }

    public static synchronized ResourcesHelper getOrCreate(Context context) {
        if (instance == null) {
            instance = new ResourcesHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until getOrCreate has run once.
     */
    public static ResourcesHelper getInstance() {
        return instance;
    }

    public final String getString(String name) {
        int id = getResourceId(name);
        // Id 0 is checked first, because Context.getString(0) throws Resources.NotFoundException.
        return id == 0 ? null : context.getString(id);
    }

    // 0 when the name is not "R.type.name" or no such resource exists
    public final int getResourceId(String name) {
        // "R.string.STRING_HINT_CONFIRM" splits into ["R", "string", "STRING_HINT_CONFIRM"]. The
        // first part is not checked, and a name holding more dots gives more than 3 parts, so 0.
        String[] parts = name == null ? new String[0] : name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    // Decodes dir + name from the store; grey draws it without colour (a disabled grid)
    public static Bitmap loadBitmap(SdCardWriter store, String dir, String name, Boolean grey) {
        Bitmap bitmap = BitmapFactory.decodeFile(store.getFile(dir + name).getAbsolutePath());
        if (bitmap == null || grey == null || !grey.booleanValue()) {
            return bitmap;
        }
        // The grey copy is drawn into a new ARGB_8888 bitmap of the same size, and that copy is
        // returned.
        Bitmap greyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel grey and keeps its alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(greyBitmap).drawBitmap(bitmap, 0, 0, paint);
        return greyBitmap;
    }
}
