package com.mellario.payment.android.model.third;

/**
 * 帮助信息
 */
public class HelpInfo {

	/**
	 * Holds a help title and its content exactly as received.
	 */
	private String title;
	private String data;

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}
}
