package sdk.com.Joyreach.statistics.sale.data;

import java.io.Serializable;

/**
 * Serializable record cached on disk by SaleStatsManager. Changing the field layout makes files
 * written with serialVersionUID 1 unreadable or incompatible.
 */
public class StatsSaleInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * This field name is the serialized field name. Renaming it breaks reading of cached files.
     */
    private String IMSI;
    private String activeTime;
    private int stayTime;
	private int activeState;
    /**
     * @return the iMSI
     */
    public String getIMSI() {
        return IMSI;
    }
    /**
     * @param iMSI the iMSI to set
     */
    public void setIMSI(String iMSI) {
        IMSI = iMSI;
    }
    /**
     * @return the activeTime
     */
    public String getActiveTime() {
        return activeTime;
    }
    /**
     * @param activeTime the activeTime to set
     */
    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }
    /**
     * @return the stayTime
     */
    public int getStayTime() {
        return stayTime;
    }
    /**
     * @param stayTime the stayTime to set
     */
    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }
	/**
	 * @return the activeState
	 */
	public int getActiveState() {
		return activeState;
	}
	/**
	 * @param activeState the activeState to set
	 */
	public void setActiveState(int activeState) {
		this.activeState = activeState;
	}
    
}
