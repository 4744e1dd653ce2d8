package sdk.com.Joyreach.promotion.model;

/**
 * 系统优化首页的功能项
 */
public class PromOptiItem {

	/**
	 * Android resource id of the item's icon.
	 */
	private int iconRes;
	private String title;
	private String message;
	/**
	 * Marks the item as recommended on the optimise home screen.
	 */
	private boolean recommended;

	public PromOptiItem(int iconRes, String title, String message, boolean recommended) {
		this.iconRes = iconRes;
		this.title = title;
		this.message = message;
		this.recommended = recommended;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public boolean isRecommended() {
		return recommended;
	}
}
