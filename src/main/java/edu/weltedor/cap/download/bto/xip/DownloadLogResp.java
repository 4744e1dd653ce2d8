/*
 * Response message with a signal code of its own and no fields beyond those of the inherited
 * response.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 202003)
public class DownloadLogResp extends AbstractXipResponse{
	private static final long serialVersionUID = -1008526009085182538L;

}
