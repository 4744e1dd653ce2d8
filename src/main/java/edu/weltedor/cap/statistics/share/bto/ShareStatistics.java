package edu.weltedor.cap.statistics.share.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Share count of one user and share type, with the share result.
 */
public class ShareStatistics implements ByteBean {
	@ByteField(index = 0)
	private int userId;

	@ByteField(index = 1)
	private int shareType;

	@ByteField(index = 2)
	private int shareCount;

	@ByteField(index = 3)
	private int shareResult;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getShareResult() {
		return shareResult;
	}

	public void setShareResult(int shareResult) {
		this.shareResult = shareResult;
	}

	/**
	 * reflectionToString lists every field, so new fields show up without edits. Example:
	 * ShareStatistics[userId=1,shareType=2,shareCount=3,shareResult=0].
	 */
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
