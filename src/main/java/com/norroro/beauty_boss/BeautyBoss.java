package com.norroro.beauty_boss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.norroro.jni_helper.JavaJniHelper;
import com.mellario.pay.sdk.SkyPayLogger;
import com.mellario.pay.sdk.SkyPayServer;

import edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp;
import edu.weltedor.cap.console.bto.xip.GetOrderIdResp;
import edu.weltedor.cap.console.bto.xip.SmsPayResultResp;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.openApi.NorroroCallbackListener;
import sdk.com.Joyreach.openApi.NorroroSDK;

/**
 * Main game activity. Its static entry points hand UI work to jniHandler, so dialogs, activities
 * and payment screens are started on the main thread whichever thread calls in.
 */
public class BeautyBoss extends Cocos2dxActivity
{
    /**
     * Request code used to start MMPay. onActivityResult reports only results carrying this code.
     */
    private static final int MM_PAY_REQ = 10000;
	/**
	 * Same values as in IAPListener, whose "payStatus" extra is parsed straight into payStatus.
	 */
	private static final int PAY_RESULT_FAILURE = 2;
	private static final int PAY_RESULT_SUCCESS = 1;
	
	 //计费结果
    public static final String STRING_CHARGE_STATUS = "3rdpay_status";
    /**
     * These keys are looked up in the key=value result string handled under message 1000.
     */
    public static final String STRING_ERROR_CODE = "error_code";          //错误码   
    public static final String STRING_MSG_CODE = "msg_code";	          //消息代码
    public static final String STRING_PAY_PRICE = "pay_price";            //实际扣费金额
    public static final String STRING_PAY_STATUS = "pay_status";          //计费状态
    
    	
    private static final String IP_STRING = "pay-server.example";

	//pay_status field in ResultReq
    private static final int PAY_RESULT_WAIT = -1;       // wait for pay result
	
    static {
		// Runs once when the class loads, before any instance exists, so native code is in place
		// before onCreate.
		System.loadLibrary("cppsqlite3");
    	System.loadLibrary("casdkjni");
    	System.loadLibrary("identifyapp");
        System.loadLibrary("beautyboss"); 
    }
    
    /**
     * Static so static entry points can reach the activity. Both stay null until onCreate, so
     * playerVideo, waringWin or onMoreGameCkicked called earlier throw NullPointerException.
     */
    private static Context mContext;
    private static Handler jniHandler;
    static private final int HANDLER_MESSAGEPAY = 1;
    static private final int HANDLER_VIDEO_PLAY = 2;
    static private final int HANDLER_WARNING = 3;
    static private final int HANDLER_MM_MESSAGE = 4;
    static private final int HANDLER_MOREGAME = 5;
    /**
     * Shared by both payment paths and polled through getPayResult: -1 pending, 1 success, 2
     * failure.
     */
    static private int payStatus = PAY_RESULT_WAIT;
    
    //Sky 参数设置
    private static final String skyAppId = "YOUR_SKY_APP_ID";
    private static final String skyAppName = "BeautyBoss";
    private static final String payType = "1";
    private static final String payMethod = "sms";
    /**
     * Rebuilt on every skyPay call, so only one Sky payment is tracked at a time.
     */
    private static String skyOrderId = "";
    private static String skyOrderIdInfo = "";
    private static SkyPayServer mSkyPayServer = null;
   
    public static final String EXIT_ACTION = "exit_action"; 
	
	private static String gOrderId = "";
	private static String payNumber = "";
	private static int switchStatus = 0;
	private static final int PORT = 4320;
	/**
	 * The single order in flight. skyPay and mmPay set it, and it is set to null once a result is
	 * reported.
	 */
	private static OrderInfo order = null ;
	
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	initHttpReq();  //初始化版本切换网络请求
    	
    	JavaJniHelper javaJniHelper =(JavaJniHelper)JavaJniHelper.getInstantion();
        javaJniHelper.setActivity(this);
        javaJniHelper.instantionResource();
		
        BeautyBoss.mContext = this;  
        
        //初始化 SDK
        NorroroSDK.getInstance().initSDK(getApplicationContext());
        
    	this.mSkyPayServer = SkyPayServer.getInstance();
        
        // Created in onCreate, so handleMessage runs on the main thread. It must exist before
        // SkyPayServer.init below, which posts Sky results (what == 1000) to it.
        jniHandler = new Handler() {
		    @Override  
		    public void handleMessage(Message msg) {  
		        switch (msg.what) { 
		        case HANDLER_MESSAGEPAY:  //支付消息
		        	String skyOrder = (String)msg.obj;
		        	// Per the log tags: 0 started, 1 already paying, -1 failed, 2 not initialised,
		        	// which also closes the activity.
		        	int result = mSkyPayServer.startActivityAndPay(BeautyBoss.this, skyOrder);
		        	
		        	if (0 == result) {
		        		Log.d("SkyPayServer", "PAY_RETURN_SUCCESS");
		        	} else if (2 == result) {
		        		Log.e("SkyPayServer", "PAY_RETURN_UNINIT_ERROR");
		        		Toast.makeText(BeautyBoss.this, "未初始化", Toast.LENGTH_LONG).show();
		        		BeautyBoss.this.finish();
		        	} else if (-1 == result) {
		        		Log.e("SkyPayServer", "PAY_RETURN_FAILED");
		        	}    
		        	else if (1 == result) {
		        		Log.e("SkyPayServer", "PAY_RETURN_PAYING_ERROR");
		        	}
		        	
		        	break;
		        case HANDLER_VIDEO_PLAY:
		        	String file = (String)msg.obj;
		        	Log.i("BeautyBoss", "VIDEO_PLAY:2 file:"+file);
		        	Intent intent = new Intent(BeautyBoss.mContext,MainActivity.class);
		        	//MainActivity.class 第二个Activity界面
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intent.putExtra("file", file);
		        	BeautyBoss.mContext.startActivity(intent);
		        	break;
		        case HANDLER_WARNING:
		        	AlertDialog.Builder builder = new AlertDialog.Builder(BeautyBoss.mContext);
		        	builder.setTitle("女神诱惑");
		        	builder.setMessage("SD卡被拔出导致有些功能不能正常使用。确定继续游戏吗？");
		        	builder.setIcon(R.drawable.ic_launcher);
		        	builder.setPositiveButton("确定",  null);
		        	builder.create().show();
		        	break;
		        	
		        // Reads the static order, not msg.obj. mmPay posts this only after order has
		        // received its server order id.
		        case HANDLER_MM_MESSAGE:
		        	Intent mmPayIntent = new Intent(BeautyBoss.this, MMPay.class);
					mmPayIntent.putExtra("appId", order.getAppId());
					mmPayIntent.putExtra("appKey", order.getAppKey());
					mmPayIntent.putExtra("payCode", order.getExternalPayCode());
					BeautyBoss.this.startActivityForResult(mmPayIntent, MM_PAY_REQ);
		        	break;
		        	
		        case HANDLER_MOREGAME:
		        	Log.d("BeautyBoss", "调用交叉营销模块");
		        	NorroroSDK.getInstance().startPromtion(new NorroroCallbackListener<String>(){
						@Override
						public void callback(int status, String result) {
						
						}
					});
		        	break;
		        	
		        // Example: "msg_code=100&pay_status=102&pay_price=600" splits on both separators
		        // into msg_code,100,pay_status,102,pay_price,600. Even indexes are keys and odd
		        // indexes are values.
		        case 1000:  //Sky 支付结果回调
		        {
		        	String retInfo = (String)msg.obj;
		        	Map<String, String> map = new HashMap<String, String>();
		        	Log.d("SkyPayServer", "retInfo------->" + retInfo);
		        	// 结果串格式为 key=value&key=value
		        	String[] keyValues = retInfo.split("&|=");
		        	for (int i = 0; i < keyValues.length; i += 2) {
		        		map.put(keyValues[i], keyValues[i + 1]);
		        	}
		        	// msg_code 100 carries a payment status. Any other code falls through to the
		        	// failure report after this block.
		        	if (Integer.parseInt(map.get(STRING_MSG_CODE)) == 100) {
		        		payStatus = PAY_RESULT_WAIT;
		        		int skyPayStatus = Integer.parseInt(map.get(STRING_PAY_STATUS));
		        		int skyPayPrice = Integer.parseInt(map.get(STRING_PAY_PRICE));
		        		boolean finished = false;
		        		// Only 0, 101 and 102 are final and broadcast EXIT_ACTION. Status 0 sends
		        		// no report and leaves payStatus at -1.
		        		if (skyPayStatus == 0 || skyPayStatus == 102 || skyPayStatus == 101) {
		        			finished = true;
		        		}
		        		if (skyPayStatus == 101) {
		        			payStatus = PAY_RESULT_FAILURE;
		        			Log.d("SkyPayServer", "skyPayStatus ：短信付费发送失败 " + skyPayStatus);
		        			BeautyBoss.this.sendSkyPayResultreq();
		        		} else if (skyPayStatus == 102) {
		        			payStatus = PAY_RESULT_WAIT;
		        			Log.d("SkyPayServer", "skyPayPrice ：短信付费发送成功 " + skyPayPrice);
		        			// The charged amount decides the outcome: status 102 with price 0
		        			// counts as failure.
		        			if (skyPayPrice > 0) {
		        				payStatus = PAY_RESULT_SUCCESS;
		        				Log.d("SkyPayServer", "skyPayStatus ： 实际扣费》0" + skyPayStatus);
		        				BeautyBoss.this.sendSkyPayResultreq();
		        			} else {
		        				payStatus = PAY_RESULT_FAILURE;
		        				Log.d("SkyPayServer", "skyPayStatus ：实际扣费为0  " + skyPayStatus);
		        				BeautyBoss.this.sendSkyPayResultreq();
		        			}
		        		}
		        		if (finished) {
		        			Intent exitIntent = new Intent(EXIT_ACTION);
		        			BeautyBoss.this.sendBroadcast(exitIntent);
		        		}
		        		// Leaves the switch, skipping the failure path below.
		        		break;
		        	}
		        	// Any msg_code other than 100: report failure and broadcast exit.
		        	payStatus = PAY_RESULT_FAILURE;
		        	BeautyBoss.this.sendSkyPayResultreq();
		        	Log.d("SkyPayServer", "错误码：  " + Integer.parseInt(map.get(STRING_ERROR_CODE)));
		        	Intent exitIntent = new Intent(EXIT_ACTION);
		        	BeautyBoss.this.sendBroadcast(exitIntent);
		        	SkyPayLogger.info("PayHandler sendBroadcast2error_code");
		        	break;
		        }
		        }
		    }  
		};	
		
		//将SkyPayServer与Handler相关联
		int result = SkyPayServer.getInstance().init(jniHandler);
		
		// init result: 0 success; 1 and -1 are logged as errors.
		if (0 == result) {
			SkyPayLogger.info("init PAY_RETURN_SUCCESS");
		} else if (1 == result){
			SkyPayLogger.error("init PAY_RETURN_SUCCESS");
		} else if (-1 == result) {
			SkyPayLogger.error("init PAY_RETURN_FAILED");
		}
    }
		
		//Sky 支付接口及异效处理类
		public static void skyPay(final String appId, final String appKey,
			 final String eventId, String internalPayCode, String externalPayCode, final int moneyAmount)
	    {	
		      // Sky path: build the order string, request an order id, then post
		      // HANDLER_MESSAGEPAY. Returns at once, and the outcome lands in payStatus.
		      Log.d("BeautyBoss","messagePay called" );
		      payStatus = PAY_RESULT_WAIT;
		      
		      // Milliseconds since boot, e.g. "5234871". Unique only within one boot and one call
		      // per millisecond.
		      skyOrderId = ""+SystemClock.elapsedRealtime();
		      // merchantSign covers the same field values placed in this string. Changing a field
		      // here needs the same change in the getSignature arguments.
		      skyOrderIdInfo = "appId=" + skyAppId +
		                      "&appName=" + skyAppName +
		                      "&merchantId=" + appId +
		                     "&merchantSign=" + mSkyPayServer.getSignature(appKey, "merchantId", appId, "appId", skyAppId, "appName", skyAppName, "payType", payType, "price", moneyAmount, "orderId", skyOrderId);

		      
		       // The string keeps a trailing "&".
		       skyOrderIdInfo = skyOrderIdInfo + "&" + "payType=" + payType +
		                                          "&orderId=" + skyOrderId +   
		                                          "&payMethod=" + payMethod +
		                                          "&price=" + moneyAmount + "&";

		       // Replaces any order still pending. Quantity is always 1.
		       order = new OrderInfo(appId, appKey, eventId, internalPayCode, externalPayCode, moneyAmount, 1);
		  
		       NorroroSDK.getInstance().initSDK(mContext);
				Log.i("BeautyBoss", "order.getEventId():"+order.getEventId());
				NorroroSDK.getInstance().getOrderId(IP_STRING, PORT, order.getEventId(), order.getInternalPayCode(),"", order.getMoneyAmount(), 1, new NorroroCallbackListener<GetOrderIdResp>(){
					@Override
					public void callback(int status, GetOrderIdResp resp) {
						Log.i("BeautyBoss", "getOrderId resp status:"+status);
						if(status==0){
							//获取成功
							if(order != null){	
								order.setOrderId(resp.getOrderId());
								//调用移动支付
								Message message = new Message();
								message.what = HANDLER_MESSAGEPAY;
								message.obj = skyOrderIdInfo;
								jniHandler.sendMessage(message); 
							}
						}else {
							
							// On failure only payStatus changes; order stays set.
							payStatus = PAY_RESULT_FAILURE;
						}
					}				
				});               
	    }
		
		/**
		 * Reports payStatus for the current order, then drops it. order must be non-null when this
		 * is called.
		 */
		protected void sendSkyPayResultreq() {
			order.setPayStatus(payStatus);
			NorroroSDK.getInstance().initSDK(this);  
			NorroroSDK.getInstance().smsPayResultReq(IP_STRING, PORT, order.getOrderId(), order.getMoneyAmount(),order.getPayStatus(),"",new NorroroCallbackListener<SmsPayResultResp>() {
				@Override
				public void callback(int status, SmsPayResultResp resp) {
					
				}
			});	
			// Cleared without waiting for the server reply, which is not used.
			order = null;
		}
		
		 public static void onMoreGameCkicked(){
			Log.d("BeautyBoss", "onMoreGameCkicked called");
			Message message = new Message();
	        message.what = HANDLER_MOREGAME;
	        jniHandler.sendMessage(message);
		}
    
    
    //支付返回后的回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 Log.i("BeautyBoss", "onActivityResult resultCode:"+ resultCode);
		 if(data != null){
			 Log.i("BeautyBoss","data.code:"+data.getStringExtra("code")+"data.payStatus"+data.getStringExtra("payStatus"));
		 }
		 
		 // The result code is stored for any request code.
		 if(order != null){	
			 order.setResultCode(resultCode);
		}
		 
		// After any MM result, including cancel, order is cleared. Without RESULT_OK nothing is
		// reported and payStatus stays -1.
		if( requestCode == MM_PAY_REQ){
			switch(resultCode){
				case RESULT_OK:
					// 如果从MMPay界面返回，则设置是否支付成功
					Bundle extras = data.getExtras();
					// IAPListener always puts "1" or "2" here.
					payStatus = Integer.parseInt(extras.getString("payStatus"));
					gOrderId = extras.getString("orderId");
				    payNumber = extras.getString("code");	
				    order.setPayStatus(payStatus);
				    Log.i("BeautyBoss", "payStatus:"+payStatus+" gOrderId:"+gOrderId+" payNumber:"+payNumber);
					NorroroSDK.getInstance().initSDK(this);  
					// Unlike the Sky path, the result code is sent as the last argument.
					NorroroSDK.getInstance().smsPayResultReq(IP_STRING, PORT, order.getOrderId(), order.getMoneyAmount(),order.getPayStatus(),""+order.getResultCode(),new NorroroCallbackListener<SmsPayResultResp>() {
						@Override
						public void callback(int status, SmsPayResultResp resp) {
							
						}
					});	
					break;
				default :
					break;
			}
			order = null;
		}
	}
    
	public static void mmPay(final String appId, final String appKey,
			 final String eventId, String internalPayCode, String externalPayCode, final int moneyAmount)
    {
	      // MM path: like skyPay, but the order id request carries the external pay code and then
	      // MMPay is launched through HANDLER_MM_MESSAGE.
	      Log.i("BeautyBoss","mmPay code:"+externalPayCode+" appId:"+appId );
	      payStatus = PAY_RESULT_WAIT;
	      
	      Log.i("BeautyBoss", "eventId:"+eventId);
			
			order = new OrderInfo(appId, appKey, eventId, internalPayCode, externalPayCode, moneyAmount, 1);
		      
			NorroroSDK.getInstance().initSDK(mContext);
			Log.i("BeautyBoss", "order.getEventId():"+order.getEventId());
			NorroroSDK.getInstance().getOrderId(IP_STRING, PORT, order.getEventId(), order.getInternalPayCode(),order.getExternalPayCode(),  order.getMoneyAmount(), 1, new NorroroCallbackListener<GetOrderIdResp>(){
				@Override
				public void callback(int status, GetOrderIdResp resp) {
					Log.i("BeautyBoss", "getOrderId resp status:"+status);
					if(status==0){
						//获取成功
						if(order != null){				
							order.setOrderId(resp.getOrderId());
							//调用移动支付
							Message message = new Message();
					        // Set for form only; the handler reads the static order.
					        message.obj = order;
					        message.what = HANDLER_MM_MESSAGE;
					        jniHandler.sendMessage(message);
						}
					}else {
						
						payStatus = PAY_RESULT_FAILURE;
					}
				}				
			});
    }
	
    /* 返回初始化版本切换网络请求的的版本可切换情况 */
	public static int getSwitchStatus(){
		// 0 until the console policy response arrives.
		return switchStatus;
	}
	
    //返回支付结果
    public static int getPayResult(){
    	return payStatus;
    }
   
   /* 播放影片 */
   public static void playerVideo(String file)
   {
	   Log.i("BeautyBoss","~playerVideo:"+file);
	   
	   Message message = new Message();
       message.what = HANDLER_VIDEO_PLAY;
       message.obj = file;
       jniHandler.sendMessage(message);	   
   }
   
   
   /**
    * Shows the SD card warning dialog on the main thread.
    */
   public static void waringWin(){
	 	Log.i("BeautyBoss","waringWin() SD挂载");
	 	
	 	Message message = new Message();
        message.what = HANDLER_WARNING;
        message.obj = null;
        jniHandler.sendMessage(message);
   }
   
   /* 初始化版本信息的服务请求 */
	private void initHttpReq() {
		Log.i("BeautyBoss", "initHttpReq 初始化版本切换网络请求");
		// 初始化
		NorroroSDK.getInstance().initSDK(this);
		// 发起请求
		NorroroSDK.getInstance().getConsolePolicy(IP_STRING, PORT,
				new NorroroCallbackListener<GetConsolePolicyResp>() {
					@Override
					public void callback(int status, GetConsolePolicyResp resp) {
						Log.i("BeautyBoss", "resp status:" + status);
						// Status -1 is only logged and switchStatus keeps its value. Any other
						// status reads the policy from resp.
						if (status == -1) {
							Log.i("BeautyBoss", "resp status:" + status);
						}else {
							switchStatus = resp.getPolicy();
							Log.i("BeautyBoss", "switchStatus:" + switchStatus);
						}
					}
				});
	}
    
}
