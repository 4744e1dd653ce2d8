package com.mellario.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import unnamed.PaySigner;

/**
 * 支付入口：init 关联结果 Handler（what=1000，obj 为结果串），startActivityAndPay 打开支付界面
 */
public class SkyPayServer {
    public static final int PAY_RETURN_SUCCESS = 0;
    public static final int PAY_RETURN_PAYING_ERROR = 1;
    public static final int PAY_RETURN_UNINIT_ERROR = 2;
    public static final int PAY_RETURN_FAILED = -1;

    private static SkyPayServer instance;

    // 接收支付结果的 Handler
    Handler handler;
    // 发起支付的界面
    Activity activity;
    // 支付界面是否打开
    boolean paying;

    private SkyPayServer() {
    }

    public static synchronized SkyPayServer getInstance() {
        if (instance == null) {
            instance = new SkyPayServer();
        }
        return instance;
    }

    public int init(Handler handler) {
        if (handler == null) {
            return PAY_RETURN_FAILED;
        }
        if (this.handler == handler) {
            return PAY_RETURN_PAYING_ERROR;
        }
        this.handler = handler;
        return PAY_RETURN_SUCCESS;
    }

    public int startActivityAndPay(Activity activity, String orderInfo) {
        if (handler == null) {
            return PAY_RETURN_UNINIT_ERROR;
        }
        if (activity == null || orderInfo == null || orderInfo.length() == 0) {
            return PAY_RETURN_FAILED;
        }
        if (paying) {
            return PAY_RETURN_PAYING_ERROR;
        }
        paying = true;
        this.activity = activity;
        Intent intent = new Intent(activity, SkyPayActivity.class);
        intent.putExtra("order_info", orderInfo);
        activity.startActivity(intent);
        return PAY_RETURN_SUCCESS;
    }

    public String getSignature(String key, Object... params) {
        return PaySigner.sign(key, params);
    }
}
