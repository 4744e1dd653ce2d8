package com.mellario.payment.android.model.sms;

import java.io.Serializable;

/**
 * 通道下发的一条计费短信
 */
public class PaySmsInfo implements Serializable {

    /**
     * A fixed id keeps serialized messages readable after field changes.
     */
    private static final long serialVersionUID = 5150871318950127391L;

    // 短信编码， 唯一标识
    private int smsId;
    // SP代码（发送号码）
    private String spCode;
    // 短信内容
    private String smsContent;
    // 本条短信的计费（分）
    private int price;

    /**
     * smsId identifies the message uniquely; compare messages by this id, not by their content.
     */
    public int getSmsId() {
        return smsId;
    }

    public String getSpCode() {
        return spCode;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public int getPrice() {
        return price;
    }
}
