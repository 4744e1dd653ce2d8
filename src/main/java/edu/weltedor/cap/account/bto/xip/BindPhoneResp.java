/*
 * Response for binding a phone number, sent as message code 200018; it adds no fields beyond
 * AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Bind phone number to the account.
 */
@SignalCode(messageCode = 200018)
public class BindPhoneResp extends AbstractXipResponse {

    private static final long serialVersionUID = 3667897357030256252L;

}
