package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Activity;
import android.content.Context;

import com.obvetor.kindergarten.common.util.helper.java.util.GroupDateBean;

import java.util.ArrayList;

/**
 * 成长日记的日期选择列表. Works exactly as the class album's date list
 * (RecordClassDataDialogAdapter): a tapped date goes back as the long extra "DATE".
 */
public class RecordGrowDataDialogAdapter extends RecordClassDataDialogAdapter {

	public RecordGrowDataDialogAdapter(Activity activity, Context context, ArrayList<GroupDateBean> list) {
		super(activity, context, list);
	}
}
