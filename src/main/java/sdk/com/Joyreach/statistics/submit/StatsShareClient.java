/*
 * Uploads share statistics in two requests over one Network connection: a token request first,
 * then the statistics request carrying that token. startSubmit stores the connection, caller
 * handler and list in fields, then calls requestToken with tokenHandler. tokenHandler reads those
 * fields and either calls sendShareStats or reports 2 and disconnects. sendShareStats keeps the
 * decoded reply in accountShareResp, then sends 1 or 2 to the caller's handler, which reads the
 * reply through getAccountShareResp. The fields must therefore be set by startSubmit before the
 * token reply arrives.
 */
package sdk.com.Joyreach.statistics.submit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.share.bto.GetShareTokenReq;
import edu.weltedor.cap.statistics.share.bto.GetShareTokenResp;
import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareReq;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp;

import java.util.ArrayList;

import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.cache.StatsShareStore;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.codec.XipDecoder;
import sdk.com.Joyreach.util.codec.XipEncoder;
import sdk.com.Joyreach.util.Logger;

public class StatsShareClient {
	
	// server用于连接统计服务器
	// encoder用于编码请求对象
	// decoder用于解码响应对象
	private ServerAddress server = null;
	private XipEncoder encoder = null;
	private XipDecoder decoder = null;
	/**
	 * connection, handler and statsList are set only by startSubmit and are read by tokenHandler
	 * when the token reply comes back.
	 */
	private Network connection;
	private static StatsShareClient instance = null;
	private static Context appContext = null;
	private ArrayList<ShareStatistics> statsList;
	private Handler handler;
	private String token;
	/**
	 * Written by the sendShareStats callback before it sends 1. A failed upload leaves the
	 * previous reply in place.
	 */
	AccountShareResp  accountShareResp;
	
	
	private StatsShareClient(Context context) {
		appContext = context;
		// The encoder and decoder come from the shared StatsManager, so both requests use the same
		// codec setup.
		encoder = StatsManager.getInstance(appContext).getEncoder();
		decoder = StatsManager.getInstance(appContext).getDecoder();
		
		initClient();
	}
	/**
	 * This method ensures that only a StatsShareUtils exists.
	 * 
	 * @param context
	 *            the context of the instance of StatsShareSubmit
	 * @return if is exists, return the exists StatsShareUtils or return a new
	 *         StatsShareUtils.
	 */
	public static StatsShareClient getInstance(Context context) {
		if (null == instance) {
			instance = new StatsShareClient(context);
		}
		return instance;
	}
	private void initClient() {
		try {
			// A failure here leaves server null; getServer() retries the creation on each
			// call.
			server = new ServerAddress("statistics.example", 8400);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs this client, so token
	 * results are handled on that thread rather than on the network callback's thread.
	 */
	private Handler tokenHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Logger.info("StatsShareUtils", "getTokenHandler msg.what="+msg.what);
			switch (msg.what) {
				case 1:
					//get token
					token = (String) msg.obj;
					//send the share statistics
					sendShareStats(connection, handler, statsList, token);
					break;
				default:
					//token get fail
					Message message = new Message();
					// The caller's handler gets 2 here, so it learns of the failure even though
					// the upload step was never reached.
					message.what = 2;
					handler.sendMessage(message);
					connection.disconnect();
				}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Requests a share token; the handler gets 1 with the token, or 2 on failure.
	 * @param connection
	 * @param handler
	 */
	public void requestToken(final Network connection, final Handler handler) {
	  Logger.verbose("StatsShareUtils", "sendGetTokenReq");
	  // One Message is shared by every outcome below. It gets what=1 with the token in obj, or
	  // what=2 after the connection is closed.
	  final Message message = new Message();
      GetShareTokenReq req = new GetShareTokenReq();
      Response response = new BasicResponse();
      try {
	      response.setUuid(req.getIdentification());
	      response.setData(encoder.encode(req));
	     connection.sendRequest(response, new ResponseCallback() {
			
			@Override
			public void onResult(Response result) {
				Logger.verbose("StatsShareUtils", "event:" + result.getMessage());
				try{
					// Success needs both a transport code of 0 and an error code of 0 in the
					// decoded GetShareTokenResp. Only in that case does the connection stay open
					// for the upload.
					if (result.getCode()==0) {
						//token is got
						GetShareTokenResp resp = (GetShareTokenResp) decoder.decode(result.getData());
						if (resp.getErrorCode()==0) {
		                	message.what = 1;
		                	message.obj = resp.getToken();
		                }else {
		                	connection.disconnect();
							message.what = 2;
		                }
					}else {
						//token isn't got
						connection.disconnect();
						message.what = 2;
					}
					handler.sendMessage(message);
				}catch(Exception e){
					e.printStackTrace();
					connection.disconnect();
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		});
      } catch (Exception e) {
		e.printStackTrace();
		connection.disconnect();
		message.what = 2;
		handler.sendMessage(message);
	}
	}
	
	/**
	 * Sends the share statistics with the given token.
	 * @param connection
	 * @param handler
	 * @param statsList
	 * @param token
	 */
	public void sendShareStats(final Network connection, final Handler handler,ArrayList<ShareStatistics> statsList, String token){
		Logger.debug("StatsShareUtils", "sendShareStatsReqEx");
		final Message message = new Message();
		AccountShareReq req = new AccountShareReq();
		// This key is the one the submit service writes after a successful upload, so the marker
		// travels with the next batch.
		String timeStamp = StatsManager.getInstance(appContext).readFile("share_stats_time_stamp");
		// A null or empty list closes the connection and returns without sending any message, so
		// the handler gets neither 1 nor 2.
		if (statsList == null||statsList.size() == 0) {
			connection.disconnect();
			return;
		}
		req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(appContext));
		req.setShareStats(statsList);
		req.setTimeStamp(timeStamp);
		req.setToken(token);
		
        Response response = new BasicResponse();
        try {
            response.setUuid(req.getIdentification());
            response.setData(encoder.encode(req));
            connection.sendRequest(response, new ResponseCallback() {
				
				@Override
				public void onResult(Response result) {
					// The connection is closed as soon as any reply arrives, before decoding,
					// because this is the last request sent on it.
					connection.disconnect();
	                try {
	                    if (result.getCode() == 0) {
	                        accountShareResp = (AccountShareResp) decoder
	                                .decode(result.getData());
	                        message.what = 1;
	                    } else {
	                        message.what = 2;
	                    }
	                    handler.sendMessage(message);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    message.what = 2;
	                    handler.sendMessage(message);
	                }
				}
			});
        } catch (Exception e) {
			e.printStackTrace();
			connection.disconnect();
			message.what = 2;
            handler.sendMessage(message);
		}
	}
	
	
	/**
	 * 发送上传请求
	 * 
	 * @param connection
	 * @param handler
	 * @param statsList
	 */
	public void startSubmit(final Network connection,final Handler handler,	ArrayList<ShareStatistics> statsList) {
		Logger.info("StatsShareUtils", "sendShareStatsReq");
		this.connection = connection;
		this.handler = handler;
		this.statsList = statsList;
		// requestToken reports to tokenHandler, not to the caller's handler. The caller hears only
		// after the upload finishes or the token request fails.
		requestToken(connection, tokenHandler);
	}

	public ServerAddress getServer() {
		if (null == server) {
			initClient();
		}
		return server;
	}

	/**
	 * The argument is not used. The whole table is cleared, and the result is always false.
	 */
	public boolean clearStats(ArrayList<ShareStatistics> shareStatsList){
		StatsShareStore store = StatsShareStore.getInstance(appContext);
		store.clear();
		return false;
	}

	public AccountShareResp getAccountShareResp() {
		return accountShareResp;
	}
	
	
}
