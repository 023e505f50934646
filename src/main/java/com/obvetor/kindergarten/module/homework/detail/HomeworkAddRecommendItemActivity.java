/*
 * Shows one recommended homework interaction that arrives in the launching intent, and lets the
 * teacher publish it. initData reads the session id, the teacher id and the item, then fills the
 * title and content text and a picture grid. The title bar shows at most four characters of the
 * title. The right title button sends the item's ID in a Volley POST, and
 * InterativePublishRightListener handles the reply. The progress dialog opened before the request
 * is dismissed on success, on failure and when there is no network.
 */
package com.obvetor.kindergarten.module.homework.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.HomeworkInteractiveBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.widget.mflistview.MyGridView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.classmanage.dynamic.PictureAdapter;

import java.util.ArrayList;
import java.util.Map;

public class HomeworkAddRecommendItemActivity extends AbsBaseActivity implements View.OnClickListener  {
    TextView homework_add_recommend_title_content;
    Context mContext;
    String mSessionId;
    String mTeacherId;
    TextView homework_add_recommend_content_content;
    ArrayList<String> mImageList;//图片路径集合
    /**
     * Picture URLs copied from the item's PIC list. The grid adapter and the picture browser both
     * read this list, so a tapped grid position opens the matching picture.
     */
    private ArrayList<String> mImgList;//图片路径集合
    private MyGridView myGridView;//显示图片九宫格
    private PictureAdapter Imaadapter;//九宫格图片显示适配器
    /**
     * The item taken from the "dataList" extra. initData reads its title, content and pictures,
     * and its ID is the interaction id that publishing sends.
     */
    private  HomeworkInteractiveBean.ResultData.DataList dataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_add_recommend_item);
        mContext=this;
        // initUi must run first, because initData writes into the text views and the grid that
        // initUi looks up.
        initUi();
        initData();
    }
    private void InitTitle(){
        InitTile( this ,"#dc5664");
        setLeftVisiable(true);
        setRightVisiable(true,"发布",0);
        //添加监听器
        setLeftnOnClickListener(this);
        setrightOnClickListener(this);
    }
    private void initUi() {
        InitTitle();
        myGridView = (MyGridView) findViewById(R.id.classdynamic_gridview);
        homework_add_recommend_title_content = (TextView) findViewById(R.id.homework_add_recommend_title_content);
        homework_add_recommend_content_content = (TextView) findViewById(R.id.homework_add_recommend_content_content);
        mImageList = new ArrayList<>();//五宫格图片
        // 设置GridView的点击事件
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到大图界面
                picBrower(mImgList,position);
            }
        });

    }
    //跳转到大图界面
    private void picBrower(ArrayList<String> ImageList, int position) {
        Intent intent = new Intent(HomeworkAddRecommendItemActivity.this, PictureBrowerAcitivty.class);
        //跳转到预览界面
        intent.putStringArrayListExtra("Pic_List", ImageList);
        intent.putExtra("Pic_Position", position);
        startActivity(intent);
    }

    private void initData() {
        Intent intent=getIntent();
        mSessionId=intent.getStringExtra("sessionId");
        mTeacherId=intent.getStringExtra("teacherId");
        dataList= (HomeworkInteractiveBean.ResultData.DataList) intent.getSerializableExtra("dataList");
        //五宫格
        mImgList = new ArrayList<String>();
        // The title bar gets the shortened title, while the body text view below shows it in full.
        setTitleText(limitFourWord(dataList.getTITLE()));
        homework_add_recommend_title_content.setText(dataList.getTITLE());
        homework_add_recommend_content_content.setText(dataList.getCONTENT());

        ArrayList<String> pics = dataList.getPIC();
        mImgList.addAll(pics);
        //配置适配器
        if (mImgList.size() > 0) {
            myGridView.setVisibility(View.VISIBLE);
            Imaadapter = new PictureAdapter(mImgList, HomeworkAddRecommendItemActivity.this);
            myGridView.setAdapter(Imaadapter);
        }
    }
    private void requestInterationPublish(String sessionId,String teacherId,String interativeId) {
        showProgressDialog("正在发布...");
        Map<String, String> params = RequestMap.requestInteractionDetailParams(sessionId, teacherId,interativeId);
        // Offline, no listener will ever fire, so the dialog opened above is dismissed here.
        if (Utils.checkNetWork(this)) {
            HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
                    "publishPatentChildInteraction.do", params, null,
                    BaseResponseBean.class, new InterativePublishRightListener(), new ErrListener());

        } else {
            showToast("没有网络连接哦");
            dismissDialog();
        }
    }
    /**
     * Keeps the first four characters and adds an ellipsis. For example, "Spring Walk" (length 11)
     * becomes "Spri...", while "Art" or a four-character title comes back unchanged.
     */
    private String  limitFourWord(String str) {
        String limit_str = str;
        if (str.length()>4) {
            limit_str = str.substring(0, 4) + "...";
        }

        return limit_str;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.kindergarten_leftbtn:
            finish();
            break;
            case R.id.kindergarten_rightbtn:
                // Publishes this item under the session and teacher ids that came in the intent
                // extras.
                requestInterationPublish(mSessionId,mTeacherId,dataList.getID());
                break;
        default:
            break;
        }
    }
    private class ErrListener implements Response.ErrorListener{
        @Override
        public void onErrorResponse(VolleyError error) {
            RequestError.Error(error);
            // The error is handed to RequestError first, and then the dialog opened by
            // requestInterationPublish is closed.
            dismissDialog();
        }
    } 
    private class InterativePublishRightListener implements Response.Listener<BaseResponseBean> {

        @Override
        public void onResponse(BaseResponseBean response) {
            String RESULT=response.getRESULT();
            //回傳成功发布成功
            if (RESULT.equalsIgnoreCase("OK")) {
                Toast.makeText(HomeworkAddRecommendItemActivity.this, "发布成功！", Toast.LENGTH_LONG).show();
                // Sets ResultCode.HomeWorkAddActivity as the result code, so a caller that started
                // this screen for a result can tell that the publish succeeded.
                setResult(ResultCode.HomeWorkAddActivity);
                HomeworkAddRecommendItemActivity.this.finish();
            } else if (RESULT.equals("NOLOGIN")) {
                NoLoginToast.haveNoLogin(mContext);
            } else {
                //失敗信息
                Toast.makeText(HomeworkAddRecommendItemActivity.this, response.getRESULTDESC(), Toast.LENGTH_LONG).show();
            }
            // Runs after every branch, including after finish(), so the dialog never outlives the
            // reply.
            dismissDialog();

        }
    }
}
