package edu.weltedor.cap.common.xip;

import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;
import edu.weltedor.common.serialization.protocol.xip.XipRequest;

/**
 * <code>AbstractXipRequest</code> 实现了 XIP的请求协议类，其他业务请求协议类可继承此类。
 * 
 */
public class AbstractXipRequest extends AbstractXipSignal implements
		XipRequest {
}
