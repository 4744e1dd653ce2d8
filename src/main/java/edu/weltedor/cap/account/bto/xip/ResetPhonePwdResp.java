/*
 * Response sent as message code 200015; it declares no fields beyond those inherited from
 * AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 200015)
public class ResetPhonePwdResp extends AbstractXipResponse {

    private static final long serialVersionUID = 8113234088734130281L;

}
