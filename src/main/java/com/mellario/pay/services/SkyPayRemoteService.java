/*
 * A bound Android service that checks a form-encoded pay request, then runs it as an SMS payment,
 * a third-party charge screen, or a query of an earlier charge's result. Callers first pass the
 * request to checkPayRequest, which parses it into params, picks the server base URL, and checks
 * network, SIM and SMS readiness. For SMS it also waits for the pay control service to bind.
 * runPayMethod then dispatches on params' payMethod, which is why it depends on checkPayRequest
 * having run. Results and UI text go back through the static remoteCallback, and errorCode records
 * why a check failed.
 */
package com.mellario.pay.services;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.Map;

import unnamed.AppInfo;
import unnamed.AppState;
import unnamed.FormObjectConverter;
import unnamed.NetworkUtil;
import unnamed.ParamBuilder;
import unnamed.PayCtrlServiceCallbackStub;
import unnamed.PayResultHandler;
import unnamed.PayResultTypeToken;
import unnamed.PayServiceConnection;
import unnamed.PayStartRunnable;
import unnamed.PhoneInfo;
import unnamed.RemoteServiceImpl;
import unnamed.ResourceHelper;
import unnamed.ServiceCallbackAdapter;
import unnamed.SkyPayRemoteServiceStub;
import unnamed.Tag;
import unnamed.ThirdPayNetworkManager;

public class SkyPayRemoteService extends Service
{

    public SkyPayRemoteService()
    {
        // Monitor that waitForPayService waits on until the pay control service is connected;
        // getLock exposes it to other classes.
        lock = Integer.valueOf(0);
        eventHandler = null;
        // The same connection object is passed to bindService in bindPayService and to
        // unbindService in onDestroy.
        payConnection = new PayServiceConnection(this);
        // Unregistered from the pay control service in onDestroy.
        ctrlCallback = new ServiceCallbackAdapter(this);
        // Returned unchanged from onBind to every client that binds.
        binder = new RemoteServiceImpl(this);
    }

    /**
     * This and the other static accessors let classes that hold a service reference read or write
     * its private fields.
     */
    public static int getErrorCode(SkyPayRemoteService skypayremoteservice)
    {
        return skypayremoteservice.errorCode;
    }

    public static void setErrorCode(SkyPayRemoteService skypayremoteservice, int i)
    {
        skypayremoteservice.errorCode = i;
    }

    public static Integer getLock(SkyPayRemoteService skypayremoteservice)
    {
        return skypayremoteservice.lock;
    }

    public static void setPayCtrlService(SkyPayRemoteService skypayremoteservice, IPayCtrlService ipayctrlservice)
    {
        skypayremoteservice.payCtrlService = ipayctrlservice;
    }

    public static IPayCtrlService getPayCtrlService(SkyPayRemoteService skypayremoteservice)
    {
        return skypayremoteservice.payCtrlService;
    }

    public static void setPayState(SkyPayRemoteService skypayremoteservice, int i)
    {
        skypayremoteservice.payState = i;
    }

    public static int getPayState(SkyPayRemoteService skypayremoteservice)
    {
        return skypayremoteservice.payState;
    }

    public static void setOrderInfo(SkyPayRemoteService skypayremoteservice, String s)
    {
        skypayremoteservice.orderInfo = s;
    }

    public static String getOrderInfo(SkyPayRemoteService skypayremoteservice)
    {
        return skypayremoteservice.orderInfo;
    }

    public static boolean isRunning(SkyPayRemoteService skypayremoteservice)
    {
        return skypayremoteservice.running;
    }

    public static PayCtrlServiceCallbackStub getCtrlCallback(SkyPayRemoteService skypayremoteservice)
    {
        return skypayremoteservice.ctrlCallback;
    }

    /**
     * Each call runs a PayStartRunnable on a new thread, so the calling thread is not blocked by
     * the SMS pay start.
     */
    private void startSmsPayThread()
    {
        new Thread(new PayStartRunnable(this)).start();
    }

    private void bindPayService()
    {
        // Binds only while no pay control service is held; BIND_AUTO_CREATE creates that service
        // if it is not running, and the connected binder arrives through payConnection.
        if(payCtrlService == null)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PayCtrlService.class);
            bindService(intent, payConnection, BIND_AUTO_CREATE);
        }
    }

    private void startSmsPay()
    {
        startSmsPayThread();
    }

    /**
     * Hands eventHandler to AppState, then asks the remote callback to open the charge-center
     * activity in this app's package, or in the fixed package when getPackageName gives null, with
     * orderInfo as the "order_info" extra.
     */
    private void start3rdPay()
    {
        AppState.setHandler(eventHandler);
        String s = getApplicationContext().getPackageName();
        try
        {
            if(s != null)
                remoteCallback.startActivity(s, "com.mellario.pay.third.activity.impl.EnterChargeCenter", "order_info", orderInfo);
            else
                remoteCallback.startActivity("com.mellario.pay", "com.mellario.pay.third.activity.impl.EnterChargeCenter", "order_info", orderInfo);
            // Reached only if startActivity did not throw; on a RemoteException the exception is
            // swallowed and payState keeps its old value.
            payState = 2;
        }
        catch(RemoteException remoteexception) { }
    }

    /**
     * Queries the server for the charge named by params' skyChargeId and reports the outcome
     * through notifyPayResult, always with flag true; any call made here may throw RemoteException
     * to the caller.
     */
    private void queryPayResult()
        throws RemoteException
    {
        httpClient = new ThirdPayNetworkManager(getApplicationContext());
        AppInfo appinfo = new AppInfo();
        appinfo.setAppId(params.get("appId"));
        // A missing skyId or token is sent as "0" rather than left null.
        if(params.get("skyId") == null)
            appinfo.setSkyId("0");
        else
            appinfo.setSkyId(params.get("skyId"));
        if(params.get("token") == null)
            appinfo.setToken("0");
        else
            appinfo.setToken(params.get("token"));
        String s = ParamBuilder.buildChargeParams(appinfo, params.get("skyChargeId"), PhoneInfo.getInstance(getApplicationContext()).buildInfoString());
        ResponseInfo responseinfo = httpClient.showRecord(s);
        // Any message code other than 200 is reported as msg_code=101 with error_code=302, and no
        // result is parsed.
        if(responseinfo.getMsgCode() != 200)
        {
            notifyPayResult("msg_code=101&error_code=302", true);
            return;
        }
        // Parses the response data as JSON into a PayResultInfo, taking the target type from
        // PayResultTypeToken.
        PayResultInfo payresultinfo = (PayResultInfo)FormObjectConverter.fromJson(responseinfo.getResponseData(), (new PayResultTypeToken(this)).getType());
        // A response that yields no object is reported as status 204 with price 0 and skyChargeId
        // 0.
        if(payresultinfo == null)
        {
            notifyPayResult((new StringBuilder("msg_code=100&")).append("3rdpay_status=204&pay_price=0&skyChargeId=0").toString(), true);
            return;
        }
        // Status 4 with a nonzero real amount gives 3rdpay_status=203. Status 5 or 3 gives 204
        // with price 0. Any other case gives 201 with the real amount. For example, status 4 with
        // amount 0 fails the first test and is neither 5 nor 3, so it is reported as 201 with
        // pay_price=0.
        if(payresultinfo.getStatusCode() == 4 && payresultinfo.getRealAmount() != 0)
            s = (new StringBuilder("msg_code=100&")).append("3rdpay_status=203&pay_price=").append(payresultinfo.getRealAmount()).append("&skyChargeId=").append(payresultinfo.getSkyChargeId()).toString();
        else
        if(payresultinfo.getStatusCode() != 5 && payresultinfo.getStatusCode() != 3)
            s = (new StringBuilder("msg_code=100&")).append("3rdpay_status=201&pay_price=").append(payresultinfo.getRealAmount()).append("&skyChargeId=").append(payresultinfo.getSkyChargeId()).toString();
        else
            s = (new StringBuilder("msg_code=100&")).append("3rdpay_status=204&pay_price=0&skyChargeId=").append(payresultinfo.getSkyChargeId()).toString();
        notifyPayResult(s, true);
    }

    public static void runPayMethod(SkyPayRemoteService skypayremoteservice, String s)
        throws RemoteException
    {
        skypayremoteservice.dispatchPayMethod(s);
    }

    /**
     * Chooses the payment path from params' payMethod; if params is null or payMethod is anything
     * other than sms, 3rd or query, nothing happens.
     */
    private void dispatchPayMethod(String s)
        throws RemoteException
    {
        String s1 = null;
        if(params != null)
            s1 = params.get("payMethod");
        if("sms".equals(s1))
            startSmsPayThread();
        else
        if("3rd".equals(s1))
            start3rdPay();
        else
        if("query".equals(s1))
            queryPayResult();
    }

    // Starts and binds the pay control service, then waits until it is connected and idle
    private boolean waitForPayService()
    {
        boolean flag = false;
        // When the service is not running (running is set in onCreate and cleared in onDestroy),
        // nothing is started and the result is false.
        if(running)
        {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PayCtrlService.class);
            // The pay control service is started as well as bound, so it stays running after this
            // service unbinds in onDestroy.
            startService(intent);
            bindPayService();
            try
            {
                // Blocks with no timeout until something notifies lock; the null check inside the
                // monitor skips the wait when the connection has already arrived.
                synchronized(lock)
                {
                    if(payCtrlService == null)
                        lock.wait();
                }
                if(payCtrlService == null)
                {
                    // If still not connected after waking, it polls up to 4 times at 500 ms, about
                    // two more seconds.
                    for(int i = 4; i > 0; i--)
                    {
                        Thread.sleep(500L);
                        if(payCtrlService != null)
                            break;
                    }
                }
                // Succeeds only when connected, still running and reporting pay status 0; any
                // exception, such as interruption or a RemoteException, leaves the result false.
                if(payCtrlService != null && running && payCtrlService.getPayStatus() == 0)
                    flag = true;
            }
            catch(Exception exception) { }
        }
        return flag;
    }

    public static boolean checkPayRequest(SkyPayRemoteService skypayremoteservice, String s)
    {
        return skypayremoteservice.initPayRequest(s);
    }

    /**
     * Returns true when the request may go ahead; otherwise it sets errorCode and returns false.
     * The codes are 301 for an unparseable request or unknown payMethod, 302 for no network, 303
     * when the SIM is not ready, 304 when SMS is unavailable, and 305 when the pay control service
     * is not ready.
     */
    private boolean initPayRequest(String s)
    {
        params = FormObjectConverter.parseForm(s);
        if(params == null)
        {
            errorCode = 301;
            return false;
        }
        // Only the exact string "true" selects the test server; a missing or any other value
        // selects the production URL. The URL is set globally before any later check can fail.
        if("true".equals(params.get("testEnvironment")))
            ResourceHelper.setBaseUrl("http://charge-test.example:10206/android/");
        else
            ResourceHelper.setBaseUrl("http://charge.example/android/");
        if(!NetworkUtil.isNetworkAvailable(getApplicationContext()))
        {
            errorCode = 302;
            return false;
        }
        String s1 = params.get("payMethod");
        // Only the sms method checks SIM and SMS state and waits for the pay control service; for
        // example, "query" with network available returns true at once.
        if(s1 != null && s1.equals("sms"))
        {
            if(!NetworkUtil.isSimReady(getApplicationContext()))
            {
                errorCode = 303;
                return false;
            }
            if(!NetworkUtil.isSmsAvailable(getApplicationContext()))
            {
                errorCode = 304;
                return false;
            }
            if(!waitForPayService())
            {
                errorCode = 305;
                return false;
            }
        }
        else
        if((s1 == null || !s1.equals("3rd")) && (s1 == null || !s1.equals("query")))
        {
            errorCode = 301;
            return false;
        }
        return true;
    }

    /**
     * remoteCallback is static, so every instance shares it; while it is null, notifyPayResult and
     * notifyUiInfo drop their messages.
     */
    public static ISkyPayRemoteServiceCallback getCallback()
    {
        return remoteCallback;
    }

    public static void setCallback(ISkyPayRemoteServiceCallback iskypayremoteservicecallback)
    {
        remoteCallback = iskypayremoteservicecallback;
    }

    @Override
    public void onCreate()
    {
        // Creates the handler and marks the service running before super.onCreate; the handler is
        // later handed to AppState by start3rdPay.
        eventHandler = new PayResultHandler(this, (byte)0);
        running = true;
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        // Cleanup runs after super.onDestroy and resets errorCode, the pay control service,
        // running and httpClient, so a later waitForPayService on this instance returns false.
        super.onDestroy();
        String s = null;
        if(params != null)
            s = params.get("payMethod");
        // For the 3rd method it clears the handler given to AppState and broadcasts "exit_action".
        if(s != null && "3rd".equals(s))
        {
            AppState.setHandler(null);
            Intent intent = new Intent();
            intent.setAction("exit_action");
            sendBroadcast(intent);
        }
        errorCode = 0;
        if(payCtrlService != null)
        {
            try
            {
                // A RemoteException from unregistering or from doBackgroundPay is ignored, and
                // unbindService still runs.
                payCtrlService.unregisterCallback(ctrlCallback);
                payCtrlService.doBackgroundPay();
            }
            catch(RemoteException remoteexception) { }
            unbindService(payConnection);
        }
        payCtrlService = null;
        running = false;
        httpClient = null;
    }

    public static void sendPayResult(SkyPayRemoteService skypayremoteservice, String s, boolean flag)
        throws RemoteException
    {
        skypayremoteservice.notifyPayResult(s, flag);
    }

    private void notifyPayResult(String s, boolean flag)
        throws RemoteException
    {
        // Clears errorCode before reporting, so a result that was delivered is never paired with
        // an old failure code.
        errorCode = 0;
        if(remoteCallback != null)
            remoteCallback.retPayResult(s, flag);
    }

    public static void sendUiInfo(SkyPayRemoteService skypayremoteservice, String s, String s1, String s2)
        throws RemoteException
    {
        skypayremoteservice.notifyUiInfo(s, s1, s2);
    }

    private void notifyUiInfo(String s, String s1, String s2)
        throws RemoteException
    {
        if(remoteCallback != null)
            remoteCallback.retUIInfo(s, s1, s2);
    }

    private static Tag logger = Tag.of("[SkyPayRemoteService]");
    private Integer lock;
    /**
     * The request fields parsed by initPayRequest; null until checkPayRequest has run, and read by
     * dispatchPayMethod, queryPayResult and onDestroy.
     */
    Map<String, String> params;
    private IPayCtrlService payCtrlService;
    /**
     * Set to 2 once the third-party charge activity has been requested.
     */
    private int payState;
    private String orderInfo;
    /**
     * 0 means no error; the 30x codes are set in initPayRequest.
     */
    private int errorCode;
    private static ISkyPayRemoteServiceCallback remoteCallback;
    private ThirdPayNetworkManager httpClient;
    private boolean running;
    private PayResultHandler eventHandler;
    private ServiceConnection payConnection;
    private PayCtrlServiceCallbackStub ctrlCallback;
    private final SkyPayRemoteServiceStub binder;
}
