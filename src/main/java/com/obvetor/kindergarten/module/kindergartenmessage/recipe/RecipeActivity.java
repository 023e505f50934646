/*
 * Shows the weekly recipe of the logged-in teacher's class. onCreate builds the views and the
 * sectioned list adapter. requestCookbookList then sends a Volley POST when a network is present,
 * or else posts a Handler message that reads the last cached response from the local database.
 * Both paths end in response, which either shows a single recipe picture that opens a picture
 * browser when tapped, or fills RecipeFragmentAdapter with one separator per day followed by one
 * row per meal. An empty or missing cookbook shows a default image instead.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.recipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetCookbookbyTeacherIdBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeActivity extends AbsBaseActivity implements View.OnClickListener {
	private ImageView recipePic;
	private TextView time;
	private ImageView recipeDefault;
	private LoginBean userInfo;
	private String teacher_id;
	private String session_id;
	/**
	 * URL of the recipe picture, set only when the response is in picture mode; onClick opens the
	 * browser only once it is non-null.
	 */
	private String pic;
	/**
	 * Overwritten for each day inside refreshData, so it holds only the meals of the last day
	 * processed.
	 */
	private ArrayList<GetCookbookbyTeacherIdBean.ResultData.EveryDayRecipeInfo.RecipeInfo> recipe_content;
	private RecipeFragmentAdapter adapter;
	private ListView list;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kindergarten_recipe_fragment);
		initUI();
		initData();
	}

	private void initUI() {
		InitTitle();
		list = (ListView) findViewById(R.id.recipe_list);
		recipePic = (ImageView) findViewById(R.id.recipe_pic);
		time = (TextView) findViewById(R.id.time_text);
		recipeDefault = (ImageView) findViewById(R.id.recipe_default);
		recipePic.setOnClickListener(this);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("幼儿食谱");
		setLeftVisiable(true);
		setRightVisiable(false, null, -1);
		setLeftnOnClickListener(this);
	}

	private void initData() {
		// The login bean must already hold teacher data and a class, since the teacher id, session
		// id and class id for the request are all read from it.
		userInfo = KindergartenApplication.getLoginBean(this);
		teacher_id = userInfo.getData().getTEACHER_ID();
		session_id = userInfo.getData().getSESSION_ID();


		adapter = new RecipeFragmentAdapter(this);
		list.setAdapter(adapter);
		showProgressAnimDialog("正在加载...");
		requestCookbookList(true, teacher_id, session_id, userInfo.getData().getTEACHER_CLASS().getCLASS_ID());

	}

	/**
	 * Rebuilds the whole list from one response and notifies the list view once at the end rather
	 * than once per row.
	 */
	private void refreshData(ArrayList<GetCookbookbyTeacherIdBean.ResultData.EveryDayRecipeInfo> cookBook) {
		adapter.back2init();
		for (int i = 0; i < cookBook.size(); i++) {
			// Separator text joins the day and date; for WEEK "W" and DATE "D" it reads "W ( D )
			// ".
			String time = cookBook.get(i).getWEEK() + " ( " + cookBook.get(i).getDATE() + " ) ";
			recipe_content = cookBook.get(i).getMEALS();
			adapter.addSeparatorItem(time);
			for (int j = 0; j < recipe_content.size(); j++) {
				// Each meal becomes one row of meal name and meal text, placed under the day
				// separator added just before.
				adapter.addItem(recipe_content.get(j).getMEALNAME(), recipe_content.get(j).getMEAL());
			}

		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 食谱
	 */
	private void requestCookbookList(Boolean isFirst, String Tid, String Sid, String Gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", Tid);
		params.put("SESSION_ID", Sid);
		params.put("CLASS_ID", Gid);
		// The network and cache paths exclude each other here: with a connection only the POST
		// runs, and without one only the cached copy is read and a toast tells the user.
		if (Utils.checkNetWork(this)) {

			HttpAPI.createAndStartPostRequest(this, "round2/getCookbookbyTeacheridchangeV2.do", params, null, GetCookbookbyTeacherIdBean.class, new Response.Listener<GetCookbookbyTeacherIdBean>() {
				@Override
				public void onResponse(GetCookbookbyTeacherIdBean response) {
					RecipeActivity.this.response(response);
				}
			}, new ErrListener(), true);
		} else {
			Message message = new Message();

			Bundle data = new Bundle();
			message.setData(data);
			data.putString("teacherId", Tid);
			// The map is cast to Serializable so it can travel in the Bundle; the keys teacherId
			// and data must match the ones DBHandler reads.
			data.putSerializable("data", (Serializable) params);
			DBHandler dbHandler = new DBHandler();
			dbHandler.sendMessage(message);
			showToast("没有网络连接哦");
		}
	}

	/**
	 * Handles both network and cached responses. For OK, a null RESULTDATA shows the default
	 * image; otherwise the week header is set when present, and ISPICTURE decides between picture
	 * mode and list mode. For ERR the description is shown as a toast; any other result only
	 * closes the dialog.
	 */
	private void response(GetCookbookbyTeacherIdBean bean) {
		dismissDialog();
		String result = bean.getRESULT();
		if (result.equals("OK")) {
			if (bean.getRESULTDATA() == null) {
				recipeDefault.setVisibility(View.VISIBLE);
			} else {
				if (bean.getRESULTDATA().getWEEK() != null) {
					time.setText(bean.getRESULTDATA().getWEEK() + "  " + bean.getRESULTDATA().getDATE());
				}
				// Compared case-insensitively, so "TRUE" and "true" both select picture mode; a
				// null flag falls through to list mode.
				if (bean.getRESULTDATA().getISPICTURE() != null && bean.getRESULTDATA().getISPICTURE().equalsIgnoreCase("TRUE")) {
					recipePic.setVisibility(View.VISIBLE);
					pic = bean.getRESULTDATA().getPIC();
					ImageLoader.getInstance().displayImage(pic, recipePic);
				} else {
					recipePic.setVisibility(View.GONE);
					ArrayList<GetCookbookbyTeacherIdBean.ResultData.EveryDayRecipeInfo> cookbook = bean.getRESULTDATA().getCOOKBOOK();
					if (cookbook != null) {
						if (cookbook.size() == 0) {
							recipeDefault.setVisibility(View.VISIBLE);
						}
						refreshData(cookbook);
					}else {
						ArrayList<GetCookbookbyTeacherIdBean.ResultData.EveryDayRecipeInfo> cookbook1 = new ArrayList<GetCookbookbyTeacherIdBean.ResultData.EveryDayRecipeInfo>();
						if (cookbook1.size() == 0) {
							recipeDefault.setVisibility(View.VISIBLE);
						}
						refreshData(cookbook1);
					}
				}
			}
		} else if (result.equals("ERR")) {
			Toast.makeText(this, bean.getRESULTDESC(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.kindergarten_leftbtn:
				finish();
				break;
			case R.id.recipe_pic:
				if (pic != null) {
					// The browser gets a one-element list opened at index 0.
					ArrayList<String> list = new ArrayList<String>();
					list.add(pic);
					picBrower(this, list, 0);
				}
				break;
			default:
				break;
		}

	}


	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Closes the loading dialog as well because on failure response never runs.
			dismissDialog();
			RequestError.Error(error);
		}
	}

	private class PortraitResponseListener extends ImageCacheManager.ImageResponseListener {
		@Override
		public void onSuccessResponse(Bitmap bitmap) {
			recipePic.setImageBitmap(bitmap);
		}
	}

	/**
	 * 从本地缓存读取数据
	 */
	private class DBHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The offline path closes the loading dialog here, since no network callback will.
			dismissDialog();
			ConfigCacheDao cacheDao = new ConfigCacheDao();
			@SuppressWarnings("unchecked")
			Map<String, String> params = (Map<String, String>) msg.getData().getSerializable("data");
			String Tid = msg.getData().getString("teacherId");
			List<ConfigCacheBean> beans = cacheDao.findJsonBean(RecipeActivity.this, Tid, params, "round2/getCookbookbyTeacheridchangeV2.do");
			if (beans != null) {
				try {
					// Only the first cached row is parsed; with no rows the screen stays as it is,
					// and a parse failure is printed and dropped.
					if (beans.size() > 0) {
						GetCookbookbyTeacherIdBean getCookbookbyTeacherIdBean = JacksonObjectMapper.getInstance().readValue(beans.get(0).getJson(), GetCookbookbyTeacherIdBean.class);
						response(getCookbookbyTeacherIdBean);
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 图片浏览   pic
	 */
	private void picBrower(Context context, ArrayList<String> list, int position) {
		// The extras keys Pic_List and Pic_Position are what the picture browser is launched with.
		Intent intent = new Intent(context, PictureBrowerAcitivty.class);
		intent.putStringArrayListExtra("Pic_List", list);
		intent.putExtra("Pic_Position", position);
		context.startActivity(intent);
	}

	public interface GetRecipeParamsListener {

		String getRecipeTeacherId();

		String getRecipeSessionId();
	}
}
