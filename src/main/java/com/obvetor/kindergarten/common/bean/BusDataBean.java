/*
 * Response listing buses under the BUS key; each BusDataBeans entry pairs a bus id and name with a
 * shift id and name, all kept as strings.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求车数据返回的数据
 *
 */
public class BusDataBean extends BaseResponseBean implements Serializable {

	/**
	 * Java serialization of this bean also writes the list, so every element type must be
	 * Serializable; RESULT and RESULTDESC are not written, since BaseResponseBean does not
	 * implement Serializable, and are null after reading back.
	 */
	@JsonProperty("BUS")
	private ArrayList<BusDataBeans> BUS;

	public ArrayList<BusDataBeans> getBUS() {
		return BUS;
	}

	public void setBUS(ArrayList<BusDataBeans> bUS) {
		BUS = bUS;
	}

	/**
	 * Must stay Serializable, or writing an outer bean with a filled BUS list throws
	 * NotSerializableException.
	 */
	public static class BusDataBeans implements Serializable {

		@JsonProperty("BUSNAME")
		private String BUSNAME;
		@JsonProperty("BUSID")
		private String BUSID;
		@JsonProperty("SHIFTNAME")
		private String SHIFTNAME;
		@JsonProperty("SHIFTID")
		private String SHIFTID;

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

		public String getSHIFTID() {
			return SHIFTID;
		}

		public void setSHIFTID(String sHIFTID) {
			SHIFTID = sHIFTID;
		}

		public String getSHIFTNAME() {
			return SHIFTNAME;
		}

		public void setSHIFTNAME(String sHIFTNAME) {
			SHIFTNAME = sHIFTNAME;
		}

	}
}
