package com.mellario.payment.android.model.third;

import java.util.List;

/**
 * 充值卡菜单：卡信息、输入约束、可选金额
 */
public class CardInfoMenu {

	private CardInfo cardInfo;
	private List<CardConstraint> constraints;
	private String title;
	private String tip2;
	private List<Integer> amountMapList;
	private boolean hasBind;

	public CardInfo getCardInfo() {
		return cardInfo;
	}

	/**
	 * This has no default list, so it is null unless filled. Each entry gives length limits, with
	 * 0 meaning no limit.
	 */
	public List<CardConstraint> getConstraints() {
		return constraints;
	}

	public String getTitle() {
		return title;
	}

	public String getTip2() {
		return tip2;
	}

	public List<Integer> getAmountMapList() {
		return amountMapList;
	}

	public boolean isHasBind() {
		return hasBind;
	}
}
