/*
 * Response for changing the account password, sent as message code 200003, with no fields beyond
 * AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Modify account password.
 */
@SignalCode(messageCode = 200003)
public class ModifyPwdResp extends AbstractXipResponse {

    private static final long serialVersionUID = -3120781699574586514L;

}
