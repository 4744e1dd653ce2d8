package sdk.com.Joyreach.net;

import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.net.exception.NetworkException;

public interface Network {

	public void connect() throws NetworkException;

	public void setServer( ServerAddress server );

	/**
	 * 添加请求以及回调接口
	 * 
	 * @param request
	 * @param callback
	 *            进行回调函数
	 */
	public void sendRequest(Response request, ResponseCallback callback);	

	/**
	 * 断开连接
	 */
	public void disconnect();

	public void setMaxRetries( int maxRetries);

}
