package edu.weltedor.common.lang;

import java.util.UUID;

/**
 * 可标识对象：XIP 信令以 UUID（即报头中的事务号）标识。
 */
public interface Identifiable {

	UUID getIdentification();

	/**
	 * Setting this changes the transaction number the header carries.
	 */
	void setIdentification(UUID id);
}
