package unnamed;

import android.content.Context;

import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.gamebase.GameBaseResponse;

public final class GameBaseNetworkManager {
    private static Tag LOG = Tag.of("[GameBaseNetworkManager]");
    /**
     * Alternating header names and values.
     */
    private static final String[] HEADERS = new String[]{"Accept", "*/*", "User-Agent", "NokiaN73-1/2.0628.0.0.1 S60/3.0 Profile/MIDP-2.0 Configuration/CLDC-1.1", "Connection", "Close", "Pragma", "no-cache", "Proxy-Connection", "Close"};
    private NetworkManager http;
    private String url = (ResourceHelper.getBaseUrl() + "gamebase/pay.do");

    public GameBaseNetworkManager(Context context) {
        this.http = new NetworkManager(context);
    }

    /**
     * Returns null without sending when no proxy is available.
     */
    public final ResponseBody postBinary(String requestData, String url) {
        if (this.http.getProxy() == null) {
            return null;
        }
        return this.http.executeRequest(requestData, "application/octet-stream", url, "POST", true, HEADERS);
    }

    /**
     * Returns null on a missing response or any status other than 200. Otherwise it parses the
     * body into a GameBaseResponse.
     */
    public final GameBaseResponse postJson(String orderInfo) {
        ResponseInfo ret = this.http.requestInfo(orderInfo, "application/json-skyencoded", this.url, "POST");
        if (ret == null || ret.getMsgCode() != 200) {
            return null;
        }
        return (GameBaseResponse) FormObjectConverter.fromJson(ret.getResponseData(), new GameBaseTypeToken(this).getType());
    }
}
