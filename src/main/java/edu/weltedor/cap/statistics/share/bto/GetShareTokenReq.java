package edu.weltedor.cap.statistics.share.bto;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Share statistics token request, message code 120004; it carries no fields.
 */
@SignalCode(messageCode = 120004)
public class GetShareTokenReq extends AbstractXipRequest {
}
