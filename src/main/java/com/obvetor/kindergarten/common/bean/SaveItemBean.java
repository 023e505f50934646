/*
 * Wraps a list of GetDailyeManagementChangeBean.ItemsBean in one Serializable object. Java
 * serialization of it succeeds only if those items are serializable too.
 */
package com.obvetor.kindergarten.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveItemBean implements Serializable{
    private static final long serialVersionUID = -191565417075512810L;
    private ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans;

	public ArrayList<GetDailyeManagementChangeBean.ItemsBean> getItemsBeans() {
		return itemsBeans;
	}

	public void setItemsBeans(ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans) {
		this.itemsBeans = itemsBeans;
	}
}
