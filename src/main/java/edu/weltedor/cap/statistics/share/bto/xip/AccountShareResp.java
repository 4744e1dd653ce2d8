package edu.weltedor.cap.statistics.share.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Reply to a share statistics upload, message code 220005; it adds no fields.
 */
@SignalCode(messageCode = 220005)
public class AccountShareResp extends AbstractXipResponse {
	/**
	 * Only the base reply fields are encoded. This UID affects Java serialization only.
	 */
	private static final long serialVersionUID = 8046402207131457381L;
}
