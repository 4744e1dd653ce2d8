package edu.weltedor.cap.statistics;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 统计令牌请求, message code 120001; it carries no fields.
 */
@SignalCode(messageCode = 120001)
public class GetTokenReq extends AbstractXipRequest {
}
