/*
 * Defines the signal, code 125001, that a user sends to enter a chat room. It bundles the user's
 * identity and credentials, the app, zone and channel group being joined, the player's info and a
 * signature. These are serialized under ByteField indexes 0 to 8, with two spare strings at the
 * end.
 */
package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.chat.bto.PlayerInfo;
import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 
 * 用户登录聊天室请求
 * 
 */
@SignalCode(messageCode = 125001)
public class EnterChatRoomReq extends AbstractXipRequest {
	@ByteField(index = 0, bytes = 4, description = "用户id标识符")
	private long userId;

	/**
	 * This is the user's token string, which follows the user id. Together with the signature at
	 * index 6, it forms the credentials this request carries.
	 */
	@ByteField(index = 1, description = "用户token")
	private String appToken;

	/**
	 * 应用id
	 */
	@ByteField(index = 2, description = "appId标识符")
	private String appId;

	/**
	 * 分区id
	 */
	@ByteField(index = 3, bytes = 1, description = "分区id标识符")
	private int zoneId;

	/**
	 * 频道组ID
	 */
	@ByteField(index = 4, bytes = 2, description = "通道组id标识符")
	private int channelGroupId;

	/**
	 * 玩家信息
	 */
	@ByteField(index = 5, description = "玩家信息")
	private PlayerInfo playerInfo;

	@ByteField(index = 6, description = "签名")
	private String signature;

	/**
	 * 预留参数1
	 */
	@ByteField(index = 7)
	private String reserved1;
	/**
	 * The second spare string sits last, at index 8. Like reserved1, it has no declared meaning.
	 */
	@ByteField(index = 8)
	private String reserved2;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * Returns the channel group id, which is declared two bytes wide, while the zone id is
	 * declared one byte wide.
	 */
	public int getChannelGroupId() {
		return channelGroupId;
	}

	public void setChannelGroupId(int channelGroupId) {
		this.channelGroupId = channelGroupId;
	}

	/**
	 * Returns the nested PlayerInfo at index 5. It is the same type that ChatMsg carries as its
	 * sender info.
	 */
	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.playerInfo = playerInfo;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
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
