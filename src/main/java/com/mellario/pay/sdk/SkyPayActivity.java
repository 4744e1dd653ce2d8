package com.mellario.pay.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.pay.services.SkyPayRemoteService;

import java.util.Timer;

import unnamed.CancelButtonListener;
import unnamed.CancelClickTask;
import unnamed.ConfirmButtonListener;
import unnamed.ConfirmClickTask;
import unnamed.LoadingTask;
import unnamed.NetworkUtil;
import unnamed.RequestPayTask;
import unnamed.ResourceHelper;
import unnamed.SkyPayCallbackImpl;
import unnamed.SkyPayCountdownTask;
import unnamed.SkyPayServiceConnection;
import unnamed.SkyPayUiHandler;

/**
 * 支付界面：绑定 SkyPayRemoteService，显示各步提示与按钮，把结果交给 SkyPayServer.init 的 Handler
 * 状态：1 无网络，11 支付中，12 服务忙，14 订单为空（错误 209）
 */
public class SkyPayActivity extends Activity {
    private int mPayStatus;
    private boolean mIsCloseUI;
    private String mPayRequest;
    private ISkyPayRemoteService mSkyPayRemoteService;
    private final ISkyPayRemoteServiceCallback mCallback = new SkyPayCallbackImpl(this);
    private final SkyPayServiceConnection mConnection = new SkyPayServiceConnection(this, (byte) 0);
    private final SkyPayUiHandler mUiHandler = new SkyPayUiHandler(this, (byte) 0);
    private final Object binderLock = new Object();
    private final Object clickLock = new Object();
    private boolean mBound;
    private TextView mTextView;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private Timer mTimer;
    private int timerCount;
    // 游戏在支付结束后发出的关闭广播
    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceHelper.init(this);
        setContentView(ResourceHelper.getResourceId("R.layout.main_sm_sky_pay"));
        mTextView = (TextView) findViewById(ResourceHelper.getResourceId("R.id.hint_tv"));
        mConfirmBtn = (Button) findViewById(ResourceHelper.getResourceId("R.id.comfirm_btn"));
        mCancelBtn = (Button) findViewById(ResourceHelper.getResourceId("R.id.cancel_btn"));
        mConfirmBtn.setOnClickListener(new ConfirmButtonListener(this, (byte) 0));
        mCancelBtn.setOnClickListener(new CancelButtonListener(this, (byte) 0));
        registerReceiver(mExitReceiver, new IntentFilter("exit_action"));
        mPayRequest = getIntent().getStringExtra("order_info");
        if (mPayRequest == null) {
            mPayStatus = 14;
            showHint("订单信息为空！", "确定", null);
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            // 等待用户设置网络，网络可用或计时结束后开始支付
            mPayStatus = 1;
            showHint("网络未连接，请设置网络后继续支付", "确定", "设置网络");
            timerCount = 60;
            mTimer = new Timer();
            mTimer.schedule(new SkyPayCountdownTask(this, (byte) 0), 1000L, 1000L);
        } else {
            new Thread(new LoadingTask(this)).start();
        }
    }

    // 经 SkyPayUiHandler 显示，按钮文字为 null 时不显示该按钮
    private void showHint(String text, String confirm, String cancel) {
        Message msg = new Message();
        msg.what = 100;
        msg.obj = new String[] {text, confirm, cancel};
        mUiHandler.handleMessage(msg);
    }

    // 支付中（11）返回不关闭界面，直到结果交给游戏；确认步骤显示取消按钮时同取消
    @Override
    public void onBackPressed() {
        if (mPayStatus != 11) {
            super.onBackPressed();
        } else if (mCancelBtn.getVisibility() == View.VISIBLE) {
            mCancelBtn.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        mIsCloseUI = true;
        stopTimer(this);
        unregisterReceiver(mExitReceiver);
        destroyCallback(true);
        SkyPayServer.getInstance().paying = false;
        super.onDestroy();
    }

    // 释放回调；unbind 为 true 时同时解除服务绑定并结束本次支付
    public void destroyCallback(boolean unbind) {
        try {
            if (mSkyPayRemoteService != null) {
                mSkyPayRemoteService.unregisterCallback(mCallback);
            }
        } catch (Exception e) {
            SkyPayLogger.error("[SkyPayActivity]destroyCallback error:", e);
        }
        if (unbind) {
            mPayStatus = 0;
            if (mBound) {
                mBound = false;
                unbindService(mConnection);
            }
            mSkyPayRemoteService = null;
        }
    }

    public static int getPayStatus(SkyPayActivity activity) {
        return activity.mPayStatus;
    }

    public static void setPayStatus(SkyPayActivity activity, int status) {
        activity.mPayStatus = status;
    }

    public static boolean isCloseUI(SkyPayActivity activity) {
        return activity.mIsCloseUI;
    }

    public static ISkyPayRemoteService getRemoteService(SkyPayActivity activity) {
        return activity.mSkyPayRemoteService;
    }

    public static ISkyPayRemoteServiceCallback getCallback(SkyPayActivity activity) {
        return activity.mCallback;
    }

    public static Object getBinderLock(SkyPayActivity activity) {
        return activity.binderLock;
    }

    public static Object getClickLock(SkyPayActivity activity) {
        return activity.clickLock;
    }

    public static String getPayRequest(SkyPayActivity activity) {
        return activity.mPayRequest;
    }

    public static Activity getHostActivity(SkyPayActivity activity) {
        return SkyPayServer.getInstance().activity;
    }

    public static void sendUiMessage(SkyPayActivity activity, Message msg) {
        activity.mUiHandler.sendMessage(msg);
    }

    public static void sendPayResultMessage(SkyPayActivity activity, Message msg) {
        SkyPayLogger.info("[SkyPayActivity]pay result:" + msg.obj);
        if (SkyPayServer.getInstance().handler != null) {
            SkyPayServer.getInstance().handler.sendMessage(msg);
        }
    }

    // 绑定远程服务，并在另一线程等待绑定完成后请求支付
    public static void startRemotePay(SkyPayActivity activity) {
        activity.mPayStatus = 11;
        if (activity.mSkyPayRemoteService == null) {
            activity.mBound = activity.bindService(new Intent(activity, SkyPayRemoteService.class), activity.mConnection,
                    Context.BIND_AUTO_CREATE);
        }
        new Thread(new RequestPayTask(activity)).start();
    }

    public static void setRemoteService(SkyPayActivity activity, ISkyPayRemoteService service) {
        activity.mSkyPayRemoteService = service;
    }

    public static TextView getTextView(SkyPayActivity activity) {
        return activity.mTextView;
    }

    public static Button getConfirmButton(SkyPayActivity activity) {
        return activity.mConfirmBtn;
    }

    public static Button getCancelButton(SkyPayActivity activity) {
        return activity.mCancelBtn;
    }

    // 错误结果已发出，关闭界面
    public static void closeActivity(SkyPayActivity activity) {
        activity.finish();
    }

    public static void startConfirmTask(SkyPayActivity activity) {
        new Thread(new ConfirmClickTask(activity)).start();
    }

    public static void startCancelTask(SkyPayActivity activity) {
        new Thread(new CancelClickTask(activity)).start();
    }

    public static Context getContext(SkyPayActivity activity) {
        return activity;
    }

    public static int getTimerCount(SkyPayActivity activity) {
        return activity.timerCount;
    }

    public static void setTimerCount(SkyPayActivity activity, int count) {
        activity.timerCount = count;
    }

    // 停止等待网络的计时
    public static void stopTimer(SkyPayActivity activity) {
        if (activity.mTimer != null) {
            activity.mTimer.cancel();
            activity.mTimer = null;
        }
    }

    // 等待结束，开始支付
    public static void startPayIfWaiting(SkyPayActivity activity) {
        if (activity.mPayStatus == 1) {
            new Thread(new LoadingTask(activity)).start();
        }
    }
}
