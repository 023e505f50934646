/*
 * Checks that SortUtils.sortList turns raw daily-record rows into Datas entries sorted by class
 * number as an integer. Each entry starts with mark false, take-card true and tags false, and
 * keeps the child's id, name and image.
 */
package com.obvetor.kindergarten.common.util.helper.java.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvetor.kindergarten.common.bean.AddDailyeManagementBean.AddDailyManagementResultData;
import com.obvetor.kindergarten.module.everydaymanage.record.Datas;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The record grid (EveryBabydayRecordActivity) shows the children through sortList. */
public class SortUtilsTest {

	@Test
	public void sortsByClassNumberAndStartsEveryChildUnticked() {
		ArrayList<AddDailyManagementResultData> rows = new ArrayList<AddDailyManagementResultData>();
		// The five rows cover a two-digit number, a one-digit number, a null number, one padded
		// with spaces and one that is not a number.
		for (String[] row : new String[][] { { "c10", "10" }, { "c9", "9" }, { "cMissing", null }, { "c2", " 2 " },
				{ "cText", "x" } }) {
			AddDailyManagementResultData data = new AddDailyManagementResultData();
			data.setCHILDRENID(row[0]);
			data.setCHILDRENNAME("name " + row[0]);
			data.setIMAGE("img " + row[0]);
			data.setCSNUMBER(row[1]);
			rows.add(data);
		}

		ArrayList<Datas> sorted = SortUtils.sortList(rows);

		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (Datas d : sorted) {
			numbers.add(d.getCsnumber());
			assertFalse(d.getMark());
			assertTrue(d.getTakeCard());
			assertFalse(d.getTags());
		}
		// Numeric order ("10" after "9"); a missing or non-numeric number counts as 0.
		assertEquals(Arrays.asList(0, 0, 2, 9, 10), numbers);
		// The padded " 2 " sorts as 2, so the number is read after trimming; the order of the two
		// zero entries is not checked.
		assertEquals("c2", sorted.get(2).getChildrenId());
		assertEquals("c9", sorted.get(3).getChildrenId());
		// The last entry also shows that id, name and image are copied across unchanged.
		Datas last = sorted.get(4);
		assertEquals(Arrays.asList("c10", "name c10", "img c10"),
				Arrays.asList(last.getChildrenId(), last.getNames(), last.getImages()));
	}
}
