/*
 * Response for message code 200020 that carries a SerUserInfo, serialized at ByteField index 2.
 * The field starts as a new SerUserInfo, so getUserInfo returns null only after setUserInfo(null)
 * has been called.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.account.bto.SerUserInfo;
import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Get user profile.
 */
@SignalCode(messageCode = 200020)
public class GetProfileResp extends AbstractXipResponse {

    private static final long serialVersionUID = -1911957582918732447L;

    @ByteField(index = 2)
    private SerUserInfo userInfo = new SerUserInfo();

    public SerUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SerUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
