package edu.weltedor.common.serialization.protocol.xip;

import edu.weltedor.common.lang.Identifiable;
import edu.weltedor.common.serialization.bytebean.ByteBean;

import java.util.UUID;

/**
 * XIP 信令基类：每个信令创建时取一个新的事务号。
 */
public class AbstractXipSignal implements Identifiable, ByteBean {

	/**
	 * A decoded signal also gets a random id from its constructor unless setIdentification is
	 * called.
	 */
	private UUID identification = UUID.randomUUID();

	public UUID getIdentification() {
		return identification;
	}

	public void setIdentification(UUID id) {
		this.identification = id;
	}
}
