package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.core.type.TypeReference;
import com.obvetor.kindergarten.common.util.helper.android.app.ObjectMapperHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON text for request payloads: request parameters stored with a queued upload and read back
 * when it is sent, and the status values of a daily record.
 */
public class RequestJson {

	/**
	 * The parameters as one JSON object, e.g. {"CONTENT":"hi","CHILD_ID":"a,b"}.
	 */
	public static String SaveParams(Map<String, String> params) {
		return ObjectMapperHelper.writeValueAsString_IgnoreException(params);
	}

	/**
	 * The inverse of SaveParams: the JSON object's members as a parameter map. Text that is not
	 * such an object gives an empty map.
	 */
	public static Map<String, String> getParams(String json) {
		try {
			return ObjectMapperHelper.getObjectMapperInstance().readValue(json,
					new TypeReference<HashMap<String, String>>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
			return new HashMap<String, String>();
		}
	}

	/**
	 * The chosen status values as a JSON array with one object per status item, e.g.
	 * [{"ITEMID":"80f7…","ITEMVALUE":"50"}], sent as the ITEMVALUE parameter.
	 */
	public static String saveDailyeManagementJson(ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (GetDailyeManagementChangeBean.ItemsBean itemsBean : itemsBeans) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("ITEMID", itemsBean.getITEMID());
			item.put("ITEMVALUE", itemsBean.getITEMVALUE());
			items.add(item);
		}
		return ObjectMapperHelper.writeValueAsString_IgnoreException(items);
	}
}
