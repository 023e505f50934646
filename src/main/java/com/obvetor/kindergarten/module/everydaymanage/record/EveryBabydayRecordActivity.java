/*
 * Lets a teacher record daily performance for children in one class. It either adds one record for
 * several children at once (jumpTag "add") or edits one child's existing record (jumpTag "EDIT").
 * In add mode it posts to round3/addDailyManagement.do for the START_TIME to END_TIME period and
 * shows the sorted children in a grid. Tapping a child collects its id into the comma-separated
 * mChildrenIds, and the rating items come from a saved per-teacher list reset to GOOD. In edit
 * mode the items, record id and comment come from the launching intent and the grid stays hidden.
 * The title bar's right button sends the items as JSON with the comment, and the back key and left
 * button ask before discarding unsent input.
 */
package com.obvetor.kindergarten.module.everydaymanage.record;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.AddDailyeManagementBean;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestJson;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.SaveDailyeManagementBean;
import com.obvetor.kindergarten.common.bean.SaveItemBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.SortUtils;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.gridview.ScrollGridView;
import com.obvetor.kindergarten.common.widget.mflistview.MyGridView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.everydaymanage.baby.EveryBabydayEmoticoAdapter;
import com.obvetor.kindergarten.module.everydaymanage.userful.UsefulExpressionsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 宝宝表现修改记录
 */
public class EveryBabydayRecordActivity extends AbsBaseActivity implements
        View.OnClickListener {

    /**
     * Divider lines, comment area and item list that letGone and letVisible hide and show
     * together.
     */
    private View everydaymanage_record_status_lineone, everydaymanage_record_status_linetwo;
    private LinearLayout everydaymanage_record_comment;
    private ListView everydaymanage_record_status_list;

    ImageView btnimg_next, btnimg_previous;
    LinearLayout linear_contain_circle;
    /**
     * Per-page grids, adapters and data copies built by initGradview; entry i of each list belongs
     * to page i, which holds at most 18 children.
     */
    private List<MyGridView> mGirdViewLists;
    private LinearLayout mAddLayout;
    private TextView mEditLayout;

    /**
     * Rating items shown in the status list and serialized to JSON when a record is sent; loaded
     * in creatStatusList.
     */
    private ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans;
    private List<RecordGridViewAdapter> mGridAdapterList;
    private ArrayList<ArrayList<Datas>> mDataList;
    private String mClassId;
    private String mSessionId;
    private String mTeacherId;
    private String mDailyManageId;
    /**
     * Comma-separated ids of ticked children, such as "4,7". The empty string means none are
     * ticked, and requestSaveDailyeManagementChange refuses to send in that case.
     */
    private String mChildrenIds = "";
    private String mValue;
    /**
     * Length of the comment the record had when it was opened in EDIT mode; showExitDialog
     * compares the current length against it.
     */
    private int mTxLength;

    private LoginBean.LoginResultData loginResultData;
    /**
     * Index of the page dot currently drawn green, so setCircle can turn it gray again.
     */
    private int mLastGreen;
    private EditText ed_value;
    private EveryBabydayEmoticoAdapter emoticoadapter;
    private RecordGridViewAdapter adapter;
    private Intent intent;
    private String jumpTag;
    /**
     * Children shown in the grid; AddRightListener replaces it with the sorted server list.
     */
    private ArrayList<Datas> mData;
    /**
     * True when the next press of the select-all button should tick every child, false when it
     * should clear them.
     */
    private boolean mIsAllSelect = true;
    private String START_TIME;
    private String END_TIME;
    private int Max;
    private ScrollGridView everydaymanage_record_gridview;
    // 判断是否修改
    public static boolean mIsChange = false;
    private SettingManagerUtils settingManagerUtils;
    private Button mUsefulExpressions_1, mUsefulExpressions_2, mUsefulExpressions_3, mUsefulExpressions_4, mUsefulExpressions_5;
    /**
     * Number of 18-child pages, computed in initGradview.
     */
    private int PageCount;
    private ImageView[] img_circle;
    /**
     * Current page; GridViewItemListener uses it to turn a position within the page into an index
     * into mData.
     */
    private int index = 0;
    TextView tv_btn_allselect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everydaymanage_baby_record_change);
        // Views must be looked up before InitData runs, because InitData sets their visibility and
        // text.
        inItUI();
        InitData();

    }

    private void inItUI() {
        // 标题
        InitTitle();

        everydaymanage_record_status_lineone = findViewById(R.id.everydaymanage_record_status_lineone);

        everydaymanage_record_status_linetwo = findViewById(R.id.everydaymanage_record_status_linetwo);
        everydaymanage_record_comment = (LinearLayout) findViewById(R.id.everydaymanage_record_comment);

        everydaymanage_record_status_list = (ListView) findViewById(R.id.everydaymanage_record_status_list);
        mAddLayout = (LinearLayout) findViewById(R.id.add_layout);
        mEditLayout = (TextView) findViewById(R.id.edit_layout);
        ed_value = (EditText) findViewById(R.id.ed_value);

        btnimg_previous = (ImageView) findViewById(R.id.btnimg_previous);
        btnimg_next = (ImageView) findViewById(R.id.btnimg_next);
        //小圆点区域
        linear_contain_circle = (LinearLayout) findViewById(R.id.linear_contain_circle);


        //全选按钮
        tv_btn_allselect = (TextView) findViewById(R.id.tv_btn_allselect);
        btnimg_previous.setOnClickListener(this);
        btnimg_next.setOnClickListener(this);
        tv_btn_allselect.setOnClickListener(this);

        // 底下文字
        mUsefulExpressions_1 = (Button) findViewById(R.id.useful_expressions_1);
        mUsefulExpressions_1.setOnClickListener(this);
        mUsefulExpressions_2 = (Button) findViewById(R.id.useful_expressions_2);
        mUsefulExpressions_2.setOnClickListener(this);
        mUsefulExpressions_3 = (Button) findViewById(R.id.useful_expressions_3);
        mUsefulExpressions_3.setOnClickListener(this);
        mUsefulExpressions_4 = (Button) findViewById(R.id.useful_expressions_4);
        mUsefulExpressions_4.setOnClickListener(this);
        mUsefulExpressions_5 = (Button) findViewById(R.id.useful_expressions_5);
        mUsefulExpressions_5.setOnClickListener(this);

        everydaymanage_record_gridview = (ScrollGridView) findViewById(R.id.everydaymanage_record_gridview);
    }

    private void InitData() {
        //注册事件
        EventBus.getDefault().register(this);


        mData = new ArrayList<>();
        // Class, teacher and session ids come from the logged-in account and are sent with each
        // request below.
        loginResultData = KindergartenApplication.getLoginBean(this).getData();
        mClassId = loginResultData.getTEACHER_CLASS().getCLASS_ID();
        mTeacherId = loginResultData.getTEACHER_ID();
        mSessionId = loginResultData.getSESSION_ID();

        // The rest of the activity branches on this value being "add" or "EDIT", in
        // creatStatusList, onClick and showExitDialog.
        jumpTag = (String) getIntent().getSerializableExtra("jumpTag");

        // Period bounds, passed unchanged to the add and save requests.
        START_TIME = getIntent().getStringExtra("START_TIME");
        END_TIME = getIntent().getStringExtra("END_TIME");


        // 跳转进行添加标签
        if (jumpTag.equals("add")) {
            mEditLayout.setVisibility(View.GONE);
            mAddLayout.setVisibility(View.VISIBLE);
            // The tag list stays hidden until a child is ticked; GridViewItemChangeListener and
            // select-all show it again.
            letGone();
            // Dismissed by AddRightListener, by ErrListener, or by the no-network branch of
            // requestAddDailyeManagement.
            showProgressDialog("正在加载...");
            requestAddDailyeManagement(mSessionId, mTeacherId, loginResultData
                    .getTEACHER_CLASS().getCLASS_ID());
            // The item list is filled right after the request starts, without waiting for the
            // children to arrive.
            creatStatusList();
        } else if (jumpTag.equals("EDIT")) {
            // 跳转进行编辑
            mEditLayout.setVisibility(View.VISIBLE);
            mAddLayout.setVisibility(View.GONE);
            creatStatusList();
            String childName = (String) getIntent().getSerializableExtra("childName");

            // 只有一个学生应该隐藏
            everydaymanage_record_gridview.setVisibility(View.GONE);
            mDailyManageId = (String) getIntent().getSerializableExtra(
                    "dailymanageId");
            mValue = (String) getIntent().getSerializableExtra("coment");

            setTitleText(childName);
            // Remembers the original comment length so showExitDialog can tell whether the text
            // was edited.
            mTxLength = mValue.length();
            ed_value.setText(mValue);
        }

    }


    private void creatStatusList() {
        if (jumpTag.equals("add")) {
            settingManagerUtils = new SettingManagerUtils(this);
            // Reads the teacher's saved item list, stored as a serialized string under teacherId +
            // Constants.ITEM, and rebuilds the SaveItemBean from it.
            SaveItemBean bean = (SaveItemBean) ObjectSerializer
                    .deserialize(
                            settingManagerUtils.getParam(mTeacherId + Constants.ITEM,
                                    ""));
            itemsBeans = bean.getItemsBeans();
            // A new record starts with every item set to GOOD before the items are handed to the
            // list adapter.
            for (GetDailyeManagementChangeBean.ItemsBean itemsBean : itemsBeans) {
                itemsBean.setITEMVALUE("GOOD");
            }
        } else if (jumpTag.equals("EDIT")) {
            // In EDIT mode the items, with their current values, come from the launching intent.
            SaveItemBean bean = (SaveItemBean) getIntent().getSerializableExtra("ItemsBeans");
            itemsBeans = bean.getItemsBeans();
        }
        //列表里面的数据
        emoticoadapter = new EveryBabydayEmoticoAdapter(this, itemsBeans);
        everydaymanage_record_status_list.setAdapter(emoticoadapter);

    }

    private void InitTitle() {
        InitTile(this, "#dc5664");
        setTitleText("宝宝表现");
        setLeftVisiable(true);
        setRightVisiable(true, "发布", 0);


        // Both title buttons go to onClick, which tells them apart by the kindergarten_leftbtn and
        // kindergarten_rightbtn ids.
        setLeftnOnClickListener(this);
        setrightOnClickListener(this);
    }

    /**
     * 初始化图片
     */
    public void initGradViewChange() {
        // One adapter over all of mData, without paging, so a position in this grid indexes mData
        // directly.
        adapter = new RecordGridViewAdapter(this, mData);
        everydaymanage_record_gridview.setAdapter(adapter);
        everydaymanage_record_gridview.setOnItemClickListener(new GridViewItemChangeListener());


    }

    /**
     * 初始化图片
     */
    public void initGradview() {
        // 利用GridView展示图片
        PageCount = (int) Math.ceil(mData.size() / 18f);
        mGirdViewLists = new ArrayList<>();
        mGridAdapterList = new ArrayList<>();
        mDataList = new ArrayList<>();
        for (int i = 0; i < PageCount; i++) {
            // 加载GridView的子项
            int big;
            if (i == PageCount - 1) {
                // The last page takes the remainder. With 40 children it holds 40 - 2 * 18 = 4.
                big = mData.size() - (PageCount - 1) * 18;
            } else {
                big = 18;
            }
            ArrayList<Datas> tempData = new ArrayList<>();
            for (int j = 0; j < big; j++) {
                // Each page gets fresh Datas copies of the shown fields, so a tag change on a page
                // copy must also be made on mData, as GridViewItemListener does.
                Datas temp = new Datas();
                tempData.add(temp);
                tempData.get(j).setImages((mData.get(i * 18 + j).getImages()));
                tempData.get(j).setNames((mData.get(i * 18 + j).getNames()));
                tempData.get(j).setTags(mData.get(i * 18 + j).getTags());
                tempData.get(j).setMark(mData.get(i * 18 + j).getMark());
                tempData.get(j).setTakeCard(mData.get(i * 18 + j).getTakeCard());
                tempData.get(j).setChildrenId(mData.get(i * 18 + j).getChildrenId());
                tempData.get(j).setCsnumber(mData.get(i * 18 + j).getCsnumber());
            }

            MyGridView gv = new MyGridView(this);
            RecordGridViewAdapter ad = new RecordGridViewAdapter(this, tempData, i);
            gv.setAdapter(ad);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setSelector(R.color.white);
            // Number of display the columns
            gv.setNumColumns(6);
            // Interval between grid view
            if (getScreenWidth() > 1500) {
                gv.setVerticalSpacing(14);
            } else {
                gv.setVerticalSpacing(7);
            }
            gv.setHorizontalSpacing(7);

            gv.setOnItemClickListener(new GridViewItemListener());

            mGridAdapterList.add(ad);
            mGirdViewLists.add(gv);
            mDataList.add(tempData);
        }

    }

    /**
     * Width in pixels of the default display, used to pick the grid spacing.
     */
    private int getScreenWidth() {
        WindowManager wm = this.getWindowManager();
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 标签列表和添加按钮不可见
     */
    private void letGone() {
        everydaymanage_record_status_lineone.setVisibility(View.GONE);
        everydaymanage_record_status_linetwo.setVisibility(View.GONE);
        everydaymanage_record_comment.setVisibility(View.GONE);
        everydaymanage_record_status_list.setVisibility(View.GONE);

    }

    /**
     * 标签列表和添加按钮可见
     */
    private void letVisible() {
        everydaymanage_record_status_lineone.setVisibility(View.VISIBLE);
        everydaymanage_record_status_linetwo.setVisibility(View.VISIBLE);
        everydaymanage_record_comment.setVisibility(View.VISIBLE);
        everydaymanage_record_status_list.setVisibility(View.VISIBLE);
    }


    /**
     * Click handler for the paged grids. A child can be toggled only when it is not marked,
     * takeCard is true and editTag is null. Ticking sets the tag on both mData and the page copy,
     * shows the tick and appends the child's id; unticking reverses each step. Any other child is
     * left unchanged.
     */
    class GridViewItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {


            //一旦点击了图片，就要发布
            mIsChange = true;


            // Converts a page-relative position to an mData index. On the second page (index 1),
            // position 3 gives 1 * 18 + 3 = 21.
            int tempIndex = index * 18 + arg2;

            RelativeLayout relate_tick = (RelativeLayout) arg1.findViewById(R.id.relate_everydaymanage_record_tick);

            if (!mData.get(tempIndex).getTags() && !mData.get(tempIndex).getMark() && mData.get(tempIndex).getTakeCard()) {
                mIsChange = true;
                if (mData.get(tempIndex).getEditTag() != null) {
                    if (mData.get(tempIndex).getEditTag() != true) {

                    }
                    mIsChange = true;
                } else {
                    mData.get(tempIndex).setTags(true);
                    mDataList.get(index).get(arg2).setTags(true);

                    relate_tick.setVisibility(View.VISIBLE);

                    mChildrenIds = appendChildrenId(mChildrenIds, mDataList.get(index).get(arg2).getChildrenId());

                    // If every child on the current page is now ticked, the next select-all press
                    // clears the ticks instead of setting them.
                    int tmpCount = 0;
                    int tmpSize = mDataList.get(index).size();
                    for (int i = 0; i < mDataList.get(index).size(); i++) {
                        if (mDataList.get(index).get(i).getTags()) {
                            tmpCount++;
                        }
                    }
                    if (tmpCount == tmpSize) {
                        mIsAllSelect = false;
                    }

                    mIsChange = true;

                }


            } else if (mData.get(tempIndex).getTags() && !mData.get(tempIndex).getMark() && mData.get(tempIndex).getTakeCard()) {
                if (mData.get(tempIndex).getEditTag() == null) {
                    mData.get(tempIndex).setTags(false);
                    mDataList.get(index).get(arg2).setTags(false);
                    relate_tick.setVisibility(View.GONE);
                    mChildrenIds = delChildrenId(mChildrenIds, mDataList.get(index).get(arg2).getChildrenId());
                    // After any untick, the select-all button selects again.
                    mIsAllSelect = true;
                    mIsChange = true;
                }
            }
        }
    }

    /**
     * Click handler for the single unpaged grid. Any click shows the tag list. Children whose
     * editTag is null toggle between ticked and unticked, with no mark or takeCard checks, and
     * their ids are added to or removed from mChildrenIds.
     */
    class GridViewItemChangeListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            letVisible();

            RelativeLayout relate_tick = (RelativeLayout) arg1.findViewById(R.id.relate_everydaymanage_record_tick);
            if (!mData.get(arg2).getTags()) {
                if (mData.get(arg2).getEditTag() != null) {
                    if (mData.get(arg2).getEditTag() != true) {

                    }
                } else {
                    mData.get(arg2).setTags(true);

                    relate_tick.setVisibility(View.VISIBLE);

                    mChildrenIds = appendChildrenId(mChildrenIds, mData.get(arg2).getChildrenId());


                }
            } else if (mData.get(arg2).getTags()) {
                if (mData.get(arg2).getEditTag() == null) {
                    mData.get(arg2).setTags(false);
                    // When the last ticked child is cleared, the tag list is hidden again.
                    boolean isAllNoTick = true;
                    for (int j = 0; j < mData.size(); j++) {
                        if (mData.get(j).getTags()) {
                            isAllNoTick = false;
                        }
                    }
                    if (isAllNoTick) {
                        letGone();
                    }

                    relate_tick.setVisibility(View.GONE);

                    mChildrenIds = delChildrenId(mChildrenIds, mData.get(arg2).getChildrenId());
                    mIsAllSelect = true;
                }
            }
        }
    }

    /**
     * Sends the edited items as JSON together with the record id and comment. Unlike the add and
     * save paths it does no network check first, and failures reach ErrListener.
     */
    public void RequestUpdateDailyeManagement(String session_id, String teacher_id, String dailymanageId, String comment) {
        String saveDailyeManagementJson = RequestJson.saveDailyeManagementJson(itemsBeans);

        Map<String, String> map = RequestMap.RequestUpdateDailyeManagementChangeParams(session_id, teacher_id, dailymanageId, comment, saveDailyeManagementJson);
        // The progress dialog cannot be cancelled, so it stays up until a listener dismisses it.
        showCannotCacenlProgressDialog("正在提交...");
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
                "round3/updateDailyeManagement.do", map, null,
                BaseResponseBean.class, new UpdateRightListener(),
                new ErrListener());
    }

    /**
     * Failure handler shared by all three requests: it closes the progress dialog and passes the
     * error to RequestError.
     */
    private class ErrListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            dismissDialog();
            RequestError.Error(arg0);
        }
    }

    /**
     * OK shows the server description and closes the activity with its result set. NOLOGIN shows
     * the login prompt. Any other result shows the server description and keeps the screen open.
     */
    class UpdateRightListener implements Response.Listener<BaseResponseBean> {
        @Override
        public void onResponse(BaseResponseBean arg0) {
            System.out.println(arg0);
            // 读取返回数据
            String result = arg0.getRESULT();

            dismissDialog();
            if (result.equals("OK")) {
                showToast(arg0.getRESULTDESC());
                close();
            } else if (result.equals("NOLOGIN")) {
                // 提示弹窗
                NoLoginToast.haveNoLogin(EveryBabydayRecordActivity.this);
            } else {
                showToast(arg0.getRESULTDESC());
            }
        }
    }

    /**
     * Marks the application as saved and returns ResultCode.ADD_EVERYDAY to the caller before
     * finishing. Used after a successful update and by reload.
     */
    public void close() {
        KindergartenApplication.isSave = true;
        setResult(ResultCode.ADD_EVERYDAY);
        finish();
    }

    /**
     * Asks the server for this class's children to record for START_TIME to END_TIME; the response
     * goes to AddRightListener.
     */
    public void requestAddDailyeManagement(final String session_id,final String teacher_id, String mClassId) {
        if (Utils.checkNetWork(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("SESSION_ID", session_id);
            params.put("START_TIME", START_TIME);
            params.put("END_TIME", END_TIME);
            params.put("TEACHER_ID", teacher_id);
            params.put("CLASSTEAM_ID", mClassId);
            HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
                    "round3/addDailyManagement.do", params, null,
                    AddDailyeManagementBean.class, new AddRightListener(),
                    new ErrListener()
            );

        } else {
            // Closes the loading dialog opened in InitData, since no listener will run to close
            // it.
            dismissDialog();
            showToast("没有网络连接哦，请检查网络是否打开！");
        }
    }

    class AddRightListener implements Response.Listener<AddDailyeManagementBean> {
        @Override
        public void onResponse(AddDailyeManagementBean arg0) {
            dismissDialog();
            // 读取返回数据
            String result = arg0.getRESULT();
            // Only an OK result fills the grid.
            if (result.equals("OK")) {
                if (arg0 != null) {
                    ArrayList<AddDailyeManagementBean.AddDailyManagementResultData> disMarkData = arg0.getRESULTDATA();
                    // An empty list means every child has already been recorded for the period, so
                    // the screen is closed.
                    if (disMarkData.size() == 0) {
                        showToast("今天已全部记录");
                        finish();
                    }
                    // The sorted list replaces mData, and the unpaged grid adapter is built over
                    // it.
                    mData = SortUtils.sortList(disMarkData);

                    initGradViewChange();
                }
            } else if (result.equals("NOLOGIN")) {
                // 提示弹窗
                NoLoginToast.haveNoLogin(EveryBabydayRecordActivity.this);
            } else {
                // 提示弹窗
                showToast(arg0.getRESULTDESC());
            }
        }
    }

    /**
     * Posts the ticked children, the comment and the item values for the period. Nothing is sent
     * while mChildrenIds is empty.
     */
    private void requestSaveDailyeManagementChange(String classId, String childrenIds, String sessionId, String comment, String teacherId) {
        if (childrenIds.equals("")) {
            showToast("请选择相应的学生！");
        } else {
            String saveDailyeManagementJson = RequestJson.saveDailyeManagementJson(itemsBeans);

            Map<String, String> map = RequestMap.RequestSaveDailyeManagementChangeParams(sessionId, teacherId, classId, childrenIds, comment, saveDailyeManagementJson, START_TIME, END_TIME);
            // The dialog is shown before the network check, so the no-network branch must dismiss
            // it.
            showCannotCacenlProgressDialog("正在提交...");
            if (Utils.checkNetWork(this)) {
                HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
                        "round3/saveDailyeManagement.do", map, null,
                        SaveDailyeManagementBean.class, new SaveRightListener(),
                        new ErrListener());
            } else {
                dismissDialog();
                showToast("没有网络连接哦，请检查网络是否打开！");
            }
        }
    }

    class SaveRightListener implements Response.Listener<SaveDailyeManagementBean> {

        @Override
        public void onResponse(SaveDailyeManagementBean arg0) {
            System.out.println(arg0);
            // 读取返回数据
            String result = arg0.getRESULT();

            // The server's description is shown for every result, before the branch on the result
            // code.
            showToast(arg0.getRESULTDESC());
            if (result.equals("OK")) {
                if (ed_value.getText().toString() != "") {
                    ed_value.setText("");
                }
                dismissDialog();
                // On success the activity restarts itself to reload the children still to be
                // recorded.
                reload();
            } else if (result.equals("NOLOGIN")) {
                // 提示弹窗
                dismissDialog();
                NoLoginToast.haveNoLogin(EveryBabydayRecordActivity.this);
            } else {
                dismissDialog();
            }
        }

        public void reload() {
            // Reuses the launching intent, so jumpTag, START_TIME and END_TIME stay the same in
            // the new instance.
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // close() sets the result and finishes this instance. The overridePendingTransition(0,
            // 0) calls on both sides of it, plus FLAG_ACTIVITY_NO_ANIMATION, suppress the
            // transition so the restart looks like an in-place refresh.
            close();
            overridePendingTransition(0, 0);
            //启动刚才的intent达到刷新的目的
            startActivity(intent);
            hideSoftInput();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kindergarten_leftbtn:
                // showExitDialog reads mIsChange before it is reset here, so the reset only
                // affects later checks.
                showExitDialog();
                mIsChange = false;
                break;

            case R.id.kindergarten_rightbtn:
                // Add mode saves a new record for the ticked children. EDIT mode updates the
                // existing record, with the comment first passed through
                // StringUtil.replaceMultiplyToSingle.
                if (jumpTag.equals("add")) {
                    requestSaveDailyeManagementChange(mClassId, mChildrenIds, mSessionId, ed_value.getText().toString(), mTeacherId);
                } else if (jumpTag.equals("EDIT")) {
                    RequestUpdateDailyeManagement(mSessionId, mTeacherId, mDailyManageId, StringUtil.replaceMultiplyToSingle(ed_value.getText().toString()));
                }
                break;


            // Select-all is refused in EDIT mode.
            case R.id.tv_btn_allselect:
                if (jumpTag.equals("EDIT")) {
                    showToast("更新个人信息无法进行全选！");
                    break;
                }
                // Ticks or clears every child depending on mIsAllSelect, ignoring mark and
                // takeCard. mIsAllSelect flips only at the last index, so it keeps one value
                // through the loop. Example with ids 4, 7, 9 and mIsAllSelect true: mChildrenIds
                // is reset at i = 0, ends as "4,7,9", and mIsAllSelect becomes false. The next
                // press clears the ticks, empties mChildrenIds and sets mIsAllSelect back to true.
                Max = mData.size();
                for (int i = 0; i < Max; i++) {
                    if (mIsAllSelect) {
                        mIsChange = true;
                        mData.get(i).setTags(true);
                        if (i == 0) {
                            mChildrenIds = "";
                        }
                    } else {
                        mData.get(i).setTags(false);
                        mIsChange = false;
                    }
                    if (mData.get(i) != null) {
                        if (jumpTag.equals("add")) {
                            if (mIsAllSelect) {
                                mIsChange = true;
                                mData.get(i).setTags(true);

                                mChildrenIds = appendChildrenId(mChildrenIds, mData.get(i).getChildrenId());

                                if (i == Max - 1) {
                                    mIsAllSelect = false;
                                }
                                letVisible();
                            } else {
                                letGone();
                                mIsChange = false;
                                mData.get(i).setTags(false);
                                if (i == Max - 1) {
                                    if (!mIsAllSelect)
                                        mChildrenIds = "";
                                    mIsAllSelect = true;
                                }
                            }
                        }
                    }

                }
                // Redraws the unpaged grid so the ticks match the new tags; adapter stays null
                // until the add response arrives.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            // Each of the five phrase buttons opens UsefulExpressionsActivity, with TYPE set from
            // 0 to 4 in button order.
            case R.id.useful_expressions_1:
                intent = new Intent(this, UsefulExpressionsActivity.class);
                intent.putExtra("TYPE", 0);
                startActivity(intent);
                break;
            case R.id.useful_expressions_2:
                intent = new Intent(this, UsefulExpressionsActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                break;
            case R.id.useful_expressions_3:
                intent = new Intent(this, UsefulExpressionsActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
                break;
            case R.id.useful_expressions_4:
                intent = new Intent(this, UsefulExpressionsActivity.class);
                intent.putExtra("TYPE", 3);
                startActivity(intent);
                break;
            case R.id.useful_expressions_5:
                intent = new Intent(this, UsefulExpressionsActivity.class);
                intent.putExtra("TYPE", 4);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 设置选中的effect，按序号来
    public void setCircle(int selectItems) {
        // Turns the previous page dot gray and the dot at selectItems green, then stores
        // selectItems in mLastGreen for the next call.
        if (img_circle[mLastGreen] != null && PageCount > 0) {
            img_circle[mLastGreen].setImageResource(R.drawable.graycircle);
            mLastGreen = selectItems;
            img_circle[selectItems].setImageResource(R.drawable.greencircle);
        }
    }

    /**
     * Joins with a comma and never adds a leading one: "" and "5" give "5", then "5" and "9" give
     * "5,9". Duplicates are not filtered.
     */
    public String appendChildrenId(String master, String other) {
        if (master.length() == 0) {
            master += other;
        } else {
            master += "," + other;
        }
        return master;
    }

    /**
     * Removes every entry equal to other and keeps the rest in order. For example, "5,9" minus "9"
     * gives "5".
     */
    public String delChildrenId(String master, String other) {
        String result = "";
        // Splitting "" yields one empty string, which the length check skips, so an empty master
        // returns "".
        for (String id : master.split(",")) {
            if (id.length() > 0 && !id.equals(other)) {
                result = appendChildrenId(result, id);
            }
        }
        return result;
    }


    /**
     * Decides whether leaving needs a confirmation. mIsChange is set when add mode has any comment
     * text, when the EDIT-mode comment length differs from mTxLength, or when any child is ticked.
     * It is never cleared here, so a true left by earlier clicks also counts.
     */
    private void showExitDialog() {

        if (jumpTag.equals("add")) {
            if (ed_value.getText().toString().length() > 0) {
                mIsChange = true;
            }
        }

        if (jumpTag.equals("EDIT")) {
            if (ed_value.getText().toString().length() != mTxLength) {
                mIsChange = true;
            }
        }

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getTags()) {
                mIsChange = true;
            }
        }
        if (mIsChange) {
            exitDialog("未发布内容将丢失，确认返回？");
        } else {
            finish();
        }
    }

    // 结束对话框
    public void exitDialog(final String tipsContent) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.isbindlingteacher);

        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 80% as wide as the display; for example, 1080 px gives 864.
        lp.width = (int) (width * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

        TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
        Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
        Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
        tips.setText(tipsContent);

        // The layout's ok button is labelled cancel and only dismisses the dialog. Its cancel
        // button is labelled as the confirm-and-return action and finishes the activity.
        bindling_btn.setText("取消");
        cancel_btn.setText("确认返回");

        bindling_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }

        });
        dialog.show();
    }

    // 按下返回的操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, so holding the key does not open
        // several dialogs. The method returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops LANGUAGE events from reaching this instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 事件的结果
    @Subscriber(tag = "LANGUAGE")
    private void updateEventTag(String type) {
        // Replaces the comment box text with any String posted to the default EventBus under the
        // tag LANGUAGE.
        ed_value.setText(type);

    }

}
