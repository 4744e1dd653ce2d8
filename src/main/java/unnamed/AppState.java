/*
 * Holds process-wide session data in static fields: the session key and channel id, app info, the
 * menus and card result last received, help info, the current screen, a handler and a pending
 * argument. Other code reads and writes them through plain getters and setters. NetRequestService
 * reads the app info, session key and channel id here when it builds request parameters. clearAll
 * resets the session fields and keeps the handler and help info.
 */
package unnamed;

import android.os.Handler;

import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.MainMenu;

public final class AppState {
    /**
     * Passed to ParamBuilder.buildCardOrderParams for order commit and order check requests (types
     * 1002 and 2002). It is null until setSessionKey is called.
     */
    private static String sessionKey;
    /**
     * Sent as the data value of fixed grid type 6 in request type 2001. It is 0 after class load
     * and after clearAll.
     */
    private static int channelId;
    /**
     * Feeds the parameters of request types 1000, 1001, 1003 and 2001. Request type 1004 takes its
     * app info from the intent instead.
     */
    private static AppInfo appInfo;
    private static MainMenu mainMenu;
    private static CardInfoMenu cardInfoMenu;
    private static CardResult cardResult;
    private static HelpInfo helpInfo;
    private static BaseScreen screen;
    private static Handler handler;
    private static String pendingArg;

    static {
        sessionKey = null;
        channelId = 0;
        appInfo = null;
        mainMenu = null;
        cardInfoMenu = null;
        cardResult = null;
        helpInfo = null;
        screen = null;
        handler = null;
        pendingArg = null;
    }

    // Handler and help info are kept
    public static void clearAll() {
        sessionKey = null;
        channelId = 0;
        appInfo = null;
        mainMenu = null;
        cardInfoMenu = null;
        cardResult = null;
        screen = null;
        pendingArg = null;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String session) {
        sessionKey = session;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static void setChannelId(int channel) {
        channelId = channel;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(AppInfo app) {
        appInfo = app;
    }

    public static MainMenu getMainMenu() {
        return mainMenu;
    }

    public static void setMainMenu(MainMenu menu) {
        mainMenu = menu;
    }

    public static CardInfoMenu getCardInfoMenu() {
        return cardInfoMenu;
    }

    public static void setCardInfoMenu(CardInfoMenu menu) {
        cardInfoMenu = menu;
    }

    public static CardResult getCardResult() {
        return cardResult;
    }

    public static void setCardResult(CardResult result) {
        cardResult = result;
    }

    public static void setScreen(BaseScreen target) {
        screen = target;
    }

    public static BaseScreen getScreen() {
        return screen;
    }

    public static void setHandler(Handler handler1) {
        handler = handler1;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setPendingArg(String arg) {
        pendingArg = arg;
    }

    public static String getPendingArg() {
        return pendingArg;
    }

    public static void setHelpInfo(HelpInfo info) {
        helpInfo = info;
    }

    public static HelpInfo getHelpInfo() {
        return helpInfo;
    }
}
