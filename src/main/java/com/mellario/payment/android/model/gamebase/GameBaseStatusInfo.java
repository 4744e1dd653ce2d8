/*
 * Integer codes for a game base payment attempt: -1 before any result, 0 for success, and 301 to
 * 306 for network switching, connection, cancel and payment failures. The class holds only
 * constants.
 */
package com.mellario.payment.android.model.gamebase;

public class GameBaseStatusInfo {

    public static final int GB_STATUS_NOT_INIT = -1;
    public static final int GB_STATUS_SEND_SUCCESS = 0;
    public static final int GB_STATUS_WIFI_CLOSED_FAILED = 301; //关闭WIFI失败  ，切换到网络流量失败
    public static final int GB_STATUS_OPEN_GPRS_TIMEOUT = 302;//开启移动网络超时
    public static final int GB_STATUS_PAY_CONNECT_FAILED = 303;//与游戏基地连接失败
    public static final int GB_STATUS_OPEN_GPRS_FAILED = 304;//开启移动网络失败
    public static final int GB_STATUS_CANCEL = 305;//用户取消支付
    public static final int GB_STATUS_PAY_FAILED = 306;//支付失败
    
}
