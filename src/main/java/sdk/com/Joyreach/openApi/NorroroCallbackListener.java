package sdk.com.Joyreach.openApi;

/**
 * Single result callback; code takes a NorroroSDKStatusCode value.
 */
public interface NorroroCallbackListener<T> {
	
	/**
	 * 回调处理
	 * @param code  0,成功；-1，失败；
	 * @param object  成功时的结果对象，失败时为null
	 */
	public void callback(int code, T object);
}
