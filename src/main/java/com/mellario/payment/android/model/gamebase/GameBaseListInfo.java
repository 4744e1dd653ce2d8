package com.mellario.payment.android.model.gamebase;

import java.io.Serializable;

/**
 * 游戏基地计费点
 */
public class GameBaseListInfo implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after field changes.
     */
    private static final long serialVersionUID = 1406382470283117924L;

    // 计费代码
    private String consumeCode;
    // 计费（分）
    private int price;
}
