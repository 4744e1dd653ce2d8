/*
 * Checked exception for network failures, carrying a detail message and, optionally, the
 * underlying cause.
 */
package sdk.com.Joyreach.net.exception;

public class NetworkException extends Exception{

	private static final long serialVersionUID = -2079213165753393757L;
	
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
