/*
 * Mutable SMS provider settings: a list of match keys and two phone numbers, each read and written
 * through plain getters and setters with no validation.
 */
package com.mellario.payment.android.model.sms;

import java.util.ArrayList;

public class ProviderConfigInfo {

    /**
     * The getter returns this same list object, so a caller that adds to or removes from it
     * changes this instance.
     */
    private ArrayList<String> SpCntMatchKey;

    private String SpCntMatchPhoneNum;

    private String SpNoticePhoneNum;

    public ArrayList<String> getSpCntMatchKey() {
        return SpCntMatchKey;
    }

    public void setSpCntMatchKey(ArrayList<String> spCntMatchKey) {
        SpCntMatchKey = spCntMatchKey;
    }

    public String getSpCntMatchPhoneNum() {
        return SpCntMatchPhoneNum;
    }

    public void setSpCntMatchPhoneNum(String spCntMatchPhoneNum) {
        SpCntMatchPhoneNum = spCntMatchPhoneNum;
    }

    public String getSpNoticePhoneNum() {
        return SpNoticePhoneNum;
    }

    public void setSpNoticePhoneNum(String spNoticePhoneNum) {
        SpNoticePhoneNum = spNoticePhoneNum;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The printed label is SpCancelInfo, not this class's name, and each value is wrapped in
        // single quotes, so a null value prints as 'null'.
        builder.append("SpCancelInfo{");
        builder.append("SpCntMatchKey=");
        builder.append("'");
        builder.append(SpCntMatchKey);
        builder.append("'");
        builder.append(", SpCntMatchPhoneNum=");
        builder.append("'");
        builder.append(SpCntMatchPhoneNum);
        builder.append("'");
        builder.append(", SpNoticePhoneNum=");
        builder.append("'");
        builder.append(SpNoticePhoneNum);
        builder.append("'");
        builder.append("}");
        return builder.toString();
    }
}
