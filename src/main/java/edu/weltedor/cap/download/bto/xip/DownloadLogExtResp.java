/*
 * Empty response message tagged with its own signal code; it adds no fields to the inherited
 * response.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 214006)
public class DownloadLogExtResp extends AbstractXipResponse{
	private static final long serialVersionUID = -7900280562636060605L;
}
