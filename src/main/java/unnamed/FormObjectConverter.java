package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts between the forms "key=value&key=value", JSON and objects.
 */
public final class FormObjectConverter {
    /**
     * Dates in JSON are written in this pattern.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    // Returns null when the form is empty or a part of it holds no "="
    public static Map<String, String> parseForm(String form) {
        if (form == null || form.length() == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            // Empty parts, as from "&&" or a leading "&", are skipped rather than rejected.
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            // Index 0 means an empty key, so "=v" fails the whole form like a part with no "=". An
            // empty value is kept: "k=" maps k to "".
            if (index <= 0) {
                return null;
            }
            // A repeated key keeps its last value.
            map.put(pair.substring(0, index), pair.substring(index + 1));
        }
        return map;
    }

    // Returns null when the text is not JSON of that type
    public static Object fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String readStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Bytes are decoded as UTF-8, and any read error gives null. The caller owns the
            // stream; it is read to the end but not closed here.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to nearest for positive values: 3 dp at density 1.5 is 4.5, and +0.5
        // gives 5 px where truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
