/*
 * Sends one HTTP request for the payment client and turns the reply into a ResponseInfo.
 * requestInfo encodes the body with DataProcess and calls executeRequest with the body left open.
 * It then reads and decodes the stream, disconnects, and parses the JSON through a Gson type
 * token. executeRequest owns the single connection field and closes any earlier connection first,
 * so one instance has at most one request open at a time. On a mobile network with a system proxy,
 * getProxy supplies a proxy from the stored Context and executeRequest rewrites the target to go
 * through it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.util.DataProcess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public final class NetworkManager
{
	private static Tag LOG = Tag.of("[NetworkManager]");

	private Context context;

	/**
	 * Kept between executeRequest and disconnect so a body stream stays readable after
	 * executeRequest returns; the next request or disconnect drops it.
	 */
	private HttpURLConnection connection;

	public NetworkManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Never returns null. If encoding fails, the request errors or the reply does not parse, it
	 * builds a ResponseInfo whose code is the HTTP code, or 0 when none was received, and whose
	 * tip is the network-error string.
	 */
	public final ResponseInfo requestInfo(String requestBean, String contentType, String targetURL, String method)
	{
		// If this yields null no request is sent, info stays empty with code 0, and the fallback
		// below applies.
		requestBean = DataProcess.encode(requestBean);

		ResponseBody info = new ResponseBody();
		ResponseInfo responseInfo = null;
		if (requestBean != null)
		{
			info = executeRequest(requestBean, contentType, targetURL, method, true, null);
			InputStream stream = info.getInputStream();
			String response = null;
			if (stream != null)
			{
				// The stream is null when executeRequest caught an IOException before getting the
				// body.
				response = FormObjectConverter.readStream(stream);
			}

			// The decoded text replaces the stream, which is cleared before disconnect closes the
			// connection under it.
			info.setResponse(response != null ? DataProcess.decode(response) : response);
			info.setInputStream(null);

			// Needed because executeRequest was called with containsBody true, which leaves the
			// connection open.
			disconnect();
		}

		String response = info.getResponse();
		if (response != null)
		{
			responseInfo = (ResponseInfo) FormObjectConverter.fromJson(response, new ResponseInfoType(this).getType());
		}

		if (responseInfo == null)
		{
			responseInfo = new ResponseInfo();
			responseInfo.setMsgCode(info.getResponseCode());
			responseInfo.setMsgTip(ResourceHelper.getResourceString("R.string.STRING_HINT_NETWORK_ERROR"));
		}
		
		// A 200 reply without responseData counts as failure: the code becomes 408, so a caller
		// that checks for 200 takes its error path.
		if(responseInfo.getResponseData() == null && responseInfo.getMsgCode() == 200){
			responseInfo.setMsgCode(408);
			responseInfo.setMsgTip(ResourceHelper.getResourceString("R.string.STRING_HINT_NETWORK_ERROR"));
		}
		return responseInfo;
	}

	/**
	 * headers is a flat array of name, value pairs, and an odd length drops all of them. With
	 * containsBody true the connection stays open, its stream is in the result, and the caller
	 * must call disconnect; with false, finally closes it. On IOException the result keeps
	 * whatever code was set, 0 if none.
	 */
	public final ResponseBody executeRequest(String content, String contentType, String target, String method,
			boolean containsBody, String[] headers)
	{
		ResponseBody info = new ResponseBody();

		OutputStream out = null;
		String hostname = null;

		// Closes the previous connection, so any stream handed out by an earlier call stops being
		// usable.
		disconnect();

		try
		{
			Proxy proxy = getProxy();
			if (proxy != null)
			{
				// Through the carrier proxy: request the path from the proxy, the real host goes in X-Online-Host
				if (target == null)
				{
					hostname = null;
				}
				else
				{
					hostname = target.indexOf("http://") != -1 ? target.substring(7, target.indexOf("/", 7)) : target
							.substring(0, target.indexOf("/"));
				}

				String targetUrl = target == null ? null : target.indexOf("http://") != -1 ? target.substring(
						target.indexOf("/", 7), target.length()) : target
						.substring(target.indexOf("/"), target.length());
				targetUrl = new StringBuilder("http:/").append(proxy.address().toString())
						.append(targetUrl)
						.toString();
				target = targetUrl;
			}

			// For GET the content becomes the query string after "?"; as a body it is written only
			// for POST.
			URL url = "GET".equals(method) && content != null ? new URL(target + "?" + content)
					: new URL(target);

			this.connection = (HttpURLConnection) url.openConnection();

			this.connection.setRequestMethod(method);
			// 15 seconds to connect and 30 to read; a timeout raises a SocketTimeoutException,
			// which is an IOException caught below.
			this.connection.setConnectTimeout(15000);
			this.connection.setReadTimeout(30000);

			if ("POST".equals(method))
			{
				this.connection.setDoOutput(true);
				this.connection.setDoInput(true);
			}

			if (headers != null && headers.length % 2 == 0)
			{
				for (int i = 0; i < headers.length; i += 2)
				{
					this.connection.setRequestProperty(headers[i], headers[(i + 1)]);
				}
			}
			if (proxy != null && hostname != null)
			{
				this.connection.setRequestProperty("X-Online-Host", hostname);
			}

			this.connection.setRequestProperty("Charset", "UTF-8");
			this.connection.setRequestProperty("Content-type", contentType);

			// All request properties must be set before this point, since HttpURLConnection
			// refuses them once connected.
			this.connection.connect();

			if ("POST".equals(method))
			{
				out = this.connection.getOutputStream();
				// Content must be non-null for POST; it is sent as UTF-8 bytes.
				out.write(content.getBytes("UTF-8"));
				out.flush();
			}

			info.setResponseCode(this.connection.getResponseCode());

			if (containsBody)
			{
				// The stream is handed over unread and is usable only while this connection stays
				// open.
				info.setInputStream(this.connection.getInputStream());
			}
		}
		catch (IOException ioe)
		{
			return info;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{}
			}
			// With containsBody true the connection is left open even after an IOException;
			// requestInfo's disconnect closes it.
			if (!containsBody)
			{
				disconnect();
			}
		}

		return info;
	}

	/**
	 * A last-resort close if a caller never called disconnect.
	 */
	protected final void finalize() throws Throwable
	{
		disconnect();
		super.finalize();
	}

	public final void disconnect()
	{
		if (this.connection != null)
		{
			this.connection.disconnect();

			this.connection = null;
		}
	}

	/**
	 * Returns an HTTP proxy only when the context is set, the active network is available and
	 * mobile, and the system reports a default proxy host; otherwise null, and requests go direct.
	 */
	public final Proxy getProxy()
	{
		Proxy proxy = null;
		if (this.context != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if ((mNetworkInfo != null) && (mNetworkInfo.isAvailable()) && (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
			{
				String proxyHost = android.net.Proxy.getDefaultHost();
				int port = android.net.Proxy.getDefaultPort();
				if (proxyHost != null)
				{
					InetSocketAddress proxyAddr = new InetSocketAddress(proxyHost, port);
					proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
				}
			}
		}
		return proxy;
	}
}
