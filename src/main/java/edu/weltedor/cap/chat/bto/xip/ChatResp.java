/*
 * Chat response under code 225002, which is the 125002 request plus 100000; it adds no fields of
 * its own.
 */
package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 聊天响应
 * 
 * 
 */
@SignalCode(messageCode = 225002)
public class ChatResp extends AbstractXipResponse {
	private static final long serialVersionUID = 7061500082534309973L;

}
