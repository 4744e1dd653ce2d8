/*
 * Response for resetting the email bind password, sent as message code 200006, with no fields
 * beyond AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Reset email bind password.
 */
@SignalCode(messageCode = 200006)
public class ResetEmailPwdResp extends AbstractXipResponse {

    private static final long serialVersionUID = -5731219790029140537L;

}
