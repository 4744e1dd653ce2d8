package sdk.com.Joyreach.net;

/**
 * 服务器地址：主机、端口与读超时（毫秒）。
 */
public class ServerAddress {

	private String host;
	private int port;
	/**
	 * 30000 ms = 30 s. There is no setter, so every address uses this value.
	 */
	private int timeout = 30000;

	public ServerAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

}
