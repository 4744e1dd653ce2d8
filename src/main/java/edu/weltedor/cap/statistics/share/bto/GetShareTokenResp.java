package edu.weltedor.cap.statistics.share.bto;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Share statistics token reply, message code 220004.
 */
@SignalCode(messageCode = 220004)
public class GetShareTokenResp extends AbstractXipResponse {
	private static final long serialVersionUID = -1544268873213541270L;

	/**
	 * token is the only field this reply adds, after the base reply fields.
	 */
	@ByteField(index = 2)
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
