package unnamed;

/**
 * Builds the form "key=value&key=value" of each request to the charge server; the terminal's
 * information (PhoneInfo.buildInfoString) always comes last.
 */
public final class ParamBuilder {
    /**
     * Each appended pair ends with "&", so phoneInfo is joined directly and must not start with
     * "&". An empty phoneInfo leaves a trailing "&", and a null one becomes the text "null".
     */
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
        // Values are joined as they are, with no URL encoding. A value holding "&" or "=" would
        // split into other pairs when parsed.
        return "gridType=" + gridType + "&gridData=" + gridData + "&" + buildBaseParams(appInfo, phoneInfo);
    }

    public static String buildChargeParams(AppInfo appInfo, String skyChargeId, String phoneInfo) {
        // A null skyChargeId is written as "skyChargeId=null", unlike the pairs append() leaves
        // out.
        return "skyChargeId=" + skyChargeId + "&" + buildBaseParams(appInfo, phoneInfo);
    }

    public static String buildQueryParams(AppInfo appInfo, int days, String startIndex, String itemsPerPage, String phoneInfo) {
        // Null startIndex or itemsPerPage are written as the text "null" rather than left out.
        return "days=" + days + "&startIndex=" + startIndex + "&itemsPerPage=" + itemsPerPage + "&" + buildBaseParams(appInfo, phoneInfo);
    }

    // Pairs without a value are left out
    private static void append(StringBuilder form, String key, Object value) {
        if (value != null) {
            form.append(key).append('=').append(value).append('&');
        }
    }

    // The order form of the session (appId, merchantId ...) follows the card's fields
    public static String buildCardOrderParams(com.mellario.payment.android.model.third.CardOrder order, String session, String phoneInfo) {
        StringBuilder form = new StringBuilder();
        // Amount and index are boxed, so they are never null and are always sent, even when 0.
        append(form, "cardAmount", Integer.valueOf(order.getCardAmount()));
        append(form, "cardIndex", Integer.valueOf(order.getCardIndex()));
        append(form, "cardNum", order.getCardNum());
        append(form, "cardPasswd", order.getCardPasswd());
        append(form, "paymentExt1", order.getPaymentExt1());
        append(form, "paymentExt2", order.getPaymentExt2());
        append(form, "buyerName", order.getBuyerName());
        append(form, "buyerId", order.getBuyerId());
        append(form, "buyerBankCity", order.getBuyerBankCity());
        append(form, "mobiPhone", order.getMobiPhone());
        // The session is inserted as given, already in key=value form and without its own trailing
        // "&".
        if (session != null) {
            form.append(session).append('&');
        }
        return form.append(phoneInfo).toString();
    }

    public static String buildConfirmParams(com.mellario.payment.android.model.third.Confirm confirm, String phoneInfo) {
        StringBuilder form = new StringBuilder();
        // Either pair is left out when null, so the form may hold only phoneInfo.
        append(form, "skyChargeId", confirm.getSkyChargeId());
        append(form, "verifyCode", confirm.getVerifyCode());
        return form.append(phoneInfo).toString();
    }
}
