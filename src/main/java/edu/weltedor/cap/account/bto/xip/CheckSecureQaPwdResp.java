/*
 * Response to a secure questions password check, sent as message code 200016, with no fields
 * beyond AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Check secure questions bind password.
 */
@SignalCode(messageCode = 200016)
public class CheckSecureQaPwdResp extends AbstractXipResponse {

    private static final long serialVersionUID = 8356824813034649520L;

}
