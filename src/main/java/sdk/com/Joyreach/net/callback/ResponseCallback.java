/*
 * Callback contract through which a finished network request hands its response back to the
 * caller.
 */
package sdk.com.Joyreach.net.callback;

import sdk.com.Joyreach.net.Response;

public abstract class ResponseCallback {
	
	public abstract void onResult(Response resp);
	
}
