/*
 * Defines the chat request signal under message code 125002. A client sends it with a channel, a
 * chat type and the text. When the destination nickname is non-empty, the message goes privately
 * to that player instead of to the channel. Its fields carry ByteField indexes 1 through 7.
 */
package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 聊天请求信令
 * 
 * 
 */
@SignalCode(messageCode = 125002)
public class ChatReq extends AbstractXipRequest {

	@ByteField(index = 1, bytes = 4, description = "源用户id")
	private long srcUserId;

	/**
	 * 频道id
	 */
	@ByteField(index = 2, bytes = 1, description = "频道id")
	private int channelId;

	/**
	 * 聊天类型(1:文字 2:语音)
	 */
	@ByteField(index = 3, bytes = 1, description = "聊天类型 1:文字 2:语音")
	private int chatType;
	/**
	 * 聊天信息内容
	 */
	@ByteField(index = 4, description = "聊天信息")
	private String chatMsg;

	/**
	 * 如果是玩家对玩家聊天，该字段不为空，代表发给谁
	 */
	@ByteField(index = 5, description = "聊天的昵称，不为空时为私聊")
	private String dstNickName;

	/**
	 * 预留参数1
	 */
	@ByteField(index = 6)
	private String reserved1;
	/**
	 * The second reserved string comes last in the field order, at index 7, and has no declared
	 * meaning.
	 */
	@ByteField(index = 7)
	private String reserved2;

	public long getSrcUserId() {
		return srcUserId;
	}

	public void setSrcUserId(long srcUserId) {
		this.srcUserId = srcUserId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	/**
	 * Returns the destination nickname. A null or empty value means a channel message, and a
	 * non-empty one means a private chat with that nickname.
	 */
	public String getDstNickName() {
		return dstNickName;
	}

	public void setDstNickName(String dstNickName) {
		this.dstNickName = dstNickName;
	}

	/**
	 * Returns 1 for a text message and 2 for a voice message, the same coding ChatMsg uses.
	 */
	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

}
