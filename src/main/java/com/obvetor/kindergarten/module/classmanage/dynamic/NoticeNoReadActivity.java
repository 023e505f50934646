package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;

/**
 * Lists the people who have not read the notice, taken from the "NoReaderList" extra.
 */
public class NoticeNoReadActivity extends AbsBaseActivity implements View.OnClickListener{

	private ListView mList;
	NoticeNoReadAdapter adapter;
	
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
		// The extra must be present and hold an ArrayList. Five entries give the title "未阅人员(5)".
		ArrayList<ClassMonmentsBean.NoReaderList> readerLists = (ArrayList<ClassMonmentsBean.NoReaderList>) getIntent().getSerializableExtra("NoReaderList");
		
		setTitleText("未阅人员("+readerLists.size()+")");
		adapter = new NoticeNoReadAdapter(NoticeNoReadActivity.this, readerLists);
		mList.setAdapter(adapter);
	}
	
	private void InitTitle() {
		InitTile(NoticeNoReadActivity.this, "#dc5664");
		setLeftVisiable(true);
		setLeftnOnClickListener(this);
	}
	

	/**
	 * Only the left button uses this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}

}
