package com.obvetor.kindergarten.common.util.helper.java.util;

import com.obvetor.kindergarten.common.bean.AddDailyeManagementBean;
import com.obvetor.kindergarten.module.everydaymanage.record.Datas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorting of server lists into the forms the screens show.
 */
public class SortUtils {

	/**
	 * Turns the children not yet recorded into grid items, ordered by their class number
	 * (CSNUMBER, ascending). Every item starts unmarked (mark false), present (takeCard true) and
	 * unticked (tags false), so it can be ticked. A missing or non-numeric CSNUMBER counts as 0.
	 */
	public static ArrayList<Datas> sortList(ArrayList<AddDailyeManagementBean.AddDailyManagementResultData> list) {
		ArrayList<Datas> datas = new ArrayList<Datas>();
		for (AddDailyeManagementBean.AddDailyManagementResultData row : list) {
			Datas item = new Datas();
			item.setChildrenId(row.getCHILDRENID());
			item.setNames(row.getCHILDRENNAME());
			item.setImages(row.getIMAGE());
			item.setCsnumber(parseNumber(row.getCSNUMBER()));
			item.setMark(false);
			item.setTakeCard(true);
			item.setTags(false);
			datas.add(item);
		}
		Collections.sort(datas, new Comparator<Datas>() {
			@Override
			public int compare(Datas d1, Datas d2) {
				return d1.getCsnumber() < d2.getCsnumber() ? -1
						: (d1.getCsnumber() == d2.getCsnumber() ? 0 : 1);
			}
		});
		return datas;
	}

	private static int parseNumber(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
