/*
 * Logout response, sent as message code 200005; it declares no fields of its own beyond
 * AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Logout.
 */
@SignalCode(messageCode = 200005)
public class LogoutResp extends AbstractXipResponse {

    private static final long serialVersionUID = 1462209339169822670L;

}
