/*
 * Response for binding secure questions, sent as message code 200019; it declares no fields beyond
 * AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Bind secure questions to the account.
 */
@SignalCode(messageCode = 200019)
public class BindSecureQaResp extends AbstractXipResponse {

    private static final long serialVersionUID = 6826844040611380389L;

}
