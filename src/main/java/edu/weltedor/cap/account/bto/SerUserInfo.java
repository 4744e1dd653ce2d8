package edu.weltedor.cap.account.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;

import java.io.Serializable;

/**
 * 用户资料（GetProfileResp 所带）。本程序不读其字段。
 */
public class SerUserInfo implements ByteBean, Serializable {

	/**
	 * A fixed id keeps serialized data compatible even though the class declares no fields.
	 */
	private static final long serialVersionUID = 5127650734172459315L;
}
