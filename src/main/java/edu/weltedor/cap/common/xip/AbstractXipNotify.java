package edu.weltedor.cap.common.xip;

import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;
import edu.weltedor.common.serialization.protocol.xip.XipNotify;

import java.io.Serializable;

/**
 * <code>AbstractXipNotify</code> 实现了 XIP的通知协议类，其他业务协议类可继承此类。
 * 
 */
public class AbstractXipNotify extends AbstractXipSignal implements XipNotify,
		Serializable {
	/**
	 * 序列号ID
	 */
	private static final long serialVersionUID = -5753850166760071072L;

}
