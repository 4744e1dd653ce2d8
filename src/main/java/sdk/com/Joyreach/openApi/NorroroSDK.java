/*
 * Singleton entry point of the SDK. initSDK stores the application context, and the promotion,
 * statistics and banner calls act only after that, reporting SUCCESS or FAILED through the
 * caller's listener. Three order and payment calls each build a request object, encode it and open
 * a fresh network from the factory to the given address and port. Each then sends the request and
 * decodes the reply in the callback. In those calls the network is disconnected both when a reply
 * arrives and when sending throws. The listener gets FAILED for a nonzero transport code, a
 * nonzero error code in the decoded reply, or any exception.
 */
package sdk.com.Joyreach.openApi;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import edu.weltedor.cap.console.bto.xip.GetConsolePolicyReq;
import edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp;
import edu.weltedor.cap.console.bto.xip.GetOrderIdReq;
import edu.weltedor.cap.console.bto.xip.GetOrderIdResp;
import edu.weltedor.cap.console.bto.xip.SmsPayResultReq;
import edu.weltedor.cap.console.bto.xip.SmsPayResultResp;

import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.promotion.activity.PromHomeActivity;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.statistics.collect.upload.StatsUploader;
import sdk.com.Joyreach.util.CodecFactory;
import sdk.com.Joyreach.util.Logger;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.codec.XipDecoder;
import sdk.com.Joyreach.util.codec.XipEncoder;

public class NorroroSDK {

	public static String TAG = "NorroroSDK";
	private static NorroroSDK mInstance;
	/**
	 * Set by initSDK and never cleared; the promotion, statistics and banner calls check it.
	 */
	private static boolean isInit = false;
	/**
	 * Null until startAppStats runs, which is why endAppStats checks it as well.
	 */
	private static StatsUploader mAppStatsAPI;
	private static Context mContext;
	private NorroroSDK(){
		
	}
	/**
	 * The unique NorroroSDK object
	 * @return  the unique NorroroSDK object
	 */
	public static NorroroSDK getInstance(){
		// Created lazily on the first call and reused afterwards.
		if(mInstance == null){
			mInstance = new NorroroSDK();
		}
		return mInstance;
	}
	/**
	 * SDK 初始化
	 * @param context
	 */
	public void initSDK(Context context) {
		// The context is kept in a static field and used by all later calls, including terminal
		// info and decoder lookup.
		mContext = context;
		isInit = true;

	}
	
	/**
	 * 调用推广界面
	 */
	public void startPromtion(final NorroroCallbackListener<String> listener){
		if(isInit){
			// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity,
			// and starting an activity from a non-Activity context requires it.
			Intent intent = new Intent(mContext, PromHomeActivity.class);
			intent.putExtra("prom_bundle_app_info_position", 7);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The promotion data timer is started before the screen opens.
			PromotionManager.getInstance(mContext).startSendPromDataTimer();
			mContext.startActivity(intent);
			// SUCCESS is reported as soon as the start request is issued, not when the screen is
			// shown or closed.
			listener.callback(NorroroSDKStatusCode.SUCCESS, null);
		}else{
			listener.callback(NorroroSDKStatusCode.FAILED, null);
		}
	}
	/**
	 * 开始应用统计
	 */
	public void startAppStats(final NorroroCallbackListener<String> listener){
		if(isInit){
			// The uploader is kept so that endAppStats uploads through the same instance.
			mAppStatsAPI = StatsUploader.getInstance(mContext);
			mAppStatsAPI.start();
			listener.callback(NorroroSDKStatusCode.SUCCESS, null);
		}else{
			listener.callback(NorroroSDKStatusCode.FAILED, null);
		}
	}
	
	/**
	 * 结束应用统计
	 */
	public void endAppStats(final NorroroCallbackListener<String> listener){
		// Fails if startAppStats never ran, even after initialisation.
		if(isInit && mAppStatsAPI != null){
			mAppStatsAPI.upload();
			listener.callback(NorroroSDKStatusCode.SUCCESS, null);
		}else{
			listener.callback(NorroroSDKStatusCode.FAILED, null);
		}
	}
	
	/**
	 * 推广banner
	 * @param bannerLayout    banner容器视图
	 * @param position			存放位置
	 */
	public void setBanner(LinearLayout bannerLayout,int position,final NorroroCallbackListener<String> listener){
		if(isInit){
			listener.callback(NorroroSDKStatusCode.SUCCESS, null);
		}else{
			listener.callback(NorroroSDKStatusCode.FAILED, null);
		}
	}
	
	
	/**
	 * 获取控制台请求策略响应
	 *  @param address 字符串
		@param port 端口
		@param listener 回调
	 */
	public void getConsolePolicy(String address ,int port, final NorroroCallbackListener<GetConsolePolicyResp> listener){
		GetConsolePolicyReq req = new GetConsolePolicyReq();
		// Terminal info is gathered from the context stored by initSDK.
		req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(mContext));
		
		XipEncoder enc = new XipEncoder();
		enc.setEncryptKey("YOUR_KEY");
		// A new network is created for each call and disconnected when the call ends.
		final Network network = NetworkFactory.createNetwork(0);
		final Response response = new BasicResponse();
		try {
			// The response object carries the request's identification as its uuid and the encoded
			// request as its data; sendRequest sends this same object.
			response.setUuid(req.getIdentification());
			response.setData(enc.encode(req));
			
			network.setServer(new ServerAddress(address, port));
			
			network.connect();
			
			network.sendRequest(response, new ResponseCallback() {

				@Override
				public void onResult(Response resp) {
					// Disconnecting first, before any decoding, releases the network on every
					// reply outcome.
					network.disconnect();
					try {
						// A nonzero transport code skips decoding entirely.
						if(resp.getCode()!=0){
							Logger.d(TAG, resp.getMessage());
							listener.callback(NorroroSDKStatusCode.FAILED, null);
						} else {
							XipDecoder dec = CodecFactory.getInstance(mContext).getDecoder();
							dec.setEncryptKey("YOUR_KEY");
							// The cast assumes the decoder yields this type; a mismatch throws
							// ClassCastException, which the catch below turns into FAILED.
							GetConsolePolicyResp rsp = (GetConsolePolicyResp) dec.decode(resp.getData());
							// A well-formed reply still fails when its own error code is nonzero.
							if(rsp.getErrorCode() == 0){
								listener.callback(NorroroSDKStatusCode.SUCCESS, rsp);
							}else{
								Logger.d(TAG, resp.getMessage());
								listener.callback(NorroroSDKStatusCode.FAILED, null);
							}
						}
					} catch (Exception e) {
						Logger.d(TAG, e.getMessage());
						listener.callback(NorroroSDKStatusCode.FAILED, null);
					}
				}
			});
		} catch (Exception e) {

			// Encoding, connection and send errors land here, and the network is disconnected on
			// this path too.
			network.disconnect();
			Logger.d(TAG, e.getMessage());
			listener.callback(NorroroSDKStatusCode.FAILED, null);
		}
	}
	
	/**
	 * 产生订单号
	 */
	public void getOrderId(String address,int port,String eventId, String payPointId, String payCode, int payAmount, int quantity, final NorroroCallbackListener<GetOrderIdResp> listener)  {
		// Follows the same flow as getConsolePolicy, with the payment details copied into the
		// request: payPointId becomes the internal pay code and payCode the external one.
		GetOrderIdReq req = new GetOrderIdReq();
		req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(mContext));
		req.setEventId(eventId);
		req.setQuantity(quantity);
		req.setInternalPayCode(payPointId);
		req.setExternalPayCode(payCode);
		req.setRequestPayAmount(payAmount);
		
		XipEncoder enc = new XipEncoder();
		enc.setEncryptKey("YOUR_KEY");
		final Network network = NetworkFactory.createNetwork(0);
		final Response response = new BasicResponse();
		try {
			response.setUuid(req.getIdentification());
			response.setData(enc.encode(req));
			
			network.setServer(new ServerAddress(address, port));
			
			network.connect();
			
			network.sendRequest(response, new ResponseCallback() {

				@Override
				public void onResult(Response resp) {
					network.disconnect();
					try {
						if(resp.getCode()!=0){
							Logger.d(TAG, resp.getMessage());
							listener.callback(NorroroSDKStatusCode.FAILED, null);
						} else {
							XipDecoder dec = CodecFactory.getInstance(mContext).getDecoder();
							dec.setEncryptKey("YOUR_KEY");
							GetOrderIdResp ret = (GetOrderIdResp) dec.decode(resp.getData());
							// SUCCESS requires both a zero transport code and a zero error code in
							// the decoded reply.
							if(ret.getErrorCode() == 0){
								listener.callback(NorroroSDKStatusCode.SUCCESS, ret);
							}else{
								Logger.d(TAG, resp.getMessage());
								listener.callback(NorroroSDKStatusCode.FAILED, null);
							}
						}
					} catch (Exception e) {
						Logger.d(TAG, e.getMessage());
						listener.callback(NorroroSDKStatusCode.FAILED, null);
					}
				}
			});
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			network.disconnect();
			listener.callback(NorroroSDKStatusCode.FAILED, null);
		}
	}
	
	public void smsPayResultReq(String address,int port,String orderId, int realPayAmount, int status,String note, final NorroroCallbackListener<SmsPayResultResp> listener) {
		// Unlike the other two requests, this one attaches no terminal info.
		SmsPayResultReq req = new SmsPayResultReq();
		req.setRealPayAmount(realPayAmount);
		req.setOrderId(orderId);
		req.setPayStatus(status);
		// The note argument is sent as the external return code.
		req.setExternalRetCode(note);
		
		XipEncoder enc = new XipEncoder();
		enc.setEncryptKey("YOUR_KEY");
		final Network network = NetworkFactory.createNetwork(0);
		final Response response = new BasicResponse();
		try  {
			response.setUuid(req.getIdentification());
			response.setData(enc.encode(req));
			
			
			network.setServer(new ServerAddress(address, port));
			network.connect();
			network.sendRequest(response, new ResponseCallback() {

				@Override
				public void onResult(Response resp) {
					network.disconnect();
					try {
						if(resp.getCode()!=0){
							Logger.d(TAG, resp.getMessage());
							listener.callback(NorroroSDKStatusCode.FAILED, null);
						} else {
							XipDecoder dec = CodecFactory.getInstance(mContext).getDecoder();
							dec.setEncryptKey("YOUR_KEY");
							SmsPayResultResp rsp = (SmsPayResultResp) dec.decode(resp.getData());
							// As in the other calls, a nonzero error code inside the reply yields
							// FAILED with a null object.
							if(rsp.getErrorCode()==0){
								Logger.d(TAG, resp.getMessage());
								listener.callback(NorroroSDKStatusCode.SUCCESS, rsp);
							}else{
								listener.callback(NorroroSDKStatusCode.FAILED, null);
							}
						}
					} catch (Exception e) {
						Logger.d(TAG, e.getMessage());
						listener.callback(NorroroSDKStatusCode.FAILED, null);
					}
				}
				
			});
		} catch (Exception e) {
			network.disconnect();
			Logger.d(TAG, e.getMessage());
			listener.callback(NorroroSDKStatusCode.FAILED, null);
		}
	}
}
