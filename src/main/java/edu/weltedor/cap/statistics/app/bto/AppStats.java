package edu.weltedor.cap.statistics.app.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * One app session: its start time (the session key), app, version, end time, run time in ms, close status (0 open, 1 closed, 2 closed abnormally) and log.
 */
public class AppStats implements ByteBean {
	/**
	 * startTime is the session key, so two records with the same start time describe the same
	 * session.
	 */
	@ByteField(index = 0)
	private String startTime;

	@ByteField(index = 1)
	private String appid;

	@ByteField(index = 2)
	private String packagename;

	@ByteField(index = 3)
	private String ver;

	@ByteField(index = 4)
	private String endTime;

	/**
	 * Only 4 bytes are written. Run times above 2,147,483,647 ms, about 24.8 days, do not fit that
	 * width.
	 */
	@ByteField(bytes = 4, index = 5)
	private long runTime;

	/**
	 * One byte is enough for the close statuses 0, 1 and 2.
	 */
	@ByteField(bytes = 1, index = 6)
	private int closeStatus;

	@ByteField(index = 7)
	private String log;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getRunTime() {
		return runTime;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	public int getCloseStatus() {
		return closeStatus;
	}

	public void setCloseStatus(int closeStatus) {
		this.closeStatus = closeStatus;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
