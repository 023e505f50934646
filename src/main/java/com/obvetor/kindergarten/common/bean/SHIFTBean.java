/*
 * A plain holder of a shift's id and name, with no base class, annotations or serialization
 * support.
 */
package com.obvetor.kindergarten.common.bean;

public class SHIFTBean {
	// 班次id
	private String SHIFTID;
	// 班次名称
	private String SHIFTNAME;

	public String getSHIFTID() {
		return SHIFTID;
	}

	public void setSHIFTID(String SHIFTID) {
		this.SHIFTID = SHIFTID;
	}

	public String getSHIFTNAME() {
		return SHIFTNAME;
	}

	public void setSHIFTNAME(String SHIFTNAME) {
		this.SHIFTNAME = SHIFTNAME;
	}

}
