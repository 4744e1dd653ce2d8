package com.mellario.payment.android.model.third;

import java.util.List;
import java.util.Map;

/**
 * 充值卡信息
 */
public class CardInfo {

	private int cardIndex;
	private String smallImageUrl;
	private List<Integer> amountItems;
	/** 提示语，如cardNumTip、cardPwdTip */
	private Map<String, String> tips;

	public int getCardIndex() {
		return cardIndex;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public List<Integer> getAmountItems() {
		return amountItems;
	}

	/**
	 * defaultTip is used both when no tip map exists and when the key is missing. A null
	 * defaultTip can therefore give null.
	 */
	public String getTip(String key, String defaultTip) {
		String tip = tips != null ? tips.get(key) : null;
		return tip != null ? tip : defaultTip;
	}
}
