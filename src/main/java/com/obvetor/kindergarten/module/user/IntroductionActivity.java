/*
 * Shows a function introduction page in a WebView with JavaScript and DOM storage on and file
 * access off, and displays a progress dialog while the page loads. isOpen records whether that
 * dialog is up. Progress below 100 opens it once, and reaching 100 closes it once. Only the left
 * title button is handled, and it finishes the activity.
 */
package com.obvetor.kindergarten.module.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

public class IntroductionActivity extends AbsBaseActivity implements
View.OnClickListener{
	private WebView mWeb;
	private  String URL = "http://test.teacher.app.example/fundesc.html";
	private Boolean isOpen = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_about_function_introduction);
		InitUI();
	}
	
	private void InitUI() {
		InitTitle();
		mWeb = (WebView) findViewById(R.id.user_activity_function_introduction_web);
		mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);//设置可否调用JS
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true); 
		mWeb.loadUrl(URL);
		// Show a loading dialog while the page is loading
		mWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress values of 10, 50 and 100 open the dialog, do nothing because isOpen is
				// already true, then dismiss it.
				if (newProgress != 100 ) {
					if(!isOpen) showMyDialog();
				} else {
					if(isOpen) dismissMyDialog();
				}
			}
		});
	}
	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("功能介绍");
		setLeftVisiable(true);
		// The right button is shown but has no case in onClick, so clicks on it fall through the
		// switch and do nothing.
		setRightVisiable(true, null, 1);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}
	private void showMyDialog() {
		showProgressDialog("正在加载...");
		isOpen = true;
	}
	
	private void dismissMyDialog() {
		dismissDialog();
		isOpen = false;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;

		}
	}

}
