package com.norroro.beauty_boss;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * MMPay 的消息处理：初始化完成后取消等待信息显示
 */
public class IAPHandler extends Handler
{
    public static final int INIT_FINISH = 10000;
    private MMPay context;

    public IAPHandler(Activity context)
    {
        // The cast throws ClassCastException unless the activity passed in is an MMPay.
        this.context = (MMPay) context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case INIT_FINISH:
            // INIT_FINISH messages must carry a String in obj for this log call.
            Log.i("IAPHandler", (String) msg.obj);
            context.dismissProgressDialog();
            break;
        default:
            break;
        }
    }
}
