/*
 * Holds a bus id and name as plain strings; unlike BusDataBeans it has no JSON annotations, shift
 * data or base class.
 */
package com.obvetor.kindergarten.common.bean;

public class BUSBean {
	private String BUSID;
	private String BUSNAME;

	public String getBUSID() {
		return BUSID;
	}

	public void setBUSID(String bUSID) {
		BUSID = bUSID;
	}

	public String getBUSNAME() {
		return BUSNAME;
	}

	public void setBUSNAME(String bUSNAME) {
		BUSNAME = bUSNAME;
	}

}
