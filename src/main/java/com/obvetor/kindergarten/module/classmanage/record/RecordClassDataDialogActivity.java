/*
 * Shows the timestamps passed in the "RESULTMOMENTTIME" extra grouped by year, in a list dialog.
 * InitData sorts the timestamps newest first and wraps each with its year and time string.
 * removeHist then folds entries of the same year into one entry whose time is a comma-joined
 * string. With three or more year groups the dialog layout is stretched to 55% of the display
 * height; otherwise it keeps the height from its XML.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.GroupDateBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecordClassDataDialogActivity extends Activity implements View.OnClickListener{
	private ListView mListView;
	private ArrayList<Long> RESULTMOMENTTIME;
	private ArrayList<String> Dates;
	private ImageView mDialogX;
	private RelativeLayout mDialogLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_class_dialog);
		InitUI();
		InitData();
	}
	private void InitData() {
		Intent intent = getIntent();
		// The extra must be present, because the list is sorted right away.
		RESULTMOMENTTIME = (ArrayList<Long>) intent.getSerializableExtra("RESULTMOMENTTIME");
		Collections.sort(RESULTMOMENTTIME, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                return rhs.compareTo(lhs);
            }
        });
		ArrayList<GroupDateBean> G = new ArrayList<GroupDateBean>();
		for (Long l : RESULTMOMENTTIME) {
			GroupDateBean D = new GroupDateBean();
			D.setYear(DateUtil.TimeToYear(l+""));
			D.setTime(l+"");
			G.add(D);
		}
		ArrayList<GroupDateBean> Dates = removeHist(G);
		int pixelsHeight = WindowManagerHelper.getDisplayHeight(RecordClassDataDialogActivity.this);
		if(Dates.size() >=3 ){
			ViewGroup.LayoutParams TopParams = mDialogLayout.getLayoutParams();
			TopParams.height = (int) (pixelsHeight*0.55);
			mDialogLayout.setLayoutParams(TopParams);
		}
		RecordClassDataDialogAdapter adapter = new RecordClassDataDialogAdapter(RecordClassDataDialogActivity.this, RecordClassDataDialogActivity.this, Dates);
		mListView.setAdapter(adapter);
	}
	/**
	 * Returns the same list it was given, changed in place. For years [2016, 2016, 2015] with
	 * times a, b, c, the loop at i=0 merges index 1 into index 0, giving [2016:"a,b", 2015:"c"].
	 * Because j counts down, removing index j does not shift the indices still to be checked.
	 * Three entries a, b, c of one year end up as "a,c,b".
	 */
	public static ArrayList<GroupDateBean> removeHist(ArrayList<GroupDateBean> list){
        ArrayList<GroupDateBean> result=list;
        int i,j;
        for(i=0;i<result.size()-1;i++){
            for(j=result.size()-1;j>i;j--){
                if(result.get(j).getYear().equals(result.get(i).getYear())){
                	result.get(i).setTime(result.get(i).getTime()+ "," + result.get(j).getTime());
                    result.remove(j);
                }
            }
        }
        return result;
    }
	private void InitUI() {
		mDialogX = (ImageView) findViewById(R.id.record_class_dialog_x);
		mListView =  (ListView) findViewById(R.id.list);
		mDialogLayout =  (RelativeLayout) findViewById(R.id.layout);
		mDialogX.setOnClickListener(this);
		mDialogX.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_class_dialog_x:
			finish();
			break;

		default:
			break;
		}
	}
}
