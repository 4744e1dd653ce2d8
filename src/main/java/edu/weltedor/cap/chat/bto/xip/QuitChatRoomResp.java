/*
 * Response to leaving a chat room under code 225004; it holds no fields beyond those of
 * AbstractXipResponse.
 */
package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 
 * 用户退出聊天室响应
 *
 */
@SignalCode(messageCode = 225004)
public class QuitChatRoomResp extends AbstractXipResponse {
	private static final long serialVersionUID = -1202550689136719742L;
}
