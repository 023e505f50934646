package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

/**
 * Shows the page from the "url" intent extra in a WebView, with a progress dialog while it loads.
 */
public class DynamicUrlActivity extends AbsBaseActivity implements View.OnClickListener{

    private WebView mWebView;
	/**
	 * Tracks whether the progress dialog is up, so each load shows it once and dismisses it once.
	 */
	private Boolean isOpen = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_dynamic_url);
    	init();
    }

	private void init() {
    	InitTitle();
    	
    	String url = getIntent().getStringExtra("url");
    	
        mWebView = (WebView) findViewById(R.id.candytreasure_webView);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
     	WebSettings mWebSettings = mWebView.getSettings();  
     	
     	mWebSettings.setJavaScriptEnabled(true);        
     	mWebSettings.setAllowFileAccess(true);        
     	mWebSettings.setBuiltInZoomControls(true);      
     	mWebSettings.setDomStorageEnabled(true);
     	
		mWebView.setWebViewClient(new myWebViewClient());
		mWebView.loadUrl(url);
		// Progress is reported many times per load. The dialog appears on the first value below
		// 100 and closes at 100.
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress != 100) { 
					if (!isOpen) {
						showMyDialog();
					}
				}else {
					if (isOpen) {
						dismissMyDialog();
					}
				}
			}
		});
    }
	
	private void InitTitle() {
		InitTile(DynamicUrlActivity.this, "#dc5664");
		setTitleText("动态详情");
		setLeftVisiable(true);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	private class myWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}
	}
    
    private void showMyDialog(){
    	showProgressDialog("正在加载...");	
    	isOpen = true;
    }
    
    private void dismissMyDialog(){
    	dismissDialog();
    	isOpen = false;
    }
	
	 /**
	  * Back key: goes back in page history and consumes the key if it can. Otherwise it replaces
	  * the page with about:blank, finishes and returns false.
	  */
	 @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 boolean isBack = false;
		 if (mWebView.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK) {  
			 mWebView.goBack(); 
			 isBack = true;
		 }else if(!mWebView.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK){
			 mWebView.loadUrl("about:blank");
			 finish();
		 }
		return isBack;
	}

	@Override
	public void onClick(View arg0) {
		// The left button mirrors the back key. The right button shares this listener, but it has
		// no case here, so it does nothing.
		switch (arg0.getId()) {
		case R.id.kindergarten_leftbtn:
			if (mWebView.canGoBack()) {  
				 mWebView.goBack(); 
			}else {
				mWebView.loadUrl("about:blank");
				finish();  
				if (isOpen) {
					dismissMyDialog();
				}
			}
		// The left-button case falls through to here, which only breaks.
		default:
			break;
		}
	}

}
