/*
 * Keeps one lazily created manager holding the stats server address and a matching encoder and
 * decoder, plus helpers for app-private files and a digit-packing scheme. getStatsToken opens a
 * new network channel, flags it as owned through tokenPending and passes it to
 * sendGetTokenRequest. That method encodes a GetTokenReq, sends it, and posts to the caller's
 * Handler: what 1 with the token in obj on success, or what 2 when the reply code or decoded error
 * code is non-zero, or when decoding, encoding or sending throws. sendTokenOnChannel reuses a
 * caller's channel without taking ownership of it.
 */
package sdk.com.Joyreach.statistics.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.GetTokenReq;
import edu.weltedor.cap.statistics.GetTokenResp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import org.apache.http.util.EncodingUtils;

import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.util.Logger;
import sdk.com.Joyreach.util.MsgCodeRegistry;
import sdk.com.Joyreach.util.codec.XipDecoder;
import sdk.com.Joyreach.util.codec.XipEncoder;

public class StatsManager {
	private static StatsManager instance = null;
	/**
	 * Overwritten on every getInstance call; writeFile and readFile open files through whichever
	 * context was passed last.
	 */
	private static Context appContext = null;
	private ServerAddress server;
	private XipEncoder encoder = null;
	private XipDecoder decoder = null;
	/**
	 * Set by getStatsToken just before it calls sendGetTokenRequest, which reads and clears it so
	 * the reply callback knows whether to close the channel.
	 */
	private boolean tokenPending = false;

	private StatsManager() {
		this.encoder = new XipEncoder();

		if (this.decoder == null) {
			this.decoder = new XipDecoder();
			this.decoder.setTypeMetaInfo(MsgCodeRegistry.buildMetainfo(new HashSet()));
		}

		// Encoder and decoder get the same key setting, so replies are decoded with the key the
		// requests were encoded with.
		this.decoder.setEncryptKey("YOUR_ENCRYPT_KEY");
		this.encoder.setEncryptKey("YOUR_ENCRYPT_KEY");
		initConnection();
	}

	/**
	 * Later calls return the existing instance but still replace the stored context.
	 */
	public static StatsManager getInstance(Context context) {
		appContext = context;
		if (instance == null)
			instance = new StatsManager();

		return instance;
	}

	private void initConnection() {
		try {
			server = new ServerAddress("stats-server.example", 8400);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retries initConnection on demand when the constructor's attempt left server null.
	 */
	public ServerAddress getServer() {
		if (server == null)
			initConnection();
		return server;
	}

	/**
	 * Replaces the whole file in app-private storage with the string's bytes in the platform
	 * default charset; failures are only printed.
	 */
	public void writeFile(String fileName, String source) {
		FileOutputStream outStream;
		try {
			outStream = appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			outStream.write(source.getBytes());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a fixed external-storage path; the file helpers here read and write app-private
	 * storage instead.
	 */
	public String getStatsPath() {
		return "/sdcard/.com.android.app/stats";
	}

	/**
	 * Returns the file's text as UTF-8, except when the file holds the upload-success marker or
	 * cannot be read. In those cases it formats the current local time as yyyy-MM-dd HH:mm:ss,
	 * writes it back through writeFile and returns it.
	 */
	public String readFile(String fileName) {
		FileInputStream inStream;
		String res = "";
		try {
			inStream = appContext.openFileInput(fileName);
			// Sizes the buffer from available() and fills it with a single read.
			byte[] buffer = new byte[inStream.available()];
			inStream.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			if (res.equals("time_stamp_upload_success")) {
				final Date date = new Date(System.currentTimeMillis());
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				res = dateFormat.format(date);
				writeFile(fileName, res);
			}
			inStream.close();
		} catch (Exception e) {
			final Date date = new Date(System.currentTimeMillis());
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			res = dateFormat.format(date);
			writeFile(fileName, res);
			e.printStackTrace();
		}
		return res;
	}

	public void sendGetTokenRequest(final Network network, final Handler handler) {
		Logger.log("StatUtils", "sendGetTokenReq");
		final Message msg = new Message();
		GetTokenReq req = new GetTokenReq();
		Response request = new BasicResponse();
		// Taken now, so that only this request's reply closes the network getStatsToken opened.
		final boolean ownNetwork = this.tokenPending;
		this.tokenPending = false;
		try {
			request.setUuid(req.getIdentification());
			request.setData(this.encoder.encode(req));
			network.sendRequest(request, new ResponseCallback() {
				@Override
				public void onResult(Response event) {
					Logger.log("StatUtils", "event:" + event.getMessage());
					if (ownNetwork) {
						network.disconnect();
					}
					try {
						// A code of 0 only means a reply arrived; the decoded response's own error
						// code must also be 0 before the token is delivered.
						if (event.getCode() == 0) {
							GetTokenResp msgResp = (GetTokenResp) StatsManager.this.decoder.decode(event.getData());
							if (msgResp.getErrorCode() == 0) {
								msg.what = 1;
								msg.obj = msgResp.getToken();
							} else {
								msg.what = 2;
							}
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			// Encoding or send failures reach the handler as the same what 2 message as a failed
			// reply; as there, a channel passed in is left to its caller.
			e.printStackTrace();
			if (ownNetwork) {
				network.disconnect();
			}
			msg.what = 2;
			handler.sendMessage(msg);
			StatsManager.this.tokenPending = false;
		}
	}

	/**
	 * If connect throws, no message reaches the handler, and tokenPending is reset so a later
	 * caller-supplied channel is not closed by mistake.
	 */
	public void getStatsToken(final Handler handler) {
		Logger.log("StatUtils", "getStatsToken");
		final Network network = NetworkFactory.createNetwork(0);
		// The network takes its server from the shared connection, which is null if
		// initConnection failed.
		network.setServer(this.server);
		try {
			network.connect();
			// Raised after a successful connect, because only a connected channel should be closed
			// by the reply.
			this.tokenPending = true;
			sendGetTokenRequest(network, handler);
		} catch (NetworkException e) {
			e.printStackTrace();
			this.tokenPending = false;
		}
	}

	/**
	 * tokenPending is normally false here, so the reply leaves the caller's channel open.
	 */
	public void sendTokenOnChannel(final Network network, final Handler handler) {
		Logger.log("StatUtils", "getStatsToken2222");
		sendGetTokenRequest(network, handler);
	}

	public XipEncoder getEncoder() {
		return encoder;
	}

	public XipDecoder getDecoder() {
		return decoder;
	}

	// Combines p with the last decimal digit of q, then byte-swaps the result.
	public static int packDigits(int p, int q) {
		// Example: p=12, q=345 gives 12*10+5=125 (0x0000007D), which becomes 0x7D000000 =
		// 2097152000 after the swap. A negative q yields a negative digit, and a large p wraps on
		// overflow.
		return swapEndianInt(p * 10 + q % 10);
	}

	// Reverses packDigits: returns {p, digit}.
	public static int[] splitDigits(int data) {
		// Swapping the bytes is its own inverse, so 2097152000 becomes 125 again and splits into
		// {12, 5}.
		int dd = toEndianInt(data);
		int[] ret = new int[2];
		ret[0] = dd / 10;
		ret[1] = dd % 10;
		return ret;
	}

	/**
	 * Packs p with the last digit of the parsed time in epoch milliseconds, using the default time
	 * zone. Because the format only has whole seconds, that value is a multiple of 1000, so the
	 * digit is 0. A parse failure returns 0.
	 */
	public static int parseTimestampDigit(int p, String startTime) {
		int ret = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date startDate;
			startDate = format.parse(startTime);
			long sd = startDate.getTime() % 10;
			ret = swapEndianInt((int) (sd + p * 10));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	// Returns the packed value if its digit matches the timestamp, otherwise -1.
	public static int checkTimestampDigit(int p, String startTime) {
		// Un-swaps p and compares its last digit with the timestamp's. On a match it returns the
		// quotient by 10, for example 125 gives 12. It returns -1 on a mismatch or a parse
		// failure.
		int ret = -1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date startDate;
			startDate = format.parse(startTime);
			long sd = startDate.getTime() % 10;
			int swapP = toEndianInt(p);
			if (sd == swapP % 10)
				ret = swapP / 10;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	// Reverses the order of the four bytes.
	private static void swapBytes(byte[] bytes) {
		byte b = bytes[0];
		bytes[0] = bytes[3];
		bytes[3] = b;
		b = bytes[1];
		bytes[1] = bytes[2];
		bytes[2] = b;
	}

	/**
	 * DataOutputStream writes four big-endian bytes, which swapBytes expects.
	 */
	private static byte[] intToBytes(int val) {
		byte[] buffer = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(val);
			buffer = bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Reads the first four bytes as a big-endian int and returns 0 if the read fails.
	 */
	private static int bytesToInt(byte[] buffer) {
		int val = 0;
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		DataInputStream dis = new DataInputStream(bis);
		try {
			val = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * 125 becomes 2097152000; applying it twice restores the input.
	 */
	private static int swapEndianInt(int data) {
		byte[] buffer = intToBytes(data);
		swapBytes(buffer);
		return bytesToInt(buffer);
	}

	private static int toEndianInt(int data) {
		return swapEndianInt(data);
	}
}
