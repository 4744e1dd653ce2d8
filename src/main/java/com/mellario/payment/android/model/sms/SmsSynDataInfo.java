/*
 * Serializable batch used for synchronisation: a payment id, a count, a per-message price, a
 * sender ip and the list of SmsStaInfo records. The list starts empty rather than null, so callers
 * can add to getSmsStaInfos() at once, though setSmsStaInfos can replace it with null. synCount is
 * its own field and is never taken from the list size, so the two agree only if the caller keeps
 * them in step.
 */
package com.mellario.payment.android.model.sms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步端短信数据
 */
public class SmsSynDataInfo implements Serializable {

    private static final long serialVersionUID = -4296117090283828304L;

    private String payId;

    private int synCount;// 同步短信的量

    private int realPrice;// 单个短信的计费

    private List<SmsStaInfo> smsStaInfos = new ArrayList<SmsStaInfo>();

    private String ip;

    public String getPayId() {
        return payId;
    }

    public int getSynCount() {
        return synCount;
    }

    public void setSynCount(int synCount) {
        this.synCount = synCount;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public List<SmsStaInfo> getSmsStaInfos() {
        return smsStaInfos;
    }

    public void setSmsStaInfos(List<SmsStaInfo> smsStaInfos) {
        this.smsStaInfos = smsStaInfos;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SmsSynDataInfo{");
        builder.append("payId=");
        builder.append("'");
        builder.append(payId);
        builder.append("'");
        builder.append(", synCount=");
        builder.append(synCount);
        builder.append(", realPrice=");
        builder.append(realPrice);
        builder.append(", smsStaInfos=");
        // Each SmsStaInfo prints through its own full toString, so the output grows with every
        // record in the list.
        builder.append(smsStaInfos);
        builder.append(", ip=");
        builder.append("'");
        builder.append(ip);
        builder.append("'");
        builder.append("}");
        return builder.toString();
    }

}
