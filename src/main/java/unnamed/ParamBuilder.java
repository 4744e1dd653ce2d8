package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mellario.payment.android.model.third.CardOrder;

import java.util.Map;

/**
 * Builds the form "key=value&key=value" of each request to the charge server; the terminal's
 * information (PhoneInfo.buildInfoString) always comes last.
 */
public final class ParamBuilder {
    public static String buildBaseParams(AppInfo appInfo, String phoneInfo) {
        StringBuilder form = new StringBuilder();
        append(form, "appId", appInfo.getAppId());
        append(form, "merchantId", appInfo.getMerchantId());
        append(form, "merchantSign", appInfo.getMerchantSign());
        append(form, "orderId", appInfo.getOrderId());
        append(form, "price", appInfo.getPrice());
        append(form, "skyId", appInfo.getSkyId());
        append(form, "token", appInfo.getToken());
        return form.append(phoneInfo).toString();
    }

    public static String buildFunParams(AppInfo appInfo, int gridType, int gridData, String phoneInfo) {
        return "gridType=" + gridType + "&gridData=" + gridData + "&" + buildBaseParams(appInfo, phoneInfo);
    }

    public static String buildChargeParams(AppInfo appInfo, String skyChargeId, String phoneInfo) {
        return "skyChargeId=" + skyChargeId + "&" + buildBaseParams(appInfo, phoneInfo);
    }

    public static String buildQueryParams(AppInfo appInfo, int days, String startIndex, String itemsPerPage, String phoneInfo) {
        return "days=" + days + "&startIndex=" + startIndex + "&itemsPerPage=" + itemsPerPage + "&" + buildBaseParams(appInfo, phoneInfo);
    }

    // The order's fields follow the session's form (the pay request the charge centre was opened with)
    public static String buildCardOrderParams(CardOrder cardOrder, String sessionKey, String phoneInfo) {
        StringBuilder form = new StringBuilder(sessionKey == null ? "" : sessionKey + "&");
        return appendFields(form, cardOrder).append(phoneInfo).toString();
    }

    private static StringBuilder appendFields(StringBuilder form, Object bean) {
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            append(form, field.getKey(), field.getValue().getAsString());
        }
        return form;
    }

    // Pairs without a value are left out
    private static void append(StringBuilder form, String key, Object value) {
        if (value != null) {
            form.append(key).append('=').append(value).append('&');
        }
    }

    public static String buildConfirmParams(com.mellario.payment.android.model.third.Confirm confirm, String phoneInfo) {
        StringBuilder form = new StringBuilder();
        append(form, "skyChargeId", confirm.getSkyChargeId());
        append(form, "verifyCode", confirm.getVerifyCode());
        return form.append(phoneInfo).toString();
    }
}
