/*
 * Builds the screen once in onCreate: first the title bar, then the kindergarten and class names
 * from the stored login's class data, then click handlers on the two entries. A single onClick
 * serves the back button and both entries, switching on the view id. The news entry passes the
 * whole login bean as an extra, while the notice entry passes nothing.
 */
package com.obvetor.kindergarten.module.kindergartenmessage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.kindergartenmessage.dynamic.KindergartenDynamicActivity;
import com.obvetor.kindergarten.module.notification.NotificationActivity;

/**
 * 我的园所：shows the teacher's kindergarten and class, and opens the park news
 * (KindergartenDynamicActivity, which needs the login under "userInfo") and the park notices
 * (NotificationActivity).
 */
public class KindergartenActivity extends AbsBaseActivity implements View.OnClickListener {
	/**
	 * Read in InitUI and later sent as the news screen's extra, so it must be Serializable or
	 * Parcelable for putExtra.
	 */
	private LoginBean userInfo;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kindergarten_activity);
		InitUI();
	}

	private void InitUI() {
		InitTitle();
		// No null check on the login or its data; the screen expects a logged-in teacher.
		userInfo = KindergartenApplication.getLoginBean(this);
		TextView name = (TextView) findViewById(R.id.kindergarten_name_tv);
		TextView className = (TextView) findViewById(R.id.kindergarten_class_tv);
		LoginBean.LoginResultData.ClassData classData = userInfo.getData().getTEACHER_CLASS();
		// A teacher without a class leaves both labels with whatever the layout sets.
		if (classData != null) {
			name.setText(classData.getKIND_NAME());
			className.setText(classData.getCLASS_NAME());
		}
		findViewById(R.id.kindergarten_dynamic_tv).setOnClickListener(this);
		findViewById(R.id.kindergarten_notice_tv).setOnClickListener(this);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("我的园所");
		setLeftVisiable(true);
		// Hides the right button; no right listener is registered.
		setRightVisiable(false, null, 0);
		// onClick handles the left button under the id kindergarten_leftbtn.
		setLeftnOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.kindergarten_dynamic_tv:
			Intent dynamic = new Intent(this, KindergartenDynamicActivity.class);
			dynamic.putExtra("userInfo", userInfo);
			startActivity(dynamic);
			break;
		case R.id.kindergarten_notice_tv:
			startActivity(new Intent(this, NotificationActivity.class));
			break;
		default:
			break;
		}
	}
}
