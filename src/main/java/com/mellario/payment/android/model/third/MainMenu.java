package com.mellario.payment.android.model.third;

import java.util.List;

/**
 * 充值中心主菜单：前两项为查询、帮助按钮，其余为充值方式
 */
public class MainMenu {

	private List<Grid> gridList;

	/**
	 * The first two entries are the query and help buttons; payment methods start at index 2.
	 */
	public List<Grid> getGridList() {
		return gridList;
	}
}
