package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the people who have read the notice, taken from the "ReaderList" extra and ordered by read
 * time, latest first.
 */
public class NoticeReadActivity extends AbsBaseActivity implements View.OnClickListener{

	private ListView mList;
	NoticeReadAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_read_list);
		InitUi();
		InitData();
	}
	
	private void InitUi(){
		InitTitle();
		mList = (ListView) findViewById(R.id.list);
	}
	
	private void InitData(){
		ArrayList<ClassMonmentsBean.ReaderList> readerLists = (ArrayList<ClassMonmentsBean.ReaderList>) getIntent().getSerializableExtra("ReaderList");
		
		// The count comes from the extra, which must be present. Three entries give "已阅人员(3)".
		setTitleText("已阅人员("+readerLists.size()+")");
		
		/**
		 * 按阅读时间倒序排列
		 */
		Collections.sort(readerLists, new Comparator<ClassMonmentsBean.ReaderList> (){
            // Arguments are swapped to sort in descending order of READTIME's own ordering. If the
            // times are strings, this is chronological only when they share a fixed-width format.
            public int compare(ClassMonmentsBean.ReaderList s,ClassMonmentsBean.ReaderList e){
            	return e.getREADTIME().compareTo(s.getREADTIME());
            }
		});
		 
		// The list is sorted in place before the adapter receives it.
		adapter = new NoticeReadAdapter(NoticeReadActivity.this, readerLists);
		mList.setAdapter(adapter);
	}
	
	private void InitTitle() {
		InitTile(NoticeReadActivity.this, "#dc5664");
		setLeftVisiable(true);
		setLeftnOnClickListener(this);
	}
	

	@Override
	public void onClick(View arg0) {
		finish();
	}

}
