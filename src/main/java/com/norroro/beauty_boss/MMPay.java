package com.norroro.beauty_boss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import mm.purchasesdk.Purchase;

import sdk.com.Joyreach.R;

/**
 * Started for a result by BeautyBoss. It runs setAppInfo and init, IAPListener then calls order(),
 * and the billing callback returns the result and finishes this activity.
 */
public class MMPay extends Activity
{
    public final static int ITEM0 = Menu.FIRST;
    /**
     * Static and set from Purchase.getInstance on every onCreate.
     */
    public static Purchase purchase;
    private String payCode;
    private ProgressDialog mProgressDialog;
    private IAPListener mListener;
    private Context context;

    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //生成一个Layout，用于显示计费界面
        setContentView(R.layout.purchase_layout);

        Intent intent = getIntent();
        
		String appId = intent.getStringExtra("appId");
		String appKey = intent.getStringExtra("appKey");
		// Kept for order(), which IAPListener calls after init finishes.
		payCode = intent.getStringExtra("payCode");
		
        String app_name = getResources().getString(R.string.app_name);
        // Title is the app name followed by ")".
        CharSequence appNameCS = app_name + ")";
        setTitle(appNameCS);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("请稍候...");

        context = this;
        IAPHandler iapHandler = new IAPHandler( this);
        mListener = new IAPListener(this, iapHandler);

        //第一步，获取MM计费单件实例
        purchase = Purchase.getInstance();
        
        // setAppInfo must precede init. Failures are only printed, so init is still attempted.
        try{
        	Log.i("LogActivity","~~~~~~~~~~~~~~appId:"+appId);
        //第二步，设置AppInfo数据
            purchase.setAppInfo(appId, appKey);
		}catch (Exception e){
			    e.printStackTrace();  
        }
        //第三步，执行初始化 
        try{
            purchase.init(context, mListener);
		}catch (Exception e){
			    e.printStackTrace();  
        }
        
        //显示等待状态
        showProgressDialog();
    }

    /**
     * 显示正在加载
     */
    private void showProgressDialog()
    {
        // Recreates the dialog if it was cleared. It is shown only once.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }
    }

    public void order(){
        // With no purchase instance the trade id is null and is only logged.
        String tradeId = (purchase != null) ? purchase.order(this, payCode, mListener) : null;
		Log.i("LogActivity", "order id:" + tradeId);
    }

    
    /**
     * 取消等待信息显示
     */
    public void dismissProgressDialog()
    {
        // Does nothing if the dialog was never shown.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示Dialog
     * @param title 标题
     * @param message 一些文字信息
     */
    public void showDialog(String title, String message)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
        // A null message shows "Undefined error".
        builder.setMessage(message == null ? "Undefined error" : message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	dialog.dismiss();  
            }
        });
        builder.create().show();
    }
}
