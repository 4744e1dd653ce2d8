/*
 * Response for message code 200008 with no fields of its own; unlike GetProfileResp, it carries no
 * user info.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Profile response.
 */
@SignalCode(messageCode = 200008)
public class ProfileResp extends AbstractXipResponse {

    private static final long serialVersionUID = -632924859672525921L;
}
