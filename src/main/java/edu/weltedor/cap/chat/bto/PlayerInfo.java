package edu.weltedor.cap.chat.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;

/**
 * 玩家信息（进入聊天室与聊天消息所带）。本程序不读其字段。
 */
public class PlayerInfo implements ByteBean {
}
