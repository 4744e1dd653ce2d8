package com.mellario.payment.android.model.third;

import java.io.Serializable;
import java.util.Date;

/**
 * 充值结果
 */
public class PayResultInfo implements Serializable {

	private static final long serialVersionUID = 2316027865436745208L;

	// 充值状态码：1 处理中，3 失败，4 成功，5 取消
	private int statusCode;
	// 充值状态描述
	private String status;
	private boolean success;
	// 请求金额（分）
	private int requestAmount;
	// 实际到账金额（分）
	private int realAmount;
	private String skyChargeId;
	private String remark;
	// 支付方式（卡类型）
	private String payType;
	// 支付账号（卡号）
	private String paymentAccount;
	private Date createTime;

	/**
	 * Only 3, 4 and 5 are final. Code 1 means still processing, which keeps the background check
	 * polling.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public String getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getRequestAmount() {
		return requestAmount;
	}

	/**
	 * The amount is in fen and can differ from requestAmount. Only a nonzero value together with
	 * status 4 is reported as success.
	 */
	public int getRealAmount() {
		return realAmount;
	}

	public String getSkyChargeId() {
		return skyChargeId;
	}

	public String getRemark() {
		return remark;
	}

	public String getPayType() {
		return payType;
	}

	public String getPaymentAccount() {
		return paymentAccount;
	}

	public Date getCreateTime() {
		return createTime;
	}
}
