/*
 * Contract for objects that carry an IP address as a string through getIp and setIp.
 */
package edu.weltedor.cap.download.bto;

public interface NeedIp {
	public String getIp();
	public void setIp(String ip);
}
