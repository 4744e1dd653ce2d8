package sdk.com.Joyreach.promotion.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 推广模块的本地配置：键值设置，以及下载过的应用记录（我的下载）。
 */
public class PromPrefs {

    private static final String PREFS_NAME = "jr_prom_prefs";
    private static final String KEY_DOWNLOAD_APPS = "prom_key_download_apps";

    private static PromPrefs instance;

    private SharedPreferences prefs;

    private PromPrefs(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized PromPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PromPrefs(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // commit() writes synchronously, so the calling thread blocks until the value is on disk.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 未设置的键返回空串
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * 记录应用：同一包名的旧记录被替换
     */
    public synchronized void saveAppInfo(PromAppInfo appInfo) {
        // Read, change, write back the whole list. synchronized keeps concurrent saves from
        // dropping each other's entries.
        ArrayList<PromAppInfo> apps = getDownloadApps();
        int index = indexOf(apps, appInfo.getPackageName());
        if (index >= 0) {
            apps.set(index, appInfo);
        } else {
            apps.add(appInfo);
        }
        saveApps(apps);
    }

    public synchronized void removeApp(PromAppInfo appInfo) {
        ArrayList<PromAppInfo> apps = getDownloadApps();
        int index = indexOf(apps, appInfo.getPackageName());
        if (index >= 0) {
            apps.remove(index);
            saveApps(apps);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized ArrayList<PromAppInfo> getDownloadApps() {
        // Stored as Base64 of a Java-serialised ArrayList, so PromAppInfo must stay
        // serialisation-compatible.
        String data = prefs.getString(KEY_DOWNLOAD_APPS, "");
        if (data.length() > 0) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
                return (ArrayList<PromAppInfo>) in.readObject();
            } catch (Exception e) {
                // Data that fails to decode reads as an empty list, and the next save replaces it.
                e.printStackTrace();
            }
        }
        return new ArrayList<PromAppInfo>();
    }

    private void saveApps(ArrayList<PromAppInfo> apps) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(apps);
            out.close();
            prefs.edit().putString(KEY_DOWNLOAD_APPS, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup is by package name only, which keeps at most one record per package.
     */
    private static int indexOf(ArrayList<PromAppInfo> apps, String packageName) {
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 推送的应用，按通知编号保存
     */
    public synchronized void savePushAppInfo(int notifyId, PromAppInfo appInfo) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(appInfo);
            out.close();
            // The key is the prefix plus the id: notifyId 7 gives "prom_key_push_app_7".
            putString(KEY_PUSH_APP + notifyId, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 通知对应的推送应用，没有时为 null
     */
    public synchronized PromAppInfo getPushAppInfo(int notifyId) {
        String data = getString(KEY_PUSH_APP + notifyId);
        if (data.length() > 0) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
                return (PromAppInfo) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public synchronized void removePushAppInfo(int notifyId) {
        // Only this notification's entry is removed; other pushed apps stay stored.
        prefs.edit().remove(KEY_PUSH_APP + notifyId).commit();
    }

    private static final String KEY_PUSH_APP = "prom_key_push_app_";
}
