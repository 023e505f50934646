/*
 * Shows the detail page of one garden message in a WebView. onCreate sets up the WebView first,
 * then reads the message, session and teacher ids from the launching intent and requests the
 * detail. The request feeds ResponseListener along two paths: a Handler message that reads a
 * cached JSON response from the local database, and a Volley POST to gardenMessageDetail.do.
 * Either result that says OK loads the message's detail URL into the WebView. Network errors are
 * reported through RequestError and close the progress dialog.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetGardenMessageDetailBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindergartenDynamicFragmentItemContentActivity extends AbsBaseActivity implements View.OnClickListener {
	private Context mContext;
	private WebView kindergarten_dynamic_content_content;
	private WebSettings mWebSettings;
	/**
	 * Holds the last message received; each OK response that carries a message replaces it.
	 */
	private GetGardenMessageDetailBean.ResultData.GardenMessage gardenMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kindergarten_dynamic_fragment_item_content);
		mContext = this;
		// InitUi has to run before initData because a response, cached or from the network, loads
		// its URL into the WebView found there.
		InitUi();
		initData();
	}

	private void InitUi() {
		InitTitle();
		kindergarten_dynamic_content_content = (WebView) findViewById(R.id.kindergarten_dynamic_content_content);
		mWebSettings = kindergarten_dynamic_content_content.getSettings();
		mWebSettings.setPluginState(WebSettings.PluginState.ON); // 打开插件支持
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setAllowFileAccess(false);// 设置是否具备文件权限
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setJavaScriptEnabled(true);

		// With a WebViewClient set, link clicks load inside this WebView instead of handing the
		// URL to another app; the overrides below only defer to the default behaviour.
		kindergarten_dynamic_content_content.setWebViewClient(new myWebViewClient());
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("详情");
		setLeftVisiable(true);
		setRightVisiable(true, "", 0);
		setLeftnOnClickListener(this);
	}

	private void initData() {
		// The extras keys must match those used by the launching screen; a missing extra arrives
		// here as null and is sent on as is.
		String gid = getIntent().getStringExtra("GardenMessageId");
		String sid = getIntent().getStringExtra("SessionId");
		String tid = getIntent().getStringExtra("TeacherId");
		showProgressDialog("数据加载中...");
		requestMessageDetail(tid, sid, gid);
	}

	/**
	 * Called from both the cache handler and the network listener, so it may run twice and the
	 * later result reloads the page; any RESULT other than OK or ERR only closes the dialog.
	 */
	private void ResponseListener(GetGardenMessageDetailBean bean) {
		dismissProgressDialog();
		String result = bean.getRESULT();
		if (result.equals("OK")) {
			gardenMessage = bean.getRESULTDATA().getGARDENMESSAGE();
			if (gardenMessage != null) {
				kindergarten_dynamic_content_content.loadUrl(gardenMessage.getDETAILURL());
			}
		} else if (result.equals("ERR")) {
			Toast.makeText(mContext, bean.getRESULTDESC(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 幼儿园动态消息详情
	 */
	private void requestMessageDetail(String Tid, String Sid, String Gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", Tid);
		params.put("SESSION_ID", Sid);
		params.put("GARDENMESSAGEID", Gid);

		// The cache lookup is posted to a Handler created on this thread, so it runs after
		// onCreate returns, when the POST below is already queued; the keys teacherId and data
		// must match what DBHandler reads.
		Message message = new Message();
		Bundle data = new Bundle();
		message.setData(data);
		data.putString("teacherId", Tid);
		// The HashMap is cast to Serializable so the whole parameter map can travel in the Bundle
		// and serve DBHandler as the cache lookup key.
		data.putSerializable("data", (Serializable) params);
		DBHandler dbHandler = new DBHandler();
		dbHandler.sendMessage(message);

		HttpAPI.createAndStartPostRequest(this, "gardenMessageDetail.do", params, null, GetGardenMessageDetailBean.class, new MessageDatailListener(), new ErrListener(), true);
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	private class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class MessageDatailListener implements Response.Listener<GetGardenMessageDetailBean> {
		@Override
		public void onResponse(GetGardenMessageDetailBean response) {
			ResponseListener(response);
		}
	}

	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog is closed here as well because on failure ResponseListener never runs.
			RequestError.Error(error);
			dismissProgressDialog();
		}
	}

	/**
	 * 从本地缓存读取数据
	 *
	 */
	private class DBHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConfigCacheDao cacheDao = new ConfigCacheDao();
			@SuppressWarnings("unchecked")
			Map<String, String> params = (Map<String, String>) msg.getData().getSerializable("data");
			String Tid = msg.getData().getString("teacherId");
			// Cached rows are looked up by teacher id, the same request parameters and the
			// endpoint name, so only a response stored for this exact message request matches.
			List<ConfigCacheBean> beans = cacheDao.findJsonBean(KindergartenDynamicFragmentItemContentActivity.this, Tid, params, "gardenMessageDetail.do");
			if (beans != null) {
				try {
					// Only the first cached row is parsed; a null or empty result leaves the page
					// to the network response.
					if (beans.size() > 0) {
						GetGardenMessageDetailBean kindergartenMessagePicListBean = JacksonObjectMapper.getInstance().
								readValue(beans.get(0).getJson(), GetGardenMessageDetailBean.class);
						ResponseListener(kindergartenMessagePicListBean);

					}
				} catch (JsonParseException e) {
					// A parse failure is printed and dropped, so the screen waits for the network
					// result instead.
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
