package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * 充值中心菜单格子
 */
public class Grid implements Serializable {

	private static final long serialVersionUID = -3012470935548421702L;

	// 格子类型（如 13 为帮助）
	private int gridType;
	// 格子数据（如卡类型编号）
	private int data;
	// 标题（HTML）
	private String title;
	private String imageUrl;
	/**
	 * Grids start enabled and stay so unless the data turns them off.
	 */
	private boolean enable = true;

	public int getGridType() {
		return gridType;
	}

	public void setGridType(int gridType) {
		this.gridType = gridType;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	/**
	 * The title is HTML, so it must be rendered rather than shown as plain text.
	 */
	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isEnable() {
		return enable;
	}
}
