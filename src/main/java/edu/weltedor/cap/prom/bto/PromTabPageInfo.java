package edu.weltedor.cap.prom.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推广页签：类型 3 为应用列表，类型 4 为广告。
 */
public class PromTabPageInfo implements ByteBean, Serializable {
	private static final long serialVersionUID = -5208377730935866141L;

	@ByteField(index = 0)
	private int id;
	@ByteField(index = 1)
	private int type;
	/**
	 * Each tab's apps follow its id and type on the wire. getPromAppInfos hands out this same
	 * list, so edits through it go straight into the encoding.
	 */
	@ByteField(index = 2)
	private ArrayList<PromAppInfo> promAppInfos = new ArrayList<PromAppInfo>();

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ArrayList<PromAppInfo> getPromAppInfos() {
		return promAppInfos;
	}
	public void setPromAppInfos(ArrayList<PromAppInfo> promAppInfos) {
		this.promAppInfos = promAppInfos;
	}
}
