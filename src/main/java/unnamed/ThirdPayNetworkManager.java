/*
 * Wraps NetworkManager with one method per server endpoint, plus an image download that is stored
 * through SdCardWriter. Each endpoint URL is built from ResourceHelper.getBaseUrl() when an
 * instance is created. Every request method POSTs its ready-made parameter string with the same
 * content type and returns whatever requestInfo gives back. NetRequestService creates an instance
 * for each new worker thread, and ImageDownloadTask creates one per download.
 */
package unnamed;

import android.content.Context;

import com.mellario.payment.android.model.common.ResponseInfo;

import java.io.File;
import java.io.InputStream;

public final class ThirdPayNetworkManager {
    private NetworkManager httpSender;
    private SdCardWriter imageStore;
    /**
     * These URLs are evaluated once per instance, when its fields are initialized.
     */
    private final String commitUrl = ResourceHelper.getBaseUrl() + "third/commit.do";
    private final String indexUrl = ResourceHelper.getBaseUrl() + "third/index.do";
    private final String cardUrl = ResourceHelper.getBaseUrl() + "third/card.do";
    private final String recordShowUrl = ResourceHelper.getBaseUrl() + "third/record/show.do";
    private final String recordListUrl = ResourceHelper.getBaseUrl() + "third/record/list.do";
    private final String checkUrl = ResourceHelper.getBaseUrl() + "third/check.do";
    private final String confirmUrl = ResourceHelper.getBaseUrl() + "third/confirm.do";

    private static Tag logger = Tag.of("[ThirdPayNetworkManager]");

    public ThirdPayNetworkManager(Context context) {
        httpSender = new NetworkManager(context);
        imageStore = new SdCardWriter(context);
    }

    public final ResponseInfo fetchIndex(String params) {
        return httpSender.requestInfo(params, "application/x-www-form-skyencoded", indexUrl, "POST");
    }

    public final ResponseInfo fetchCard(String params) {
        return httpSender.requestInfo(params, "application/x-www-form-skyencoded", cardUrl, "POST");
    }

    public final ResponseInfo commitOrder(String params) {
        return httpSender.requestInfo(params, "application/x-www-form-skyencoded", commitUrl, "POST");
    }

    public final ResponseInfo checkOrder(String params) {
        return httpSender.requestInfo(params, "application/x-www-form-skyencoded", checkUrl, "POST");
    }

    public final ResponseInfo confirmOrder(String params) {
        return httpSender.requestInfo(params, "application/x-www-form-skyencoded", confirmUrl, "POST");
    }

    public final ResponseInfo showRecord(String params) {
        return httpSender.requestInfo(params, "application/x-www-form-skyencoded", recordShowUrl, "POST");
    }

    public final ResponseInfo listRecords(String params) {
        return httpSender.requestInfo(params, "application/x-www-form-skyencoded", recordListUrl, "POST");
    }

    // Returns -2 when no stream was received, -1 when the file could not be written or an exception was thrown, otherwise 0
    public final int downloadImage(String url, String dir, String fileName) {
        try {
            imageStore.fileExists(dir + fileName);
            // A GET request; the image is its response stream.
            InputStream stream = httpSender.executeRequest(null, "application/x-www-form-skyencoded", url, "GET", true, null).getInputStream();
            // If executeRequest itself returns null, getInputStream throws, and the catch returns
            // -1 rather than -2.
            if (stream == null) {
                return -2;
            }
            File file = imageStore.writeFile(dir, fileName, stream);
            if (file == null) {
                return -1;
            }
            return 0;
        } catch (Exception exception) {
            return -1;
        } finally {
            // Runs on every return path. Errors from disconnect are ignored so they cannot replace
            // the result.
            try {
                httpSender.disconnect();
            } catch (Exception exception1) {
            }
        }
    }
}
