/*
 * Response for message code 226003 that declares no fields of its own and adds nothing to what
 * AbstractXipResponse already encodes.
 */
package edu.weltedor.cap.console.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode (messageCode=226003)
public class SmsPayResultResp extends AbstractXipResponse {
	private static final long  serialVersionUID  =  -7089659438518084824L;
}
