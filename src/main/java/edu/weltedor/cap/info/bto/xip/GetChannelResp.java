package edu.weltedor.cap.info.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取渠道号的应答。
 */
@SignalCode(messageCode = 217001)
public class GetChannelResp extends AbstractXipResponse {
	private static final long serialVersionUID = -2871396412006536805L;

	/**
	 * Index 2 places channelId after the AbstractXipResponse fields, which encode first; changing
	 * it shifts the reply layout for every peer.
	 */
	@ByteField(index = 2)
	private String channelId;

	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
