/*
 * Shows a teacher's class lesson schedule grouped into weeks, and lets the teacher open, add or
 * delete weeks. On creation it reads the logged-in teacher's session, teacher and class ids and
 * fixes a window from one year ago to one year ahead. It then loads the schedule in two ways: a
 * cached response for the same request is replayed through a main-thread handler while a POST to
 * getLessonSchedule.do runs, and both results go through one response method. That method splits
 * the flat day list into groups of seven, stores them in weekCourse and feeds the list adapter.
 * Taps, long presses and the title's plus button read and change that same list, and an
 * UPDATA_ACTION broadcast reloads it until onDestroy unregisters the receiver.
 */
package com.obvetor.kindergarten.module.weekcourseschedule;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetLessonScheduleChangeBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.WeekCourseBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:  周课程
 */

public class WeekCourseActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Broadcast action that makes UpDataReceiver reload the schedule. The receiver is registered
     * in onCreate and unregistered in onDestroy.
     */
    private static final String UPDATA_ACTION="com.obvetor.kindergarten.module.weekcourseschedule.weekcourse.UPDATA_ACTION";
    private RelativeLayout nodata_layout;
    private Button weekCourse_addCourse;
    private LinearLayout weekcourse_list_btn_layout;
    private RelativeLayout listView_layout;
    private WeekCourseListAdapter adapter;
    private ListView weekCourse_datalist;
    /**
     * Holds one entry per week, built by sortingWeekCourseOperation. Positions match the ListView
     * rows, so the row indexes used by tap, long-press and delete all refer to this list.
     */
    private ArrayList<WeekCourseBean> weekCourse;
    LoginBean userInfo;
    SettingManagerUtils settingManagerUtils;
    LoginBean.LoginResultData userInfoData;
    Context context;
    LoginBean.LoginResultData.ClassData data;
    /**
     * Formats today's date as the default date for the add dialogs when no weeks exist yet.
     */
    SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat format1 =new SimpleDateFormat("yyyy.M.d");

    String teacher_id;
    String session_id;
    String class_id;
    /**
     * Shared scratch list. setWeekNames clears and refills it before each launch of
     * AddCourseActivity, where it is attached as the week_names extra.
     */
    ArrayList<String> weekNames =new ArrayList<>();
    /**
     * Day list of the week currently being filled during grouping. Each new week gets a fresh
     * list, so earlier weeks keep their own.
     */
    private ArrayList<GetLessonScheduleChangeBean.EveryDayCourse> everydaycourses;
    /**
     * Load window fixed once in InitData. Refreshes from UpDataReceiver reuse it, so the window
     * does not move while the screen stays open.
     */
    private String start_date;
    private String end_date;
    private UpDataReceiver updataReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekcourse_main_layout);
        // Views and the adapter must exist before InitData starts a load, because its result ends
        // in showMainLayout.
        InitUi();
        InitData();
        // Registered after the first load starts. This call must stay paired with the
        // unregisterReceiver call in onDestroy.
        myRegisterReceiver();

    }

    private void InitTitle() {
        InitTile(this, "#dc5664");
        setTitleText("每周课程");
        setLeftVisiable(true);
        // The right title button is the plus icon, which opens the add-course choice dialog
        // through AddCourseListener.
        setRightVisiable(true, null, R.drawable.selector_homevork_rbtn_plus);
        // The activity's own onClick handles the left button and closes the screen.
        setLeftnOnClickListener(this);
        setrightOnClickListener(new AddCourseListener());
    }

    private void InitUi() {
        InitTitle();
        weekCourse_datalist = (ListView) findViewById(R.id.weekcourse_datalist);
        listView_layout = (RelativeLayout) findViewById(R.id.weekcourse_list_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.weekcourse_nodata_layout);
        weekcourse_list_btn_layout = (LinearLayout) findViewById(R.id.weekcourse_list_btn_layout);
        adapter = new WeekCourseListAdapter(this);
        weekCourse_datalist.setAdapter(adapter);
        // A tap opens the week for viewing. A long press asks whether to delete that week.
        weekCourse_datalist.setOnItemClickListener(new resetCourseListener());
        weekCourse_datalist.setOnItemLongClickListener(new DeleteCourseListener());
    }

    private void InitData() {
        context =this;
        weekCourse =new ArrayList<>();
        userInfo = KindergartenApplication.getLoginBean(this);
        settingManagerUtils =new SettingManagerUtils(context);
        userInfoData =userInfo.getData();
        teacher_id = userInfoData.getTEACHER_ID();
        session_id = userInfoData.getSESSION_ID();
        // Requires a logged-in bean with a teacher class. These three ids are sent with every
        // request on this screen.
        class_id=userInfoData.getTEACHER_CLASS().getCLASS_ID();



        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar startc = Calendar.getInstance();
        Calendar endc = Calendar.getInstance();
        // The server is asked for every schedule within one year either side of today, with both
        // ends formatted as yyyy-MM-dd.
        startc.add(Calendar.YEAR, -1);
        endc.add(Calendar.YEAR, 1);
        start_date = format.format(startc.getTime());
        end_date= format.format(endc.getTime());

        RequestCurriculumCourse(start_date,end_date,"正在加载...");
    }
    private void myRegisterReceiver() {

        updataReceiver=new UpDataReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(UPDATA_ACTION);
        registerReceiver(updataReceiver, filter);
        Log.i("time","do... receiver is start ");
    }

    /**
     * Loads the schedule for the given window twice over: first from the local cache, then from
     * the network. Both results reach responseCurriculumSchedule.
     */
    private void RequestCurriculumCourse(String start_date , String end_date, String tipsText) {
        ((AbsBaseActivity) context).showProgressAnimDialog("正在加载中...");
        Map<String,String> params =new HashMap<>();
        params.put("SESSION_ID",session_id);
        params.put("CLASS_ID",class_id);
        params.put("TEACHER_ID",teacher_id);
        params.put("STARTTIME",start_date);
        params.put("ENDTIME",end_date);

        ConfigCacheDao cacheDao =new ConfigCacheDao();
        // Looks up a stored response keyed by teacher, request parameters and endpoint name. The
        // list may be empty, and DBHandler then shows nothing.
        List<ConfigCacheBean> beans =cacheDao.findJsonBean(context,teacher_id,params,"getLessonSchedule.do");
        Message message =new Message();
        Bundle data =new Bundle();
        message.setData(data);
        data.putSerializable("data", (Serializable) beans);
        // The handler is created on the calling thread, which is the main thread from onCreate or
        // onReceive. The cached result is therefore parsed only after this method returns, once
        // the network request below has been queued. Because responseCurriculumSchedule dismisses
        // the dialog, a cache hit closes the loading dialog before the network answer arrives.
        new DBHandler().sendMessage(message);

            // The network answer takes the same path as the cached one, so it regroups and
            // replaces whatever the cache showed.
            HttpAPI.createAndStartPostRequest(context, "getLessonSchedule.do", params, null, GetLessonScheduleChangeBean.class, new Response.Listener<GetLessonScheduleChangeBean>() {
                @Override
                public void onResponse(GetLessonScheduleChangeBean response) {
                    responseCurriculumSchedule(response);
                }
            }, new ErrListener(), true);

    }

    private class ErrListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Used for both the load and the delete requests. dismissCustomProgressDialog closes
            // the custom and the plain progress dialog.
            RequestError.Error(error);
            dismissCustomProgressDialog();
        }
    }


    /**
     * Shared by cached and network results. OK with rows regroups them and shows the list. OK with
     * null or empty RESULTDATA shows the empty layout. ERR shows a toast. NOLOGIN or any other
     * value only closes the dialog.
     */
    private void responseCurriculumSchedule(GetLessonScheduleChangeBean result) {
        dismissCustomProgressDialog();
        if (result.getRESULT().equals("OK")) {
            if(result.getRESULTDATA()!=null&&result.getRESULTDATA().size()!=0) {
                showMainLayout(result.getRESULTDATA());
            } else {
                //没数据情况
                showMainLayout(null);
            }
        } else if (result.getRESULT().equals("ERR")) {
            //获取失败
            Toast.makeText(context,"获取数据失败",Toast.LENGTH_SHORT).show();
        } else if (result.getRESULT().equals("NOLOGIN")) {
        }
    }

    /**
     * Deletes every day of one week in a single request, with schedule_id holding comma-joined
     * ids. index is the weekCourse position captured when the long press happened. The success
     * path removes that position, so it relies on weekCourse not being regrouped by a refresh
     * while the request is pending.
     */
    private void RequestDeleteCurriculumCourse(final int index, String schedule_id, String tipsText ) {
        ((AbsBaseActivity) context).showProgressDialog(tipsText);
        Map<String,String> params =new HashMap<>();
        params.put("SESSION_ID",session_id);
        params.put("SCHEDULE_ID",schedule_id);
        params.put("TEACHER_ID",teacher_id);
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "delLessonSchedule.do", params, null, BaseResponseBean.class, new Response.Listener<BaseResponseBean>() {
            @Override
            public void onResponse(BaseResponseBean result) {
                dismissDialog();
                if(result.getRESULT().equals("OK")){
                    // On success the week is removed locally instead of reloading. If that was the
                    // last week, the empty layout is shown instead of an empty list.
                    weekCourse.remove(index);
                    if(weekCourse.size()>0) {
                        adapter.setWeekCourse(weekCourse);
                        adapter.notifyDataSetChanged();
                    }else {
                        showMainLayout(null);
                    }

                } else if(result.getRESULT().equals("ERR")){
                    //删除失败
                    Toast.makeText(context,"删除失败，请检查网络！",Toast.LENGTH_SHORT).show();
                } else if(result.getRESULT().equals("NOLOGIN")){
                }

            }
        }, new ErrListener());

    }

    /**
     * A null argument switches to the empty state. Any list is regrouped into weeks and shown. In
     * the empty case only visibility changes.
     */
    private void showMainLayout(ArrayList<GetLessonScheduleChangeBean.EveryDayCourse> data) {
        if(data==null){
            nodata_layout.setVisibility(View.VISIBLE);
            listView_layout.setVisibility(View.GONE);
            weekcourse_list_btn_layout.setVisibility(View.GONE);
            // The empty layout's own add button is hidden, so adding goes through the title's plus
            // button.
            weekCourse_addCourse = (Button) findViewById(R.id.weekcourse_addcourse_nodata);
            weekCourse_addCourse.setVisibility(View.GONE);
        }
        else {
            nodata_layout.setVisibility(View.GONE);
            weekCourse_addCourse = (Button) findViewById(R.id.weekcourse_addcourse_list);
            sortingWeekCourseOperation(data);
            adapter.setWeekCourse(weekCourse);
            adapter.notifyDataSetChanged();
            listView_layout.setVisibility(View.VISIBLE);
            // The button row under the list stays hidden in both states.
            weekcourse_list_btn_layout.setVisibility(View.GONE);
        }
    }



    /**
     * Groups consecutive day entries into weeks of seven, each named after the REMARK of its first
     * day. index counts the days in the current week: 0 starts a new WeekCourseBean, and reaching
     * 7 resets it. For example, 16 entries give weeks of 7, 7 and 2 days, named after entries 0, 7
     * and 14. Grouping is purely by position, so weeks only line up when rows arrive in order with
     * seven rows per week.
     */
    private void sortingWeekCourseOperation(ArrayList<GetLessonScheduleChangeBean.EveryDayCourse> data) {
        WeekCourseBean course= null;
        if(weekCourse.size()>0){
            // Removing the list from itself empties it, so each load rebuilds the weeks from
            // scratch instead of appending to them.
            weekCourse.removeAll(weekCourse);
        }

        int index =0;
        for(int i =0;i<data.size();i++){
            if(index ==0) {
                course =new WeekCourseBean();
                course.setWeekName(data.get(i).getREMARK());
                everydaycourses =new ArrayList<>();
                everydaycourses.add(data.get(i));
                course.setWeekCourseList(everydaycourses);
                weekCourse.add(course);
                index++;
            } else {
                // course cannot be null here, because the first iteration always takes the
                // index==0 branch.
                course.getWeekCourseList().add(data.get(i));
                index++;
                if(index==7){
                    index =0;
                }
            }
        }
    }

    /**
     * This listener is attached only to the left title button, so any click here closes the
     * activity.
     */
    @Override
    public void onClick(View view) {
        finish();
    }


    /**
     * 跳转至添加课程页面
     */
    class AddCourseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showPublishDialog();
        }
    }

    /**
     * 全部发布各个方式选择
     */
    private void showPublishDialog() {
        // Offers three ways to add a course. Each launches AddCourseActivity in EDIT mode with the
        // same extras and differs only in addcourse_way.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.weekcourse_addcourse_dialog);
        Window dialogWindow = dialog.getWindow();

        int width = WindowManagerHelper.getDisplayWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sizes the dialog to 80% of the display width; a 1080 px wide display gives 864.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);

        Button word_btn = (Button) dialog.findViewById(R.id.weekcourse_wordtable_btn);
        Button photo_btn = (Button) dialog.findViewById(R.id.weekcourse_photo_btn);
        Button photograph_btn = (Button) dialog.findViewById(R.id.weekcourse_photograph_btn);
        Button cancle_btn = (Button) dialog.findViewById(R.id.weekcourse_cancel_btn);

        word_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes weekNames with every week's name before it is attached as week_names.
                setWeekNames(true,0);
                Intent intent =new Intent();
                intent.putExtra("addcourse_way","TABLE");
                intent.putExtra("edit_check","EDIT");
                // A non-empty weekNames means weekCourse has a week, and every week holds at least
                // one day. So get(0).get(0) exists, and its SCHEDULETIME becomes the default date.
                if(weekNames.size()>0) {
                    intent.putExtra("weekname", weekNames.get(0).toString());
                    intent.putExtra("date", weekCourse.get(0).getWeekCourseList().get(0).getSCHEDULETIME());
                }else {
                    // With no weeks, the defaults are the fixed week name below and today's date
                    // as yyyy-MM-dd.
                    Long current_date_long = System.currentTimeMillis();
                    String current_date_string= format.format(new Date(current_date_long));
                    intent.putExtra("weekname","第0周");
                    intent.putExtra("date", current_date_string);
                }
                intent.putStringArrayListExtra("week_names",weekNames);
                // Start/end strings of all weeks. Weeks with a null value are skipped, so this
                // list can be shorter than week_names and their positions may not line up.
                intent.putStringArrayListExtra("dates",getTitleDate(true,0));
                intent.setClass(WeekCourseActivity.this,AddCourseActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the table option; only addcourse_way differs.
                setWeekNames(true,0);
                Intent intent =new Intent();
                intent.putExtra("addcourse_way","PHOTO");
                intent.putExtra("edit_check","EDIT");
                if(weekNames.size()>0) {
                    intent.putExtra("weekname", weekNames.get(0).toString());
                    intent.putExtra("date", weekCourse.get(0).getWeekCourseList().get(0).getSCHEDULETIME());
                }else {

                    Long current_date_long = System.currentTimeMillis();
                    String current_date_string= format.format(new Date(current_date_long));
                    intent.putExtra("weekname","第0周");
                    intent.putExtra("date", current_date_string);

                }
                intent.putStringArrayListExtra("week_names",weekNames);
                intent.putStringArrayListExtra("dates",getTitleDate(true,0));
                intent.setClass(WeekCourseActivity.this,AddCourseActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        photograph_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWeekNames(true,0);
                Intent intent =new Intent();
                // Same extras again, with the PHOTOGRAPH way.
                intent.putExtra("addcourse_way","PHOTOGRAPH");
                intent.putExtra("edit_check","EDIT");
                if(weekNames.size()>0) {
                    intent.putExtra("weekname", weekNames.get(0).toString());
                    intent.putExtra("date", weekCourse.get(0).getWeekCourseList().get(0).getSCHEDULETIME());
                }else {

                    Long current_date_long = System.currentTimeMillis();
                    String current_date_string= format.format(new Date(current_date_long));
                    intent.putExtra("weekname","第0周");
                    intent.putExtra("date", current_date_string);
                }
                intent.putStringArrayListExtra("week_names",weekNames);
                intent.putStringArrayListExtra("dates",getTitleDate(true,0));
                intent.setClass(WeekCourseActivity.this,AddCourseActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With isAdd true, collects every week's start/end string; otherwise it collects every week
     * except the one at index. Null values are skipped, and a null weekCourse gives an empty list.
     */
    private ArrayList<String> getTitleDate(Boolean isAdd,int index) {
        ArrayList<String> dates =new ArrayList<>();
        if(weekCourse!=null){
            if(isAdd){
                for (int i =0;i<weekCourse.size();i++){
                    if(weekCourse.get(i).getStartAndEndDate()!=null){
                        dates.add(weekCourse.get(i).getStartAndEndDate());
                    }
                }
            }
            else {
                for (int i =0;i<weekCourse.size();i++){
                    if(i!=index){
                        if(weekCourse.get(i).getStartAndEndDate()!=null){
                            dates.add(weekCourse.get(i).getStartAndEndDate());
                        }
                    }
                }
            }
        }

        return dates;
    }

    /**
     * Uses the same selection as getTitleDate, but for week names, and clears the shared list
     * first. Null names are kept, unlike null dates.
     */
    private void setWeekNames(Boolean isAdd,int index) {
        weekNames.removeAll(weekNames);
        if(isAdd){
            for(int i =0;i<weekCourse.size();i++){
                weekNames.add(weekCourse.get(i).getWeekName());
            }
        }
        else{
            for(int i =0;i<weekCourse.size();i++){
                if(i!=index) {
                    weekNames.add(weekCourse.get(i).getWeekName());
                }
            }
        }
    }

    class DeleteCourseListener implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            showDeleteCourseDialog(i);
            // Returning true consumes the long press, so the row's item click does not also fire.
            return true;
        }
    }

    /**
     * Confirmation dialog for deleting the week at index, using the same 80% width. Confirming
     * builds the id list and sends the delete request.
     */
    private void showDeleteCourseDialog( final int index) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.personalcenter_quit_dialog);

        Window dialogWindow = dialog.getWindow();

        int width = WindowManagerHelper.getDisplayWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);

        TextView content = (TextView) dialog.findViewById(R.id.quit_content);
        Button sure_btn = (Button) dialog.findViewById(R.id.sure);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel);

        // Shows only the part of the week name before its first comma.
        content.setText("是否确定删除"+ weekCourse.get(index).getWeekName().split(",")[0].toString() + "的课程");

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the SCHEDULE_ID of every day in the week with commas, with no trailing
                // comma: ids 5, 6 and 7 give "5,6,7". One request therefore deletes the whole
                // week.
                String schedule_id ="";
                WeekCourseBean bean =weekCourse.get(index);
                for(int i =0;i<bean.getWeekCourseList().size();i++){
                    if(i==(bean.getWeekCourseList().size()-1)){
                        schedule_id = schedule_id + bean.getWeekCourseList().get(i).getSCHEDULE_ID();
                    }else {
                        schedule_id = schedule_id + bean.getWeekCourseList().get(i).getSCHEDULE_ID() + ",";
                    }
                }

                // get(0) and the last element both exist, because every week holds at least one
                // day.
                Log.i("time","date = "+bean.getWeekCourseList().get(0).getSCHEDULETIME() +"--"+bean.getWeekCourseList().get(bean.getWeekCourseList().size()-1).getSCHEDULETIME());
                Log.i("time","schedule id = "+schedule_id);
                RequestDeleteCurriculumCourse(index,schedule_id,"正在删除...");
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 跳转至修改课程页面
     */

    class resetCourseListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Week names and dates leave out the tapped week i, while course_data carries that
            // week's bean. The activity opens in CHECK mode with the TABLE way.
            setWeekNames(false, i);
            Intent intent = new Intent();
            intent.putExtra("addcourse_way", "TABLE");
            intent.putExtra("edit_check", "CHECK");
            intent.putStringArrayListExtra("week_names", weekNames);
            intent.putStringArrayListExtra("dates", getTitleDate(false, i));
            intent.putExtra("course_data", weekCourse.get(i));
            intent.setClass(WeekCourseActivity.this, AddCourseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without this call the registration would
        // outlive the activity.
        unregisterReceiver(updataReceiver);
        Log.i("time","do... receiver is stop ");
    }
    class UpDataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the window fixed at creation. Both the cache replay and the network
            // request run again.
            RequestCurriculumCourse(start_date,end_date,"正在刷新...");
        }
    }

    /**
     * Turns a cached JSON response back into GetLessonScheduleChangeBean and shows it through the
     * same path as a network result.
     */
    private class DBHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<ConfigCacheBean> beans = (List<ConfigCacheBean>) msg.getData().getSerializable("data");
            if (beans != null && beans.size() > 0) {
                try {
                    // Only the first cached entry is used. Parse errors are printed and nothing is
                    // shown, so the network response fills the screen and closes the dialog.
                    GetLessonScheduleChangeBean getLessonScheduleChangeBean = JacksonObjectMapper.getInstance().readValue(beans.get(0).getJson(), GetLessonScheduleChangeBean.class);
                    responseCurriculumSchedule(getLessonScheduleChangeBean);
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
}
