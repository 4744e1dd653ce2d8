package com.norroro.beauty_boss;

/**
 * Holds an MM app id, key and pay code, each set only in the constructor.
 */
public class MMPayMsg {
	private String appId;
	private String appKey;
	private String payCode;
	
	public MMPayMsg(String appId, String appKey, String payCode){
		this.appId = appId;
		this.appKey = appKey;
		this.payCode = payCode;
	}
	public String getAppId() {
		return appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public String getPayCode() {
		return payCode;
	}
	

}
