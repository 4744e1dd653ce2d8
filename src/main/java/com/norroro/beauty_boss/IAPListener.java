package com.norroro.beauty_boss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 支付的结果的监听Listener，包括在不同情况下的结果回调
 */
public class IAPListener implements OnPurchaseListener
{
    /** 支付成功 **/
    private static final int PAY_RESULT_SUCCESS = 1;
    /** 支付失败 **/
    private static final int PAY_RESULT_FAILURE = 2;
    /**
     * Must be an MMPay: the constructor casts and throws ClassCastException otherwise.
     */
    private MMPay context = null;
    private final String TAG = "IAPListener";
    private IAPHandler iapHandler = null;

    /**
     * 构造函数
     * @param context
     * @param iapHandler
     */
    public IAPListener(Context context, IAPHandler iapHandler)
    {
        this.context = (MMPay) context;
        this.iapHandler = iapHandler;
    }

    /**
     * 初始化接口回调
     * @param statusCode 状态码
     */
    @Override
    public void onInitFinish(int statusCode)
    {
        Log.i("LogActivity", "Init finish, status code = " + statusCode);
        //通知调用游戏初始化结果
        Message msg= iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
        msg.obj = "初始化结果：" + Purchase.getReason(statusCode);
        msg.sendToTarget();
        
        //发起订购
		context.order();
    }
    
    /**
     * 购买道具(订购)回调
     * 此处的回调不论成功与否都会回调
     * @param statusCode 状态码
     * @param arg1 订购结果信息
     */
	@Override
    public void onBillingFinish(int statusCode, HashMap arg1)
    {
        Log.e("LogActivity", "billing finish, status code = " + statusCode);
        Intent intent = new Intent(context,BeautyBoss.class);
        String data = ""; 
        switch (statusCode)
        {
		// 购买成功
		case 102:
		// 102 and 104 count as success, and only these read OrderId from arg1.
		case 104:
			// 计费成功，发放道具
			data = Integer.toString(PAY_RESULT_SUCCESS);
			 String orderId = (String)arg1.get("OrderId");
			 intent.putExtra("orderId", orderId);
			 
			break;
		default:
			data = Integer.toString(PAY_RESULT_FAILURE);
			
			break;
        }
        
        // 传值
        intent.putExtra("payStatus", data);
        // Raw SDK status code, which BeautyBoss logs.
        intent.putExtra("code", ""+statusCode);
        
        // 返回BeautyBoss startActivityForResult
        context.setResult(Activity.RESULT_OK,intent);
        // Always RESULT_OK, even on failure. BeautyBoss tells the outcome apart through the
        // payStatus extra.
        context.finish();  
    }

    /**
     * 查询计费回调
     * 此处的回调不论成功与否都会回调
     * @param statusCode，状态码
     * @param arg1，查询结果信息
     */
    @Override
    public void onQueryFinish(int statusCode, HashMap arg1)
    {
        Log.d(TAG, "license finish, status code = " + statusCode);
    }

    @Override
    public void onAfterApply()
    {

    }

    @Override
    public void onAfterDownload()
    {

    }

    @Override
    public void onBeforeApply()
    {

    }

    @Override
    public void onBeforeDownload()
    {

    }
}
