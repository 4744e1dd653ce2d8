/*
 * Carries one chat message as a ByteBean, holding the sender's player info, the channel, the
 * message kind, the text and a GM flag. Each field is bound to a serialization index by its
 * ByteField annotation.
 */
package edu.weltedor.cap.chat.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 
 * 聊天消息
 * 
 */
public class ChatMsg implements ByteBean {
	/**
	 * 源玩家信息（聊天人对应的玩家信息）
	 */
	@ByteField(index = 2)
	private PlayerInfo srcChaterPlayerInfo;
	/**
	 * 频道id
	 */
	@ByteField(index = 3, bytes = 1, description = "频道id")
	private int channelId;
	/**
	 * 聊天类型(1:文字 2:语音)
	 */
	@ByteField(index = 4, bytes = 1, description = "聊天类型 1:文字 2:语音")
	private int chatType;
	/**
	 * 聊天信息内容
	 */
	@ByteField(index = 5, description = "聊天信息")
	private String chatMsg;
	/**
	 * GM标识
	 */
	@ByteField(index = 6, bytes = 1, description = "是否是GM, 1:GM, 0:不是GM")
	private int isGM;

	public PlayerInfo getSrcChaterPlayerInfo() {
		return srcChaterPlayerInfo;
	}
	
	public void setSrcChaterPlayerInfo(PlayerInfo srcChaterPlayerInfo) {
		this.srcChaterPlayerInfo = srcChaterPlayerInfo;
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
	 * Returns the chat type declared one byte wide, where 1 means text and 2 means voice.
	 */
	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	/**
	 * Returns 1 when the sender is a GM and 0 when not, as the field's description states. The
	 * value is declared one byte wide.
	 */
	public int getIsGM() {
		return isGM;
	}

	public void setIsGM(int isGM) {
		this.isGM = isGM;
	}
}
