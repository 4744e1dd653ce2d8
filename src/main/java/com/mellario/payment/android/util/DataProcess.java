package com.mellario.payment.android.util;

import android.util.Base64;

/**
 * 与计费服务器交换数据的编码：请求体 encode() 编码，响应体 decode() 解码（UTF-8 文本的 Base64）
 */
public class DataProcess {

	/**
	 * Returns null for null input or on any failure, without throwing. NO_WRAP keeps the output on
	 * one line.
	 */
	public static String encode(String data) {
		if (data == null) {
			return null;
		}
		try {
			return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null for null input, invalid Base64, or a decoding failure.
	 */
	public static String decode(String data) {
		if (data == null) {
			return null;
		}
		try {
			return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
