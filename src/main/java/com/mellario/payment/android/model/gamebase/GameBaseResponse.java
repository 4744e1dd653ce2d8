package com.mellario.payment.android.model.gamebase;

/**
 * 游戏基地支付结果
 */
public class GameBaseResponse {

    // 见 GameBaseStatusInfo
    private int status = GameBaseStatusInfo.GB_STATUS_NOT_INIT;
    // 实际扣费（分）
    private int price;

    /**
     * This returns GB_STATUS_NOT_INIT until a status has been set.
     */
    public int getStatus() {
        return status;
    }

    public int getPrice() {
        return price;
    }
}
