/*
 * Response sent as message code 200017; it declares no fields of its own beyond those inherited
 * from AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 200017)
public class ResetSecureQaPwdResp extends AbstractXipResponse {

    private static final long serialVersionUID = 7036307851881649668L;

}
