package edu.weltedor.cap.statistics.sale.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Reply to a sale report, message code 220003; it adds no fields.
 */
@SignalCode(messageCode = 220003)
public class GetSaleStatisticsResp extends AbstractXipResponse {
	/**
	 * Only the base reply fields are encoded. This UID affects Java serialization only.
	 */
	private static final long serialVersionUID = 5290634720375190427L;
}
