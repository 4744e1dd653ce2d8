package edu.weltedor.cap.statistics.app.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Reply to an app session upload, message code 220002; it adds no fields.
 */
@SignalCode(messageCode = 220002)
public class GetAppLogResp extends AbstractXipResponse {
	/**
	 * Only the base reply fields are encoded. This UID affects Java serialization only.
	 */
	private static final long serialVersionUID = -3387514460873297101L;
}
