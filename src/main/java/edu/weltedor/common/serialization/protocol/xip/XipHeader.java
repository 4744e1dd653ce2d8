package edu.weltedor.common.serialization.protocol.xip;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.util.UUID;

/**
 * XIP 报头，共 28 字节：包长（含报头）、基础版本、保留、信令编号、16 字节事务号。
 */
public class XipHeader implements ByteBean {

	@ByteField(index = 0, bytes = 4, description = "包长，含报头")
	private int length;

	/**
	 * An int stored in 1 byte: only 0 to 255 survive if the number codec reads unsigned.
	 */
	@ByteField(index = 1, bytes = 1, description = "基础版本，为1")
	private int basicVer = 1;

	/**
	 * The int is written in a 3-byte field.
	 */
	@ByteField(index = 2, bytes = 3, description = "保留")
	private int reserved;

	@ByteField(index = 3, bytes = 4, description = "信令编号")
	private int messageCode;

	/**
	 * The UUID is split into two 8-byte halves, high half first.
	 */
	@ByteField(index = 4, bytes = 8, description = "事务号高位")
	private long transactionMsb;

	@ByteField(index = 5, bytes = 8, description = "事务号低位")
	private long transactionLsb;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getBasicVer() {
		return basicVer;
	}

	public int getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
	}

	public UUID getTransactionAsUUID() {
		return new UUID(transactionMsb, transactionLsb);
	}

	/**
	 * Round-trips with getTransactionAsUUID: the same msb and lsb give back an equal UUID.
	 */
	public void setTransaction(UUID uuid) {
		this.transactionMsb = uuid.getMostSignificantBits();
		this.transactionLsb = uuid.getLeastSignificantBits();
	}
}
