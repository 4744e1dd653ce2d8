package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the MM purchase SDK (mm.purchasesdk), a billing service that is not
 * rebuilt. It answers through the listener on the main thread, as the SDK does.
 * It answers unpaid: only a test's own call to setPaid(true) makes an order paid.
 */
public class Purchase
{
    public static final int INIT_OK = 100;
    public static final int INIT_NO_APP_INFO = 101;
    public static final int ORDER_OK = 102;
    public static final int ORDER_UNPAID = 401;
    public static final int ORDER_NOT_INIT = 402;

    private static Purchase instance;
    private static boolean paid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private String appKey;
    private boolean inited;

    public static synchronized Purchase getInstance()
    {
        if (instance == null)
        {
            instance = new Purchase();
        }
        return instance;
    }

    /** For tests only: whether the next orders are paid. */
    public static void setPaid(boolean isPaid)
    {
        paid = isPaid;
    }

    public static String getReason(int statusCode)
    {
        switch (statusCode)
        {
        case INIT_OK:
            return "初始化成功";
        case INIT_NO_APP_INFO:
            return "未设置应用信息";
        case ORDER_OK:
            return "订购成功";
        case ORDER_UNPAID:
            return "未付费";
        case ORDER_NOT_INIT:
            return "未初始化";
        default:
            return "未知错误" + statusCode;
        }
    }

    public void setAppInfo(String appId, String appKey)
    {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, final OnPurchaseListener listener)
    {
        inited = appId != null && appKey != null;
        final int code = inited ? INIT_OK : INIT_NO_APP_INFO;
        handler.post(new Runnable()
        {
            public void run()
            {
                listener.onInitFinish(code);
            }
        });
    }

    public String order(Context context, String payCode, final OnPurchaseListener listener)
    {
        final String tradeId = inited ? appId + "-" + payCode + "-" + System.currentTimeMillis() : null;
        final int code = !inited ? ORDER_NOT_INIT : (paid ? ORDER_OK : ORDER_UNPAID);
        final HashMap<String, String> result = new HashMap<String, String>();
        if (code == ORDER_OK)
        {
            result.put("OrderId", tradeId);
        }
        handler.post(new Runnable()
        {
            public void run()
            {
                listener.onBillingFinish(code, result);
            }
        });
        return tradeId;
    }
}
