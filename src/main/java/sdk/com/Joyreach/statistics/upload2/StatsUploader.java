/*
 * Sends stored ad statistics and single download results to the statistics server, each after
 * first obtaining a token through StatsManager. For ad logs, sendAdLogInfos connects and requests
 * a token whose reply reaches adLogHandler, which stores it and calls uploadAdLogs; a successful
 * reply then removes the sent counts from StatsDatabase. For downloads, recordDownloadResult parks
 * its arguments in fields and requests a token answered on downloadHandler, which passes those
 * fields to sendDownloadLog. The fields hold one pending download at a time, so a second call
 * before its token arrives replaces the first.
 */
package sdk.com.Joyreach.statistics.upload2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.xip.DownloadLogExtReq;
import edu.weltedor.cap.prom.bto.AdLogInfo;
import edu.weltedor.cap.prom.bto.xip.GetAdsLogReq;

import java.util.ArrayList;

import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.database.StatsDatabase;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.codec.XipEncoder;
import sdk.com.Joyreach.util.Logger;

public class StatsUploader {

	private Network adLogNetwork;
	/**
	 * Overwritten by every getInstance call and shared by all methods and the static accessors
	 * they call.
	 */
	private static Context appContext = null;
	private static StatsUploader instance = null;
	private String token;
	private XipEncoder encoder;
	private ServerAddress server;

	/**
	 * Runs after getInstance has set appContext, because StatsManager is looked up with it.
	 */
	private StatsUploader() {
		encoder = StatsManager.getInstance(appContext).getEncoder();
		server = StatsManager.getInstance(appContext).getServer();
	}

	/**
	 * Not synchronized. The handlers below are created during construction, so they bind to the
	 * looper of the thread that first calls this.
	 */
	public static StatsUploader getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new StatsUploader();
		}
		return instance;
	}

	/**
	 * Re-reads the logs rather than reusing the list from sendAdLogInfos, so anything saved while
	 * waiting for the token is included. With nothing to send it only disconnects.
	 */
	public void uploadAdLogs(Network network) {
		ArrayList<AdLogInfo> infos = StatsDatabase.getInstance(appContext)
				.getAllLogs();
		Logger.d("PromStatsUtil", "infos.size()=" + infos.size());
		if (infos.size() == 0) {
			network.disconnect();
			return;
		}

		GetAdsLogReq req = new GetAdsLogReq();
		req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(appContext));
		req.setMac(PhoneInfoUtils.getMacAddress(appContext));
		req.setAdLogInfoList(infos);
		// The stored timestamp text is sent as the upload time and written back unchanged on
		// failure.
		uploadTime = StatsManager.getInstance(appContext).readFile(
				"stats_prom_ad_time_stamp");
		req.setUploadTime(uploadTime);
		req.setToken(token);
		Response localResponse = new BasicResponse();
		try {
			localResponse.setUuid(req.getIdentification());
			localResponse.setData(encoder.encode(req));
			network.sendRequest(localResponse, new ResponseCallback() {
				public void onResult(Response response) {
					network.disconnect();
					try {
						// Only code 0 takes the sent logs off the table and marks the timestamp as
						// a success; any other result keeps the logs for the next attempt.
						if (response.getCode() == 0) {
							for (AdLogInfo sent : infos) {
								StatsDatabase.getInstance(appContext).removeLog(sent);
							}
							StatsManager
									.getInstance(appContext)
									.writeFile(
											"stats_prom_ad_time_stamp",
											"time_stamp_upload_success");
						} else {
							StatsManager.getInstance(appContext).writeFile(
									"stats_prom_ad_time_stamp", uploadTime);
						}
					} catch (Exception e2) {
						StatsManager.getInstance(appContext).writeFile(
								"stats_prom_ad_time_stamp", uploadTime);
						e2.printStackTrace();
					}
				}
			});
		} catch (Exception localException1) {
			localException1.printStackTrace();
			network.disconnect();
		}
	}

	/**
	 * A what of 1 carries the token in obj; other values are ignored, so the download result is
	 * not sent.
	 */
	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logger.log("PromStatsUtil", "downloadResultH:" + msg.what);
			switch (msg.what) {
			case 1:
				downloadToken = (String) msg.obj;
				sendDownloadLog(fileName, fileVersion, fileSize, offset,
						transportSize, resultCode, userId, source1, source2);

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A what of 1 carries the token; any other value means no token, and the connection opened by
	 * sendAdLogInfos is closed.
	 */
	private Handler adLogHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logger.log("PromStatsUtil", "adLogInfoH:" + msg.what);
			switch (msg.what) {
			case 1:
				token = (String) msg.obj;
				uploadAdLogs(adLogNetwork);
				break;
			default:
				adLogNetwork.disconnect();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns early without connecting when the table holds no valid logs. Otherwise the network
	 * is kept in adLogNetwork because the handler needs it later. A failed connect is only
	 * printed, and no upload follows.
	 */
	public void sendAdLogInfos() {
		Logger.log("PromStatsUtil", "sendAdLogInfoReq");
		final ArrayList<AdLogInfo> infos = StatsDatabase.getInstance(
				appContext).getAllLogs();
		if (0 == infos.size()) {
			Logger.d("PromStatsUtil", "0 == infos.size()");
			return;
		}
		final Network network = NetworkFactory.createNetwork(0);
		network.setServer(this.server);
		this.adLogNetwork = network;
		try {
			network.connect();
			StatsManager.getInstance(appContext).sendTokenOnChannel(network,
					adLogHandler);
		} catch (NetworkException e1) {
			e1.printStackTrace();
		}
	}

	private String downloadToken;
	private String fileName;
	private int fileVersion;
	private int fileSize;
	private int offset;
	private int transportSize;
	private int resultCode;
	private int userId;
	private int source1;
	private int source2;

	public void recordDownloadResult(String fileName, int fileVersion,
			int fileSize, int offset, int transportSize, int resultCode,
			int userId, int source1, int source2) {
		Logger.log("PromStatsUtil", "sendDownloadResult");
		this.fileName = fileName;
		this.fileVersion = fileVersion;
		this.fileSize = fileSize;
		this.offset = offset;
		this.transportSize = transportSize;
		this.resultCode = resultCode;
		this.userId = userId;
		this.source1 = source1;
		this.source2 = source2;
		StatsManager.getInstance(appContext).getStatsToken(downloadHandler);
	}

	private String uploadTime;

	public void sendDownloadLog(String fileName, int fileVersion,
			int fileSize, int offset, int transportSize, int resultCode,
			int userId, int source1, int source2) {
		FileVerInfo verInfo = new FileVerInfo();
		verInfo.setName(fileName);
		verInfo.setVer(fileVersion);
		FileDownloadResult localFileDownloadResult = new FileDownloadResult();
		localFileDownloadResult.setFileSize(fileSize);
		localFileDownloadResult.setOffset(offset);
		localFileDownloadResult.setTransportSize(transportSize);
		localFileDownloadResult.setResult(resultCode);
		localFileDownloadResult.setFileVerInfo(verInfo);
		ArrayList<FileDownloadResult> infos = new ArrayList<FileDownloadResult>();
		infos.add(localFileDownloadResult);
		DownloadLogExtReq localDownloadReq = new DownloadLogExtReq();
		localDownloadReq.setTermInfo(PhoneInfoUtils
				.getTerminalInfo(appContext));
		localDownloadReq.setUserId(userId);
		localDownloadReq.setAutoUpdate(0);
		localDownloadReq.setNotifyInfos(infos);
		localDownloadReq.setToken(downloadToken);
		localDownloadReq.setSource1(source1);
		localDownloadReq.setSource2(source2);

		// Opens a separate connection for each result, closed in the callback or on any exception.
		final Network network = NetworkFactory.createNetwork(0);
		final Response localResponse = new BasicResponse();
		try {
			network.setServer(this.server);
			network.connect();

			localResponse.setUuid(localDownloadReq.getIdentification());
			localResponse.setData(encoder.encode(localDownloadReq));
			network.sendRequest(localResponse, new ResponseCallback() {
				public void onResult(Response response) {
					Logger.log("PromStatsUtil",
							"sendDownloadResultEx:" + response.getMessage());
					network.disconnect();
				}
			});
		} catch (Exception e2) {
			network.disconnect();
			e2.printStackTrace();
		}
	}

}
