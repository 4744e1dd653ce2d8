/*
 * Response to a phone bind password check, sent as message code 200014, with no fields beyond
 * AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Check phone bind password.
 */
@SignalCode(messageCode = 200014)
public class CheckPhonePwdResp extends AbstractXipResponse {

    private static final long serialVersionUID = 5269406817633419262L;

}
