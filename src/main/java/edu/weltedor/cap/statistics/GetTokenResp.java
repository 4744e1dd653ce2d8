package edu.weltedor.cap.statistics;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 统计令牌应答, message code 220001, with the token that the statistics uploads carry.
 */
@SignalCode(messageCode = 220001)
public class GetTokenResp extends AbstractXipResponse {
	private static final long serialVersionUID = 4617052138867152961L;

	/**
	 * token is the only field this reply adds. Statistics uploads such as GetAppLogReq and
	 * GetSaleStatisticsReq send it back in their token field.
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
