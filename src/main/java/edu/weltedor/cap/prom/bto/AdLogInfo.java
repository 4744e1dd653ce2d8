package edu.weltedor.cap.prom.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * One promotion ad log: action on an app's icon, counted num times, with the stay time.
 */
public class AdLogInfo implements ByteBean {
	/**
	 * Peers read these fields by position in index order 0 to 8, so reordering, renumbering or
	 * inserting a field breaks clients already in use.
	 */
	@ByteField(index = 0)
	private int action;

	@ByteField(index = 1)
	private String packageName;

	@ByteField(index = 2)
	private int appVer;

	@ByteField(index = 3)
	private int sdkVer;

	@ByteField(index = 4)
	private int num;

	/**
	 * source1 and source2 are shorts, so they take the short type's default width rather than an
	 * int's; widening either changes the record length.
	 */
	@ByteField(index = 5)
	private short source1;

	@ByteField(index = 6)
	private short source2;

	@ByteField(index = 7)
	private int iconId;

	@ByteField(index = 8)
	private int stayTime;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getAppVer() {
		return appVer;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	public int getSdkVer() {
		return sdkVer;
	}

	public void setSdkVer(int sdkVer) {
		this.sdkVer = sdkVer;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public short getSource1() {
		return source1;
	}

	public void setSource1(short source1) {
		this.source1 = source1;
	}

	public short getSource2() {
		return source2;
	}

	public void setSource2(short source2) {
		this.source2 = source2;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getStayTime() {
		return stayTime;
	}

	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}
}
