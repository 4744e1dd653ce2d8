package com.mellario.pay.third.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.ArrayList;

import unnamed.AppInfo;
import unnamed.AppState;
import unnamed.CheckResultHandler;
import unnamed.CheckResultReceiver;
import unnamed.CheckResultServiceType;
import unnamed.FormObjectConverter;
import unnamed.ParamBuilder;
import unnamed.PhoneInfo;
import unnamed.ThirdPayNetworkManager;

/**
 * 后台查询充值结果：每30秒查询一次启动时给出的充值（record/show.do），有结果后把结果串交给充值中心，
 * 充值中心已关闭时直接交给游戏；充值中心关闭半小时后不再查询
 */
public class CheckResultBackgroundService extends Service
{

    public CheckResultBackgroundService()
    {
    }

    /**
     * These static accessors give the handler and receiver classes access to private state. The
     * list returned here is the service's own queue, so changes to it affect what gets polled.
     */
    public static ArrayList getPendingIntents(CheckResultBackgroundService checkresultbackgroundservice)
    {
        return checkresultbackgroundservice.pendingIntents;
    }

    public static void setCloseTime(CheckResultBackgroundService checkresultbackgroundservice, long l)
    {
        checkresultbackgroundservice.closeTime = l;
    }

    public static void setClosed(CheckResultBackgroundService checkresultbackgroundservice, boolean flag)
    {
        checkresultbackgroundservice.closed = flag;
    }

    /**
     * The service stops only once no charge is waiting. While any charge is still queued, polling
     * continues after the charge center closes.
     */
    public static void handleClose(CheckResultBackgroundService checkresultbackgroundservice)
    {
        if(checkresultbackgroundservice.pendingIntents.isEmpty())
            checkresultbackgroundservice.stopSelf();
    }

    // 查到最终结果（3失败，4成功，5失败）或已不必再查时返回true
    public static boolean tryHandle(CheckResultBackgroundService checkresultbackgroundservice, Intent intent)
    {
        // 0x1b7740 is 1,800,000 ms, which is 30 minutes. Once the charge center has been closed
        // longer than that, the charge counts as handled and polling for it stops.
        if(checkresultbackgroundservice.closed && System.currentTimeMillis() - checkresultbackgroundservice.closeTime > 0x1b7740L)
            return true;
        String s = intent.getStringExtra("sky_charge_id_type");
        String s1 = ParamBuilder.buildChargeParams((AppInfo)intent.getSerializableExtra("app_info_type"), s, PhoneInfo.getInstance(checkresultbackgroundservice.getApplicationContext()).buildInfoString());
        ResponseInfo responseinfo = (new ThirdPayNetworkManager(checkresultbackgroundservice.getApplicationContext())).showRecord(s1);
        // A missing response or any code other than 200 keeps the charge queued for the next poll.
        if(responseinfo == null || responseinfo.getMsgCode() != 200)
            return false;
        PayResultInfo payresultinfo = (PayResultInfo)FormObjectConverter.fromJson(responseinfo.getResponseData(), (new CheckResultServiceType(checkresultbackgroundservice)).getType());
        // Status 1 or any unlisted code is not final, so polling continues.
        if(payresultinfo == null || payresultinfo.getStatusCode() != 3 && payresultinfo.getStatusCode() != 4 && payresultinfo.getStatusCode() != 5)
            return false;
        String s2;
        // Only status 4 with a nonzero real amount is reported as 203. For example, realAmount 600
        // gives "msg_code=100&3rdpay_status=203&pay_price=600&skyChargeId=...". Any other final
        // status, or status 4 with amount 0, is sent as 204 with pay_price=0.
        if(payresultinfo.getStatusCode() == 4 && payresultinfo.getRealAmount() != 0)
            s2 = (new StringBuilder("msg_code=100&")).append("3rdpay_status=203&pay_price=").append(payresultinfo.getRealAmount()).append("&skyChargeId=").append(payresultinfo.getSkyChargeId()).toString();
        else
            s2 = (new StringBuilder("msg_code=100&")).append("3rdpay_status=204&pay_price=0&skyChargeId=").append(payresultinfo.getSkyChargeId()).toString();
        Intent intent1 = new Intent("notify_charge_result_action");
        intent1.putExtra("pay_result_tag", s2);
        // Limiting the broadcast to this package means it reaches this app's receivers, including
        // the service's own notify_charge_result_action filter.
        intent1.setPackage(checkresultbackgroundservice.getPackageName());
        checkresultbackgroundservice.sendBroadcast(intent1);
        return true;
    }

    /**
     * While the charge center is open, the result is stored in AppState for it. After it closes,
     * the result goes to the game handler as message 1000, and it is dropped if there is no
     * handler.
     */
    public void notifyChargeResult(Context context, Intent intent)
    {
        String s = intent.getStringExtra("pay_result_tag");
        if(!closed)
        {
            AppState.setPendingArg(s);
            return;
        }
        Handler handler1 = AppState.getHandler();
        if(handler1 != null)
            handler1.obtainMessage(1000, s).sendToTarget();
    }

    public void scheduleNext(long l)
    {
        // Clearing any queued message 0 first keeps a single poll pending. Each new start resets
        // the 30-second delay instead of adding another poll.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, l);
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        // Polls and network requests run on this thread, not on the main thread.
        thread = new HandlerThread("CheckResultBackgroundService");
        thread.start();
        handler = new CheckResultHandler(this, thread.getLooper());
        receiver = new CheckResultReceiver(this, (byte)0);
        IntentFilter intentfilter = new IntentFilter("start_action");
        intentfilter.addAction("close_action");
        intentfilter.addAction("notify_charge_result_action");
        // The receiver stays registered until onDestroy.
        registerReceiver(receiver, intentfilter);
    }

    public int onStartCommand(Intent intent, int i, int j)
    {
        // Start intents without a charge id are ignored. The add and the rescheduling are posted
        // to the handler thread.
        if(intent != null && intent.getStringExtra("sky_charge_id_type") != null)
        {
            handler.post(new Runnable() {

                public void run()
                {
                    pendingIntents.add(intent);
                    scheduleNext(30000L);
                }
            });
        }
        // If the process is killed, queued charges are not restored.
        return START_NOT_STICKY;
    }

    public void onDestroy()
    {
        unregisterReceiver(receiver);
        thread.quit();
        super.onDestroy();
    }

    private final ArrayList pendingIntents = new ArrayList();
    private HandlerThread thread;
    private CheckResultHandler handler;
    private CheckResultReceiver receiver;
    private long closeTime;
    private boolean closed;
}
