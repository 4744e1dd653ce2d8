/*
 * Response for binding an email address, sent as message code 200007; it adds no fields beyond
 * AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Bind email address response.
 */
@SignalCode(messageCode = 200007)
public class BindEmailResp extends AbstractXipResponse {

    private static final long serialVersionUID = 1946256933668982142L;

}
