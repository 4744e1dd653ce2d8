package sdk.com.Joyreach.util;

import android.util.Log;

/**
 * SDK 日志；消息可为 null（如 e.getMessage()）。
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void log(String msg) {
		log("Logger", msg);
	}

	public static void info(String tag, String msg) {
		log(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(String.valueOf(tag), String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(String.valueOf(tag), String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
