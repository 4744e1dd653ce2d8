/*
 * Result codes passed to SDK listeners: 0 for success and -1 for failure.
 */
package sdk.com.Joyreach.openApi;

public class NorroroSDKStatusCode {
	/**
	 * 返回请求成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 返回请求失败
	 */
	public static final int FAILED = -1;
}
