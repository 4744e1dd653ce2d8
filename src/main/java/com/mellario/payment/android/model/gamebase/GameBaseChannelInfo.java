/*
 * Serializable holder for one game base registration: a list of GameBaseListInfo entries, a user
 * id, and the registration address plus partner id and password. The three registration fields are
 * filled from class constants at construction, so a new instance can be used without calling their
 * setters. Each setter replaces the stored value without any check.
 */
package com.mellario.payment.android.model.gamebase;

import java.io.Serializable;
import java.util.List;

/**
 * 联通游戏基地注册玩家信息
 */
public class GameBaseChannelInfo implements Serializable {

    /**
     * A fixed serial version lets stored instances still be read after compatible field changes,
     * and changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -4130610232795659841L;

    /**
     * Default for regUrl, applied when the instance is created.
     */
    private static final String DEFAULT_REG_URL = "wap.gamebase.example:8088/userRegister";

    private static final String GAME_BASE_PARTNERS_ID = "YOUR_PARTNER_ID";

    private static final String GAME_BASE_PARTNERS_PSW = "YOUR_PARTNER_PASSWORD";

    private List<GameBaseListInfo> gameBaseInfos;

    private String userId;

    /** 注册地址 */
    private String regUrl = DEFAULT_REG_URL;

    /** 合作方ID */
    private String regPartnerId = GAME_BASE_PARTNERS_ID;

    /** 合作方密码 */
    private String regPartnerPsw = GAME_BASE_PARTNERS_PSW;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRegUrl() {
        return regUrl;
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
    }

    public void setGameBaseInfos(List<GameBaseListInfo> gameBaseInfos) {
        this.gameBaseInfos = gameBaseInfos;
    }

    public List<GameBaseListInfo> getGameBaseInfos() {
        return gameBaseInfos;
    }

    public void setRegPartnerId(String regPartnerId) {
        this.regPartnerId = regPartnerId;
    }

    public String getRegPartnerId() {
        return regPartnerId;
    }

    public void setRegPartnerPsw(String regPartnerPsw) {
        this.regPartnerPsw = regPartnerPsw;
    }

    public String getRegPartnerPsw() {
        return regPartnerPsw;
    }

    @Override
    public String toString() {
        // Prints every field, the partner password included, and uses the list's own toString for
        // gameBaseInfos, so a null list prints as null.
        return "GameBaseChannelInfo [gameBaseInfos=" + gameBaseInfos + ", regPartnerId=" + regPartnerId + ", regPartnerPsw="
                + regPartnerPsw + ", regUrl=" + regUrl + ", userId=" + userId + "]";
    }

}
