/*
 * Serializable record of one SMS charge request and its outcome: provider and fee codes, price,
 * send and receipt times, and two separate status tracks. One track is for the outgoing request
 * (smsStatus, smsFailCode) and one for the final result (revertSmsStatus, revertSmsFailCode). Both
 * status fields start at SMS_STATUS_NOT_INIT (-1) and userSelect starts at USER_SELECT_D, so an
 * untouched instance reads as not attempted and not chosen. The int constants fall into 0 to 6 for
 * flow outcomes, 100 to 106 for send errors and 200 for a delivered receipt.
 */
package com.mellario.payment.android.model.sms;

import java.io.Serializable;

/**
 * 短信请求状态
 */
public class SmsStaInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized records readable across compatible changes, which
     * matters because SmsSynDataInfo serializes lists of these.
     */
    private static final long serialVersionUID = -4911435307337089640L;

    /** 状态未初始化 */
    public static final int SMS_STATUS_NOT_INIT = -1;

    /** 发送短信成功 */
    public static final int SMS_STATUS_SEND_SUCCESS = 0;
    /** 发送失败 */
    public static final int SMS_STATUS_FAILED = 1;

    /** 发送超时 */
    public static final int SMS_STATUS_TIMEOUT = 2;

    /** 短信已下发成功,用户取消操作 */
    public static final int SMS_STATUS_CANCEL = 3;

    /** 短信发送错误 */
    public static final int SMS_STATUS_SENDERR = 4;

    /** 短信已下发成功,未接收到下发短信 */
    public static final int SMS_STATUS_NORECVSMS = 5;

    /** 短信已下发成功，取消订购时重置 */
    public static final int SMS_STATUS_CONCEL_REVERT = 6;

    /** 短信发送错误Generic failure */
    public static final int SMS_STATUS_ERROR_GENERIC_FAILURE = 100;

    /** 短信发送错误 RADIO_NOT_AVAILABLE*/
    public static final int SMS_STATUS_ERROR_NO_SERVICE = 101;
    
    /** 短信发送错误 : pdu is NULL*/
    public static final int SMS_STATUS_ERROR_NULL_PDU = 102;
    
    /** 短信发送错误，: radio off*/
    public static final int SMS_STATUS_ERROR_RADIO_OFF = 103;
    
    /** 短信发送错误，: 不明错误*/
    public static final int SMS_STATUS_ERROR_UNKOWN = 104;
    
    /** 短信发送异常*/
    public static final int SMS_STATUS_SEND_EXCEPTION = 105;
    
    /** 发送短信总和过多  */
    public static final int SMS_STATUS_SEND_SUMLATE = 106;

    /** 成功下发短信,收到回执 */
    public static final int SMS_STATUS_DELIVERED_SUCCESS = 200;

    // ---------------------------------------------------订购过程-------------------------------------------------------
    /** 用户在订购时选择不发送短信 */
    public static final String USER_SELECT_N = "N";
    /** 用户选择发送短信 */
    public static final String USER_SELECT_Y = "Y";
    /** 默认的 ， 用户未做选择 */
    public static final String USER_SELECT_D = "D";

    private String spCode;// SP代码

    private String feeCode;// 计费点

    private int price; // 实际价格

    private String recvRevertSmsContent;// 短信下行的内容
    private String revertContent;// 短信回执消息

    private String revertPhoneNum;// 短信回执号码

    /**
     * Meant to hold one of the USER_SELECT strings, but the setter takes any string, so compare
     * values with equals rather than ==.
     */
    private String userSelect = USER_SELECT_D;// 用户选择 , 在订购过程时使用
    private long recvRevertTime; // 收到短信回执的时间
    /**
     * Final outcome, kept apart from smsStatus: a request can have a send status while this stays
     * -1 until a result is recorded.
     */
    private int revertSmsStatus = SMS_STATUS_NOT_INIT;// 发送短信的结果， 最终状态
    private long sendRevertTime;// 被修改的随机短信发送时间

    private int smsId;// 短信编码， 唯一标识
    private long sendTime; // 发送短信的时间
    private int smsStatus = SMS_STATUS_NOT_INIT;// 发送请求的状态，默认为未初始化
    /**
     * Time a send status arrived; nothing here orders it against sendTime or recvRevertTime.
     */
    private long recvStatTime;
    /**
     * Starts at 0, unlike the -1 of the status fields, so an unset code cannot be told apart from
     * a stored 0.
     */
    private int smsFailCode =0;
    /**
     * Same default of 0 as smsFailCode, for the result track.
     */
    private int revertSmsFailCode=0;

    public int getSmsFailCode() {
        return smsFailCode;
    }

    public void setSmsFailCode(int smsFailCode) {
        this.smsFailCode = smsFailCode;
    }

    public int getRevertSmsFailCode() {
    	return revertSmsFailCode;
    }
    
    public void setRevertSmsFailCode(int revertSmsFailCode) {
    	this.revertSmsFailCode = revertSmsFailCode;
    }
    
    public int getSmsId() {
        return smsId;
    }

    public void setSmsId(int smsId) {
        this.smsId = smsId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getRecvStatTime() {
        return recvStatTime;
    }

    public void setRecvStatTime(long recvStatTime) {
        this.recvStatTime = recvStatTime;
    }

    public int getSmsStatus() {
        return smsStatus;
    }

    /**
     * Accepts any int; nothing checks that the value is one of the SMS_STATUS constants.
     */
    public void setSmsStatus(int smsStatus) {
        this.smsStatus = smsStatus;
    }

    public long getRecvRevertTime() {
        return recvRevertTime;
    }

    public void setRecvRevertTime(long recvRevertTime) {
        this.recvRevertTime = recvRevertTime;
    }

    public String getUserSelect() {
        return userSelect;
    }

    /**
     * Stores the string as given, including null or values outside N, Y and D.
     */
    public void setUserSelect(String userSelect) {
        this.userSelect = userSelect;
    }

    public long getSendRevertTime() {
        return sendRevertTime;
    }

    public void setSendRevertTime(long sendRevertTime) {
        this.sendRevertTime = sendRevertTime;
    }

    public int getRevertSmsStatus() {
        return revertSmsStatus;
    }

    /**
     * Like setSmsStatus, stores any int without checking it against the constants.
     */
    public void setRevertSmsStatus(int revertSmsStatus) {
        this.revertSmsStatus = revertSmsStatus;
    }

    public String getRevertPhoneNum() {
        return revertPhoneNum;
    }

    public void setRevertPhoneNum(String revertPhoneNum) {
        this.revertPhoneNum = revertPhoneNum;
    }

    public String getRevertContent() {
        return revertContent;
    }

    public void setRevertContent(String revertContent) {
        this.revertContent = revertContent;
    }

    public String getSpCode() {
        return spCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public String getRecvRevertSmsContent() {
        return recvRevertSmsContent;
    }

    public void setRecvRevertSmsContent(String recvRevertSmsContent) {
        this.recvRevertSmsContent = recvRevertSmsContent;
    }

    @Override
    public String toString() {
        // Lists all sixteen instance fields in alphabetical order rather than declaration order,
        // and null strings print as null.
        return "SmsStaInfo [feeCode=" + feeCode + ", price=" + price + ", recvRevertSmsContent=" + recvRevertSmsContent + ", recvRevertTime="
                + recvRevertTime + ", recvStatTime=" + recvStatTime + ", revertContent=" + revertContent + ", revertPhoneNum=" + revertPhoneNum
                + ", revertSmsFailCode=" + revertSmsFailCode + ", revertSmsStatus=" + revertSmsStatus + ", sendRevertTime=" + sendRevertTime
                + ", sendTime=" + sendTime + ", smsFailCode=" + smsFailCode + ", smsId=" + smsId + ", smsStatus=" + smsStatus + ", spCode=" + spCode
                + ", userSelect=" + userSelect + "]";
    }
}
