/*
 * Holds one HTTP exchange from NetworkManager: the status code, the open body stream, and the
 * decoded text once read. The code stays 0 when no reply arrived.
 */
package unnamed;

import java.io.InputStream;

public final class ResponseBody
{
	private int responseCode;

	/**
	 * Usable only while the connection that produced it is open; requestInfo clears it after
	 * reading.
	 */
	private InputStream inputStream;

	private String response;

	public final int getResponseCode()
	{
		return responseCode;
	}

	public final void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}

	public final InputStream getInputStream()
	{
		return inputStream;
	}

	public final void setInputStream(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	public final String getResponse()
	{
		return response;
	}

	public final void setResponse(String response)
	{
		this.response = response;
	}

	public final String toString()
	{
		return "ResponseBody{"
				+ "responseCode='" + responseCode + '\''
				+ ", inputStream='" + inputStream + '\''
				+ ", strResponse='" + response + '\''
				+ '}';
	}
}
