/*
 * Creates a new weekly class schedule or shows an existing one, either as fourteen morning and
 * afternoon text fields for Monday to Sunday or as a single picture. onCreate builds the views,
 * then InitData reads the login data and launch extras, picks the week label and date range, fills
 * the table or picture, and prepares the arrays behind the two wheel selectors. Shared fields hold
 * the loaded and current week label and date range, which text fields were edited and whether a
 * new picture was chosen; the back path and the publish path both compare them to see whether
 * anything changed. Publishing posts the table directly, or first uploads the picture after an
 * upload-slot request, then broadcasts a refresh action and finishes.
 */
package com.obvetor.kindergarten.module.weekcourseschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.bean.AddLessonScheduleBean;
import com.obvetor.kindergarten.common.bean.GetLessonScheduleChangeBean;
import com.obvetor.kindergarten.common.bean.GetLessonScheduleChangeBean.EveryDayCourse;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestChangeIconBean;
import com.obvetor.kindergarten.common.bean.WeekCourseBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.util.helper.android.app.SystemHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.QiNiuUpLoadHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.wheelview.WheelView;
import com.obvetor.kindergarten.common.widget.wheelview.adapters.ArrayWheelAdapter;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener for the title-bar back and publish buttons and the picture view; the
 * week label, date title and the two top buttons inside the page go through MyOnClickListener
 * instead.
 */
public class AddCourseActivity extends AbsBaseActivity implements OnClickListener {

    /**
     * Modes for setDateTitle: INIT and NEXT also record the initial range used to detect changes,
     * while PRE and RESET move only the current range.
     */
    private static final String STATUS_INIT = "INIT";
    private static final String STATUS_RESET = "RESET";
    private static final String STATUS_NEXT = "NEXT";
    private static final String STATUS_PRE = "PRE";
    /**
     * Action of the broadcast sent after a successful save, carrying the current week's start date
     * under the extra key date.
     */
    private static final String UPDATA_ACTION = "com.obvetor.kindergarten.module.weekcourseschedule.weekcourse.UPDATA_ACTION";

    /**
     * Request code for the gallery pick started in showMainLayout and matched in onActivityResult;
     * camera results are matched on RequestCode.OPEN_CAMERA instead.
     */
    private static int RESULT_LOAD_IMAGE = 1;

    private RelativeLayout weekcourse_weekname_layout;

    private RelativeLayout courseschedule_week_date_text_layout;

    private TextView weekcourse_weekname,courseschedule_week_date_text;

    private ImageView courseschedule_week_prevweek_btn, courseschedule_week_nextweek_btn;

    private Button weekcourse_top_leftbtn, weekcourse_top_rightbtn;

    private ImageView weekcourse_image;

    /**
     * Fourteen course fields, a morning one and an afternoon one per day from Monday to Sunday;
     * their order matches the isEditTextDataChange slots 0 to 13 and the seven-entry lists from
     * getAMCourse and getPMCourse.
     */
    private EditText Mon_AM_course, Mon_PM_course, Tues_AM_course, Tues_PM_course, Wed_AM_course, Wed_PM_course, Thurs_AM_course, Thurs_PM_course,
            Fri_AM_course, Fri_PM_course, Sat_AM_course, Sat_PM_course, Sun_AM_course, Sun_PM_course;

    private ScrollView weekcourse_table_layout;

    Context context;
    SettingManagerUtils settingManagerUtils;

    LoginBean userInfo;
    LoginBean.LoginResultData userInfoData;
    LoginBean.LoginResultData.ClassData data;

    /**
     * Schedule shown in CHECK mode, replaced by the first week group when the previous week is
     * synced; null in EDIT mode until such a sync.
     */
    WeekCourseBean course_data;

    /**
     * Week labels and date-range titles of schedules that already exist, passed in by the caller;
     * both must be non-null, because the selector and save paths loop over them to reject
     * duplicates.
     */
    ArrayList<String> weekNames;

    ArrayList<String> dates;

    /**
     * yyyy-MM-dd is the form of DateUtil ranges, SCHEDULETIME values and the broadcast date;
     * yyyy.M.d is the shown title without leading zeros; yyyy.MM.dd is the form stored in
     * selector_dates.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    SimpleDateFormat format1 = new SimpleDateFormat("yyyy.M.d");

    SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd");

    String teacher_id, session_id, class_id;

    Intent intent;

    /**
     * pic is the image opened by tapping the picture, either the PIC value of a loaded schedule or
     * a local path after a pick; pic_path holds only a local file picked or shot here, and a
     * non-empty value means a picture is ready to upload.
     */
    private String pic;

    String pic_path = "";

    /**
     * Comma-joined ids sent as SCHEDULE_ID; the default of six commas stands for seven empty ids,
     * and setSchueldId replaces it in CHECK mode.
     */
    String schedule_id = ",,,,,,";

    /**
     * edit_check is EDIT to create a schedule or CHECK to show an existing one; way is TABLE,
     * PHOTOGRAPH or PHOTO and is read only in the EDIT branch of showMainLayout.
     */
    String edit_check = "";

    String way = "";

    /**
     * Current content type: TABLE shows the text grid, PHOTO or PHOTOGRAPH shows the picture;
     * save, exit and both top buttons branch on it.
     */
    String main_layout_type = "TABLE";

    /**
     * The init pair is the range fixed while loading, and the current pair follows date changes;
     * save and exit treat any difference between them as an unsaved change. All four hold
     * yyyy-MM-dd strings.
     */
    String title_init_start_day = "", title_init_end_day = "", title_current_start_day = "", title_current_end_day = "";

    /**
     * Seven yyyy-MM-dd dates of the current week, refreshed by setDateTitle and used both to match
     * loaded courses to fields and to build SCHEDULETIME.
     */
    String[] dateOfWeek = new String[7];

    /**
     * Labels 1 to 100 for the week wheel; the 41-entry array below holds week ranges for the date
     * wheel, and InitSelectorData fills both.
     */
    String[] selector_weeks = new String[100];

    // 日期选择框所用的每周日期范围

    String[] selector_dates = new String[41];

    /**
     * Set to true by MyEditTextWatcher when a field's text changes, including text set by code
     * after the watchers are attached; cleared again after a successful save.
     */
    Boolean[] isEditTextDataChange = new Boolean[14]; // 默认为false，点击发布时刷新

    // 记录加载数据时的一周
    String init_weekName = "第1周";

    // 记录当前的周数
    String weekName = "第1周";

    //当前周数在原数据的下标
    int weekIndex = 0;

    /**
     * Also set after a failed save so the picture still counts as changed; cleared after a
     * successful save.
     */
    Boolean isAlreadyChange = false; // 记录图片是否通过拍照相册上传到获取七牛token上传之间有改动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekcourse_schedule);
        // Views must exist before InitData, which writes to the title, the fields and the image
        // view.
        InitUi();
        if (savedInstanceState != null) {
            // A recreated screen does not open the camera or the picker again.
            getIntent().putExtra("addcourse_way", "TABLE");
        }
        // In EDIT mode with PHOTOGRAPH or PHOTO, InitData starts the camera or gallery at once;
        // the picture comes back in onActivityResult.
        InitData();
        // Restoring runs after InitData, so the saved layout type and camera file name win over
        // the values InitData has just set, and the restored layout type is then shown.
        if (savedInstanceState != null) {
            //重新创建该Activity
            imageFileName = savedInstanceState.getString("imageFileName");
            main_layout_type = savedInstanceState.getString("main_layout_type");
            showLayoutByType(main_layout_type);
        }
    }

    /**
     * Title bar with a back button and a publish button, both routed to this activity's onClick.
     */
    private void InitTitle() {
        InitTile(this, "#dc5664");
        setTitleText("新增课程");
        setLeftVisiable(true);
        setRightVisiable(true, "发布", 0);
        setLeftnOnClickListener(this);
        setrightOnClickListener(this);
    }

    private void InitUi() {
        InitTitle();
        // A new Boolean[] holds null elements, so each slot must be set to false before the OR
        // loops in save and exit unbox it.
        InitIsEditTextDataChange();
        weekcourse_top_leftbtn = (Button) findViewById(R.id.weekcourse_top_leftbtn);
        weekcourse_top_rightbtn = (Button) findViewById(R.id.weekcourse_top_rightbtn);

        weekcourse_weekname_layout = (RelativeLayout) findViewById(R.id.weekcourse_weekname_layout);
        courseschedule_week_date_text_layout = (RelativeLayout) findViewById(R.id.courseschedule_week_date_text_layout);

        weekcourse_weekname = (TextView) findViewById(R.id.weekcourse_weekname);
        courseschedule_week_date_text = (TextView) findViewById(R.id.courseschedule_week_date_text);

        courseschedule_week_prevweek_btn = (ImageView) findViewById(R.id.courseschedule_week_prevweek_btn);
        courseschedule_week_nextweek_btn = (ImageView) findViewById(R.id.courseschedule_week_nextweek_btn);

        weekcourse_image = (ImageView) findViewById(R.id.weeekcourse_image);

        weekcourse_table_layout = (ScrollView) findViewById(R.id.weekcourse_table_layout);

        Mon_AM_course = (EditText) findViewById(R.id.Mon_AM_course);
        Mon_PM_course = (EditText) findViewById(R.id.Mon_PM_course);
        Tues_AM_course = (EditText) findViewById(R.id.Tues_AM_course);
        Tues_PM_course = (EditText) findViewById(R.id.Tues_PM_course);
        Wed_AM_course = (EditText) findViewById(R.id.Wed_AM_course);
        Wed_PM_course = (EditText) findViewById(R.id.Wed_PM_course);
        Thurs_AM_course = (EditText) findViewById(R.id.Thurs_AM_course);
        Thurs_PM_course = (EditText) findViewById(R.id.Thurs_PM_course);
        Fri_AM_course = (EditText) findViewById(R.id.Fri_AM_course);
        Fri_PM_course = (EditText) findViewById(R.id.Fri_PM_course);
        Sat_AM_course = (EditText) findViewById(R.id.Sat_AM_course);
        Sat_PM_course = (EditText) findViewById(R.id.Sat_PM_course);
        Sun_AM_course = (EditText) findViewById(R.id.Sun_AM_course);
        Sun_PM_course = (EditText) findViewById(R.id.Sun_PM_course);

        weekcourse_weekname.setVisibility(View.VISIBLE);

        MyOnClickListener listener = new MyOnClickListener();

        weekcourse_weekname_layout.setOnClickListener(listener);
        courseschedule_week_date_text_layout.setOnClickListener(listener);
        weekcourse_top_leftbtn.setOnClickListener(listener);
        weekcourse_top_rightbtn.setOnClickListener(listener);

        // Previous and next arrows stay hidden; the week range is changed through the date wheel,
        // though MyOnClickListener still lists their ids with the date case.
        courseschedule_week_prevweek_btn.setVisibility(View.GONE);
        courseschedule_week_nextweek_btn.setVisibility(View.GONE);

        // Tapping the picture reaches onClick, which opens the picture browser when pic is set.
        weekcourse_image.setOnClickListener(this);
    }

    /**
     * 初始化 获取值 以及动态添加控件
     *
     */

    private void InitData() {
        context = AddCourseActivity.this;
        // Login data comes from the application, or, when that returns null, from the serialized
        // copy in settings; the teacher, session and class ids used by every request are read from
        // it.
        userInfo = KindergartenApplication.getLoginBean(AddCourseActivity.this);
        settingManagerUtils = new SettingManagerUtils(context);
        if (userInfo == null) {
            userInfo = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(Constants.UserLoginBeanObj, ""));
        }
        userInfoData = userInfo.getData();
        teacher_id = userInfoData.getTEACHER_ID();
        session_id = userInfoData.getSESSION_ID();
        class_id = userInfoData.getTEACHER_CLASS().getCLASS_ID();

        // 获取当天的时间

        Long current_date_long = System.currentTimeMillis();

        // Today's yyyy-MM-dd string seeds the current range and is compared with the date extra in
        // EDIT mode.
        String current_date_string = format.format((new Date(current_date_long)));

        title_current_start_day = current_date_string;
        title_current_end_day = current_date_string;

        intent = getIntent();
        // edit_check must be present, since the equals calls below would fail on null; an unknown
        // value skips both branches and leaves the selector arrays unfilled.
        way = intent.getStringExtra("addcourse_way");
        edit_check = intent.getStringExtra("edit_check");
        weekNames = intent.getStringArrayListExtra("week_names");
        dates = intent.getStringArrayListExtra("dates");

        // EDIT creates a schedule for the week after the one passed in; CHECK shows the schedule
        // passed as course_data.
        if (edit_check.equals("EDIT")) {
            title_current_start_day = intent.getStringExtra("date");
            title_current_end_day = title_current_start_day;
            weekName = intent.getStringExtra("weekname");
            // The label has the form 第N周, so dropping the first and last character leaves N; the
            // new schedule takes the next number unless N is 100 or more. For example 第3周 gives 3,
            // then 4, and the label becomes 第4周.
            weekIndex = Integer.parseInt(weekName.substring(1, weekName.length() - 1));
            if (weekIndex < 100)
                weekIndex = weekIndex + 1;
            weekName = "第" + weekIndex + "周";
            init_weekName = "第" + weekIndex + "周";

            weekcourse_weekname.setText(weekName);

            // If the date extra is today, the week containing today is shown and fixed as initial;
            // otherwise the week after the date extra is shown and fixed as initial.
            if (current_date_string.equals(title_current_start_day)) {
                // 当前一周
                setDateTitle(STATUS_INIT, title_current_start_day);
            } else {
                setDateTitle(STATUS_NEXT, title_current_start_day);
            }

        } else if (edit_check.equals("CHECK")) {
            course_data = (WeekCourseBean) intent.getSerializableExtra("course_data");
            // CHECK mode keeps the loaded ids so a later save sends them back.
            setSchueldId();
            weekName = course_data.getWeekName();
            init_weekName = course_data.getWeekName();
            // Same 第N周 parse as above without the increment; the range is the week containing the
            // first entry's date.
            weekIndex = Integer.parseInt(weekName.substring(1, weekName.length() - 1));
            setDateTitle(STATUS_INIT, course_data.getWeekCourseList().get(0).getSCHEDULETIME());

        }

        // In CHECK mode this fills the fields or the image from course_data; in EDIT mode with a
        // picture source it launches the camera or gallery.
        showMainLayout(way, edit_check); // 显示主界面

        // Applies button texts and visibility for the type showMainLayout left; in EDIT with
        // PHOTOGRAPH or PHOTO the type is still TABLE until a picture arrives.
        showLayoutByType(main_layout_type); // 显示上下两个按钮名称

        // Watchers are attached only after showMainLayout has filled the fields, so loaded text
        // sets no change flags; any later setText, such as a previous-week sync, does.
        AddEditTextChangeWatcher(); // 给输入框增加监听

        // The date wheel is centred on the week now shown: title_current_start_day after
        // setDateTitle in EDIT mode, or the first entry's date in CHECK mode.
        if (edit_check.equals("EDIT")) {
            InitSelectorData(title_current_start_day);
        } else if (edit_check.equals("CHECK")) {
            InitSelectorData(course_data.getWeekCourseList().get(0).getSCHEDULETIME());
        }

    }

    /**
     * 初始化弹出框scrollview所需的string[]
     *
     */
    private void InitSelectorData(String date) {
        for (int i = 0; i < selector_weeks.length; i++) {
            selector_weeks[i] = (i + 1 ) + "";
        }
        // selector_dates holds 41 week ranges: slot 20 is the week containing date, slots 19 down
        // to 0 each step one week back, and slots 21 to 40 each step one week forward. Each entry
        // has the form yyyy.MM.dd-yyyy.MM.dd made by formatDate.
        int index = selector_dates.length / 2;
        String[] nextStartAndEnd = new String[2];
        // Two cursors walk outward from the same starting week; each DateUtil call takes the start
        // day reached by the step before it.
        String[] beforeStartAndEnd = DateUtil.getDaysStartAndEndOfWeekByDate(date);
        nextStartAndEnd[0] = beforeStartAndEnd[0];
        nextStartAndEnd[1] = beforeStartAndEnd[1];
        selector_dates[index] = formatDate(beforeStartAndEnd);
        for (int i = index - 1; i >= 0; i--) {
            String[] temp = DateUtil.getDaysStartAndEndOfPreWeekByDate(beforeStartAndEnd[0]);
            selector_dates[i] = formatDate(temp);
            beforeStartAndEnd = temp;
        }

        for (int i = index + 1; i < selector_dates.length; i++) {
            String[] temp = DateUtil.getDaysStartAndEndOfNextWeekByDate(nextStartAndEnd[0]);
            selector_dates[i] = formatDate(temp);
            nextStartAndEnd = temp;
        }
    }

    /**
     * 初始化编辑框数据是否有改变
     *
     */

    private void InitIsEditTextDataChange() {
        for (int i = 0; i < isEditTextDataChange.length; i++) {
            isEditTextDataChange[i] = false;
        }
    }

    /**
     * 给输入框增加监听
     *
     */
    private void AddEditTextChangeWatcher() {
        Mon_AM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Mon_AM_course));
        Mon_PM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Mon_PM_course));
        Tues_AM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Tues_AM_course));
        Tues_PM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Tues_PM_course));
        Wed_AM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Wed_AM_course));
        Wed_PM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Wed_PM_course));
        Thurs_AM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Thurs_AM_course));
        Thurs_PM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Thurs_PM_course));
        Fri_AM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Fri_AM_course));
        Fri_PM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Fri_PM_course));
        Sat_AM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Sat_AM_course));
        Sat_PM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Sat_PM_course));
        Sun_AM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Sun_AM_course));
        Sun_PM_course.addTextChangedListener(new MyEditTextWatcher(R.id.Sun_PM_course));
    }

    /**
     * Records which of the fourteen fields changed; only afterTextChanged acts, and the other two
     * callbacks do nothing.
     */
    class MyEditTextWatcher implements TextWatcher {
        int editText_id = 0;

        public MyEditTextWatcher(int id) {
            editText_id = id;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field id picks the slot, from Monday morning at 0 through Sunday afternoon at
            // 13; an unknown id changes nothing.
            switch (editText_id) {
                case R.id.Mon_AM_course:
                    isEditTextDataChange[0] = true;
                    break;
                case R.id.Mon_PM_course:
                    isEditTextDataChange[1] = true;
                    break;
                case R.id.Tues_AM_course:
                    isEditTextDataChange[2] = true;
                    break;
                case R.id.Tues_PM_course:
                    isEditTextDataChange[3] = true;
                    break;
                case R.id.Wed_AM_course:
                    isEditTextDataChange[4] = true;
                    break;
                case R.id.Wed_PM_course:
                    isEditTextDataChange[5] = true;
                    break;
                case R.id.Thurs_AM_course:
                    isEditTextDataChange[6] = true;
                    break;
                case R.id.Thurs_PM_course:
                    isEditTextDataChange[7] = true;
                    break;
                case R.id.Fri_AM_course:
                    isEditTextDataChange[8] = true;
                    break;
                case R.id.Fri_PM_course:
                    isEditTextDataChange[9] = true;
                    break;
                case R.id.Sat_AM_course:
                    isEditTextDataChange[10] = true;
                    break;
                case R.id.Sat_PM_course:
                    isEditTextDataChange[11] = true;
                    break;
                case R.id.Sun_AM_course:
                    isEditTextDataChange[12] = true;
                    break;
                case R.id.Sun_PM_course:
                    isEditTextDataChange[13] = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns a start and end pair of yyyy-MM-dd into yyyy.MM.dd-yyyy.MM.dd by swapping each date's
     * dashes for dots and joining with a dash; a null element is skipped, and the joining dash
     * follows every non-null element except the last slot.
     */
    private String formatDate(String[] startAndend) {
        StringBuffer dateTitle = new StringBuffer("");
        for (int i = 0; i < startAndend.length; i++) {
            if (startAndend[i] != null) {
                String date_temp = startAndend[i].replace("-", ".");
                dateTitle.append(date_temp);
                if (i != startAndend.length - 1) {
                    dateTitle.append("-");
                }
            }
        }
        return dateTitle.toString();
    }

    /**
     * 显示主界面 包括 表格 或者 图片
     *
     * @param way
     *            三种方式 1 TABLE ：列表 2 PHOTOGRAPH ：相机 3 PHOTO：相册 默认为TABLE
     *
     *            如果是新建，则根据way判断显示那种布局
     *            如果是查看，则将传入的当周课程表显示在界面上
     */

    private void showMainLayout(String way, String edit_check) {
        // In EDIT mode TABLE just selects the grid, while PHOTOGRAPH and PHOTO start the camera or
        // gallery and leave the layout type for onActivityResult to switch.
        if (edit_check.equals("EDIT")) {
            if (way.equals("TABLE")) {
                main_layout_type = "TABLE";
            } else if (way.equals("PHOTOGRAPH")) {
                // The returned file name is needed to find the photo when the camera returns, and
                // onSaveInstanceState keeps it across recreation.
                imageFileName = SystemHelper.SystemCamera(AddCourseActivity.this);
            } else if (way.equals("PHOTO")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
            }
        } else if (edit_check.equals("CHECK")) {
            // The first day's ISPICTURE string decides the display for the whole week; a value
            // other than false or true leaves the type untouched.
            if (course_data.getWeekCourseList().get(0).getISPICTURE().equals("false")) {
                main_layout_type = "TABLE";
                // dateOfWeek must already be set by setDateTitle, since the fields are filled by
                // matching each entry's date to a day of the current week.
                setCourseData2EditText();
            } else if (course_data.getWeekCourseList().get(0).getISPICTURE().equals("true")) {
                main_layout_type = "PHOTO";
                pic = course_data.getWeekCourseList().get(0).getPIC();
                ImageLoader.getInstance().displayImage(pic, weekcourse_image);
            }
            weekcourse_weekname.setText(course_data.getWeekName());
        }
    }

    /**
     * Joins the ids of all loaded days in list order with commas; for example ids 11, 12 and 13
     * give 11,12,13.
     */
    private void setSchueldId() {
        schedule_id = "";
        for (int i = 0; i < course_data.getWeekCourseList().size(); i++) {
            if (i == 0) {
                schedule_id = schedule_id + course_data.getWeekCourseList().get(i).getSCHEDULE_ID();
            } else {
                schedule_id = schedule_id + "," + course_data.getWeekCourseList().get(i).getSCHEDULE_ID();
            }
        }
    }

    /**
     * 显示相应布局
     *
     * @param type
     *
     */

    private void showLayoutByType(String type) {
        // Changes only the text and background of the two top buttons and which of the grid or
        // picture is visible; an unknown type leaves the screen as it was.
        if (type.equals("TABLE")) {
            weekcourse_top_leftbtn.setBackgroundResource(R.drawable.selector_getpre_course_bg);
            weekcourse_top_rightbtn.setBackgroundResource(R.drawable.selector_getpre_course_bg);
            weekcourse_top_leftbtn.setText("同步上周课程");
            weekcourse_top_rightbtn.setText("切换到图片");

            weekcourse_table_layout.setVisibility(View.VISIBLE);
            weekcourse_image.setVisibility(View.GONE);

        } else if (type.equals("PHOTOGRAPH") || type.equals("PHOTO")) {
            weekcourse_top_leftbtn.setBackgroundResource(R.drawable.selector_getpre_course_bg);
            weekcourse_top_rightbtn.setBackgroundResource(R.drawable.selector_getpre_course_bg);
            weekcourse_top_leftbtn.setText("切换到文字表格");
            weekcourse_top_rightbtn.setText("重选图片");

            weekcourse_table_layout.setVisibility(View.GONE);
            weekcourse_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置周数，日期
     *
     * @param status
     *            四种状态 1 INIT（初始化日期标题） 2 PRE（前一周） 3
     *            NEXT（后一周，并作为初始日期） 4 RESET（重置为所选日期所在的一周）
     *
     */

    private void setDateTitle(String status, String date) {
        // Starts from an empty pair, so an unknown status leaves both elements null and the
        // current range is kept.
        String[] startAndend = new String[2];
        StringBuffer dateTitle = new StringBuffer("");
        if (status.equals(STATUS_INIT)) {
            startAndend = DateUtil.getDaysStartAndEndOfWeekByDate(date);
            title_init_start_day = startAndend[0];
            title_init_end_day = startAndend[1];
        } else if (status.equals(STATUS_PRE)) {
            startAndend = DateUtil.getDaysStartAndEndOfPreWeekByDate(date);
        } else if (status.equals(STATUS_NEXT)) {
            // 此处初始化日期标题
            startAndend = DateUtil.getDaysStartAndEndOfNextWeekByDate(date);
            title_init_start_day = startAndend[0];
            title_init_end_day = startAndend[1];
        } else if (status.equals(STATUS_RESET)) {
            startAndend = DateUtil.getDaysStartAndEndOfWeekByDate(date);
        }
        // The current range moves only when DateUtil returned both ends.
        if (startAndend[0] != null && startAndend[1] != null) {
            title_current_start_day = startAndend[0];
            title_current_end_day = startAndend[1];
        }

        // dateOfWeek follows the current start day even when the range was not moved.
        dateOfWeek = DateUtil.getDaysOfCurrentWeekByDate(title_current_start_day);

        // The shown title uses yyyy.M.d, so a month 03 and day 05 appear as 3 and 5.
        dateTitle = formatDate2Title(startAndend);

        if (!dateTitle.equals("")) {
            courseschedule_week_date_text.setText(dateTitle);
        }
    }

    /**
     * 此处格式为：yyyy.MM.dd
     *
     * @param startAndend
     * @return
     */
    private StringBuffer formatDateList2Title(String[] startAndend) {

        // Converts each yyyy.MM.dd element to yyyy.M.d so the result can match the titles in the
        // dates list; a date that fails to parse adds an empty piece but keeps its dash.
        StringBuffer dateItemText = new StringBuffer("");

        for (int i = 0; i < startAndend.length; i++) {
            if (startAndend[i] != null) {
                Date time_temp = null;
                String date_temp = "";
                try {
                    time_temp = format2.parse(startAndend[i]);
                    date_temp = format1.format(time_temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateItemText.append(date_temp);
                if (i != startAndend.length - 1) {
                    dateItemText.append("-");
                }
            }
        }
        return dateItemText;
    }

    /**
     * 此处格式为：yyyy-mm-dd
     *
     * @param startAndend
     * @return
     */
    private StringBuffer formatDate2Title(String[] startAndend) {

        // Same joining as formatDateList2Title but reads yyyy-MM-dd, turning DateUtil output into
        // the shown title.
        StringBuffer dateItemText = new StringBuffer("");

        for (int i = 0; i < startAndend.length; i++) {
            if (startAndend[i] != null) {
                Date time_temp = null;
                String date_temp = "";
                try {
                    time_temp = format.parse(startAndend[i]);
                    date_temp = format1.format(time_temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateItemText.append(date_temp);
                if (i != startAndend.length - 1) {
                    dateItemText.append("-");
                }
            }
        }
        return dateItemText;
    }

    /**
     * Inverse of the shown title: each yyyy.M.d part becomes yyyy.MM.dd so the result matches the
     * entries stored in selector_dates.
     */
    private StringBuffer formatTitle2Date(String[] startAndend) {

        StringBuffer dateItemText = new StringBuffer("");

        for (int i = 0; i < startAndend.length; i++) {
            if (startAndend[i] != null) {
                Date time_temp = null;
                String date_temp = "";
                try {
                    time_temp = format1.parse(startAndend[i]);
                    date_temp = format2.format(time_temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateItemText.append(date_temp);
                if (i != startAndend.length - 1) {
                    dateItemText.append("-");
                }
            }
        }
        return dateItemText;
    }

    /**
     * Returns one more than the slot of the shown range in selector_dates, which
     * showSelectorDialog subtracts again. The centre week at slot 20 gives 21; a range not found
     * gives 1, so the wheel opens on slot 0.
     */
    private int getIndexOfDateList(String[] startAndend) {
        StringBuffer dateItemText = formatTitle2Date(startAndend);
        int index = 0;
        for (int i = 0; i < selector_dates.length; i++) {
            // 查找到当前周日的position
            if (selector_dates[i].equals(dateItemText.toString())) {
                index = i;
                break;
            }
        }
        return index + 1;
    }

    /**
     *
     * 加载初始日期前一周的数据，并展示到界面上
     *
     */
    private void resetCourseFromPreWeek() {
        // The previous week is taken from the initial start day, not the current one, so moving
        // the date wheel does not change which week is synced.
        String[] startAndend = DateUtil.getDaysStartAndEndOfPreWeekByDate(title_init_start_day);
        // 此处需要联网 改变数据
        RequestCurriculumCourse(startAndend[0], startAndend[1]);
    }

    /**
     * 设置数据 存在 编辑操作
     *
     */
    private void setCourseData2EditText() {
        // For each day of the current week, every loaded entry with exactly that yyyy-MM-dd date
        // writes its morning and afternoon text into that day's fields; a later entry with the
        // same date overwrites an earlier one, and days without an entry keep their text.
        if (course_data != null && course_data.getWeekCourseList() != null) {
            for (int i = 0; i < dateOfWeek.length; i++) {
                for (int j = 0; j < course_data.getWeekCourseList().size(); j++) {
                    String date = course_data.getWeekCourseList().get(j).getSCHEDULETIME();
                    if (date.equals(dateOfWeek[i])) {
                        switch (i) {
                            case 0:
                                Mon_AM_course.setText(course_data.getWeekCourseList().get(j).getAM_LESSON());
                                Mon_PM_course.setText(course_data.getWeekCourseList().get(j).getPM_LESSON());
                                break;

                            case 1:
                                Tues_AM_course.setText(course_data.getWeekCourseList().get(j).getAM_LESSON());
                                Tues_PM_course.setText(course_data.getWeekCourseList().get(j).getPM_LESSON());
                                break;

                            case 2:
                                Wed_AM_course.setText(course_data.getWeekCourseList().get(j).getAM_LESSON());
                                Wed_PM_course.setText(course_data.getWeekCourseList().get(j).getPM_LESSON());
                                break;

                            case 3:
                                Thurs_AM_course.setText(course_data.getWeekCourseList().get(j).getAM_LESSON());
                                Thurs_PM_course.setText(course_data.getWeekCourseList().get(j).getPM_LESSON());
                                break;

                            case 4:
                                Fri_AM_course.setText(course_data.getWeekCourseList().get(j).getAM_LESSON());
                                Fri_PM_course.setText(course_data.getWeekCourseList().get(j).getPM_LESSON());
                                break;

                            case 5:
                                Sat_AM_course.setText(course_data.getWeekCourseList().get(j).getAM_LESSON());
                                Sat_PM_course.setText(course_data.getWeekCourseList().get(j).getPM_LESSON());
                                break;

                            case 6:
                                Sun_AM_course.setText(course_data.getWeekCourseList().get(j).getAM_LESSON());
                                Sun_PM_course.setText(course_data.getWeekCourseList().get(j).getPM_LESSON());
                                break;
                            default:
                                break;
                        }

                    }

                }

            }

        }
    }

    /**
     * 获取周一---周日的上午课程 存成一个ArrayList《String》 需考虑 用户没有填写
     *
     */
    private ArrayList<String> getAMCourse() {
        // Seven strings, Monday first, with empty strings for empty fields; saveCourseByType
        // depends on this order.
        ArrayList<String> am_Course = new ArrayList<String>();
        am_Course.add(Mon_AM_course.getText().toString());
        am_Course.add(Tues_AM_course.getText().toString());
        am_Course.add(Wed_AM_course.getText().toString());
        am_Course.add(Thurs_AM_course.getText().toString());
        am_Course.add(Fri_AM_course.getText().toString());
        am_Course.add(Sat_AM_course.getText().toString());
        am_Course.add(Sun_AM_course.getText().toString());
        return am_Course;
    }

    /**
     * 获取周一---周日的下午课程 存成一个ArrayList《String》 需考虑 用户没有填写
     *
     */
    private ArrayList<String> getPMCourse() {
        // Same order and count as getAMCourse, for the afternoon fields.
        ArrayList<String> pm_Course = new ArrayList<String>();
        pm_Course.add(Mon_PM_course.getText().toString());
        pm_Course.add(Tues_PM_course.getText().toString());
        pm_Course.add(Wed_PM_course.getText().toString());
        pm_Course.add(Thurs_PM_course.getText().toString());
        pm_Course.add(Fri_PM_course.getText().toString());
        pm_Course.add(Sat_PM_course.getText().toString());
        pm_Course.add(Sun_PM_course.getText().toString());
        return pm_Course;
    }

    /**
     * 显示 发布对话框
     *
     */

    private void showPublishDialog() {

        // Picture-source dialog at 80% of the display width; the text-table button is hidden, so
        // gallery, camera and cancel remain.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.weekcourse_addcourse_dialog);
        Window dialogWindow = dialog.getWindow();

        int width = WindowManagerHelper.getDisplayWidth(AddCourseActivity.this);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8); // 宽度

        dialogWindow.setAttributes(lp);

        Button word_btn = (Button) dialog.findViewById(R.id.weekcourse_wordtable_btn);
        Button photo_btn = (Button) dialog.findViewById(R.id.weekcourse_photo_btn);
        Button photograph_btn = (Button) dialog.findViewById(R.id.weekcourse_photograph_btn);

        Button cancle_btn = (Button) dialog.findViewById(R.id.weekcourse_cancel_btn);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) word_btn.getLayoutParams();

        // readjust layout_params for 3 or 2 button;
        word_btn.setVisibility(View.GONE);

        // The camera button is given the layout parameters read from the hidden text-table button.
        photograph_btn.setLayoutParams(params);

        photo_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both picture choices run the EDIT branch of showMainLayout, which launches the
                // picker and leaves the layout switch to onActivityResult.
                showMainLayout("PHOTO", "EDIT");
            }
        });

        photograph_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showMainLayout("PHOTOGRAPH", "EDIT");
            }
        });

        cancle_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Wheel dialog shared by week and date choice; who selects the behaviour, and index is
     * one-based, so index 5 opens on wheel item 4.
     */
    private void showSelectorDialog(String who, String[] data, int index) {

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.weekcourse_selectweek_dialog);
        Window dialogWindow = dialog.getWindow();

        int width = WindowManagerHelper.getDisplayWidth(AddCourseActivity.this);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8); // 宽度

        dialogWindow.setAttributes(lp);

        TextView beforeText = (TextView) dialog.findViewById(R.id.weekcourse_selector_beforetext);
        TextView nextText = (TextView) dialog.findViewById(R.id.weekcourse_selector_nexttext);

        if (who.equals("date")) {
            beforeText.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
        } else if (who.equals("week")) {
            beforeText.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
        }

        final WheelView selector = (WheelView) dialog.findViewById(R.id.weekcourse_selector);

        // Five rows are visible; data is selector_weeks or selector_dates, both filled by
        // InitSelectorData.
        selector.setViewAdapter(new ArrayWheelAdapter<String>(context, data));
        selector.setVisibleItems(5);
        selector.setCurrentItem(index - 1);

        Button sure_btn = (Button) dialog.findViewById(R.id.sure);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel);

        sure_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Zero-based wheel position: for weeks, position 4 becomes 第5周; for dates it
                // indexes selector_dates directly.
                int week_index = selector.getCurrentItem();
                // 判断周数或者日期是否重复
                Log.i("time", "week name = " + "第" + week_index + "周");

                Boolean isExist = false;

                if (who.equals("week")) {
                    // 判断周数是否存在于列表中
                    weekName = "第" + (week_index + 1) + "周";
                    for (int i = 0; i < weekNames.size(); i++) {
                        if (weekName.equals(weekNames.get(i).toString())) {
                            isExist = true;
                            break;
                        }
                    }
                    // 设置修改的周数
                    weekcourse_weekname.setText(weekName);
                    if (isExist) {
                        Toast.makeText(context, "选择的周数已存在,不能重复哦!", Toast.LENGTH_SHORT).show();
                    }

                } else if (who.equals("date")) {
                    // Splitting yyyy.MM.dd-yyyy.MM.dd on the dash yields start and end, since the
                    // dates themselves use dots.
                    String[] startAndend = selector_dates[week_index].split("-");
                    StringBuffer dateName = formatDateList2Title(startAndend);

                    for (int i = 0; i < dates.size(); i++) {
                        if (dateName.toString().equals(dates.get(i).toString())) {
                            isExist = true;
                            break;
                        }
                    }

                    // Only a range without an existing schedule moves the date; RESET changes the
                    // current range but keeps the initial one, so the move counts as a change at
                    // save and exit.
                    if (!isExist) {
                        String year_month_day = startAndend[0].replace(".", "-");
                        // 重置课程表日期
                        setDateTitle(STATUS_RESET, year_month_day);
                    } else {
                        Toast.makeText(context, "课程表已存在，不能新增!请重新选择日期", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });

        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * 点击监听接口
     */
    class MyOnClickListener implements OnClickListener {
        /**
         * Handles the week label, the date title and the two top buttons of the page.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.courseschedule_week_prevweek_btn:
                case R.id.courseschedule_week_nextweek_btn:
                case R.id.courseschedule_week_date_text_layout:
                    // The shown title yyyy.M.d-yyyy.M.d is split back into start and end to find
                    // its slot in the date wheel.
                    String[] startAndend = courseschedule_week_date_text.getText().toString().split("-");

                    int index = getIndexOfDateList(startAndend);
                    showSelectorDialog("date", selector_dates, index);
                    break;
                case R.id.weekcourse_top_rightbtn:
                    // In table mode a picture chosen earlier, with pic_path set, is shown again
                    // without a new pick; otherwise, and always in picture mode, the source dialog
                    // opens.
                    if (main_layout_type.equals("TABLE")) {
                        hideSoftInput();
                        if (!pic_path.equals("")) {
                            main_layout_type = "PHOTO";
                            showLayoutByType(main_layout_type);
                        } else {
                            showPublishDialog();
                        }
                    } else {
                        showPublishDialog();
                    }

                    break;
                case R.id.weekcourse_top_leftbtn:
                    // In table mode the left button syncs the previous week's text; in picture
                    // mode it only switches to the grid, keeping pic_path for a later switch back.
                    if (main_layout_type.equals("TABLE")) {
                        // 加载前一周的课程数据
                        resetCourseFromPreWeek();
                    } else if (main_layout_type.equals("PHOTOGRAPH")
                            || main_layout_type.equals("PHOTO")) {
                        main_layout_type = "TABLE";
                        showLayoutByType(main_layout_type);
                    }

                    break;
                case R.id.weekcourse_weekname_layout:
                    // Parses N out of 第N周 and passes it as the one-based wheel index, so the wheel
                    // opens on the current week.
                    weekIndex = Integer.parseInt(weekName.substring(1, weekName.length() - 1));
                    showSelectorDialog("week", selector_weeks, weekIndex);
                    break;
            }
        }
    }

    /**
     * 保存课程表
     *
     * @param am_Course
     * @param pm_Course 调用 网络save课程 接口
     */
    private void Request2SaveWeekCourseChange(String am_Course, String pm_Course, String scheduletTime, String weekName, String pic_suffix, String Url, String uuid) {
        // All seven days go in one request: AM_LESSON and PM_LESSON are the bracketed lists built
        // in saveCourseByType, SCHEDULETIME the comma-joined dates and REMARK the week label; URL
        // and UUID are empty for a table save.
        Map<String, String> params = new HashMap<String, String>();
        params.put("SESSION_ID", session_id);
        params.put("CLASS_ID", class_id);
        params.put("TEACHER_ID", teacher_id);
        params.put("SCHEDULE_ID", schedule_id);
        params.put("SCHEDULETIME", scheduletTime);
        params.put("AM_LESSON", am_Course);
        params.put("PM_LESSON", pm_Course);
        params.put("REMARK", weekName);
        params.put("PIC_SUFFIX", pic_suffix);
        params.put("URL", Url);
        params.put("UUID", uuid);

        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "addLessonSchedule.do", params, null, AddLessonScheduleBean.class,
                new Listener<AddLessonScheduleBean>() {

                    @Override
                    public void onResponse(AddLessonScheduleBean response) {
                        System.out.println(response);
                        ((AbsBaseActivity) context).dismissDialog();
                        // The progress dialog is dismissed before the result check, so it closes
                        // for OK, ERR and any other result.
                        if (response.getRESULT().equals("OK")) {

                            // 发送本activity自定义广播，本地刷新
                            mySendBroadCast();
                            InitIsEditTextDataChange();
                            Toast.makeText(context, "课程表保存成功", Toast.LENGTH_SHORT).show();

                            isAlreadyChange = false;

                            ((Activity) context).finish();

                        } else if (response.getRESULT().equals("ERR")) {

                            Toast.makeText(context, "课程表保存失败", Toast.LENGTH_SHORT).show();
                            // After a failed save the picture counts as changed, so back asks for
                            // confirmation and publish uploads again instead of just closing.
                            isAlreadyChange = true;
                        }
                    }
                }, new ErrListener());

    }

    /**
     * Carries the save fields from RequestUploadPicQiniu to the upload helper; showToast with true
     * sends them with the given url and uuid through Request2SaveWeekCourseChange, and with false
     * closes the progress dialog and shows a failure toast.
     */
    public class ShowToast {
        String am_Course, pm_Course, scheduletTime, weekName, pic_suffix;

        public String getAm_Course() {
            return am_Course;
        }

        public void setAm_Course(String am_Course) {
            this.am_Course = am_Course;
        }

        public String getPm_Course() {
            return pm_Course;
        }

        public void setPm_Course(String pm_Course) {
            this.pm_Course = pm_Course;
        }

        public String getScheduletTime() {
            return scheduletTime;
        }

        public void setScheduletTime(String scheduletTime) {
            this.scheduletTime = scheduletTime;
        }

        public String getPic_suffix() {
            return pic_suffix;
        }

        public void setPic_suffix(String pic_suffix) {
            this.pic_suffix = pic_suffix;
        }

        public String getWeekName() {
            return weekName;
        }

        public void setWeekName(String weekName) {
            this.weekName = weekName;
        }

        public void showToast(Boolean isSaveCourseSuccess, String url, String uuid) {
            if (isSaveCourseSuccess) {
                // The progress dialog opened by RequestUploadPicQiniu stays open here and is
                // dismissed in the save response or the error listener.
                Request2SaveWeekCourseChange(getAm_Course(), getPm_Course(), getScheduletTime(), getWeekName(), getPic_suffix(), url, uuid);
            } else {

                ((AbsBaseActivity) context).dismissDialog();
                Toast.makeText(context, "课程表保存失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 根据网址上传图片
     *
     * @param am_Course
     * @param pm_Course 调用七牛上传图片接口：需要先获取uuid 以及 uptoken
     */
    private void RequestUploadPicQiniu(String Tid, String Sid, final String path, final String amCourse, final String pmCourse, final String scheduletTime, final String weekName, final String pic_suffix) {

        ((AbsBaseActivity) context).showProgressDialog("正在保存...");

        // Asks for one upload slot for the teacher; the reply's first result carries the UUID,
        // upload token and URL for the picture.
        Map<String, String> params = new HashMap<String, String>();
        params.put("PIC_COUNT", "1");
        params.put("TEACHER_ID", Tid);
        params.put("SESSION_ID", Sid);

        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "uploadPicQiniu.do", params, null, RequestChangeIconBean.class,
                new Listener<RequestChangeIconBean>() {

                    @Override
                    public void onResponse(RequestChangeIconBean response) {
                        if (response.getRESULT().equals("OK")) {

                            // The save fields are parked in a ShowToast so the save request can be
                            // sent once the helper reports the upload result.
                            ShowToast showToast = new ShowToast();
                            showToast.setAm_Course(amCourse);
                            showToast.setPm_Course(pmCourse);
                            showToast.setPic_suffix(pic_suffix);
                            showToast.setScheduletTime(scheduletTime);
                            showToast.setWeekName(weekName);

                            QiNiuUpLoadHelper qiNiuUpLoadHelper = QiNiuUpLoadHelper.getInstance();

                            // Uploads the file in pic_path with the slot data from the first
                            // RESULTDATA entry, which an OK reply must contain.
                            qiNiuUpLoadHelper.uploadSingleImageByUrl(
                                    context,
                                    response.getRESULTDATA().get(0).getUUID(),
                                    response.getRESULTDATA().get(0).getUPTOKEN(),
                                    response.getRESULTDATA().get(0).getURL(), pic_path, showToast);

                        } else if (response.getRESULT().equals("ERR")) {
                            ((AbsBaseActivity) context).dismissDialog();
                            Toast.makeText(context, "课程表保存失败！", Toast.LENGTH_SHORT).show();
                        } else if (response.getRESULT().equals("NOLOGIN")) {
                            // 账号已经被踢到登录页面
                            ((AbsBaseActivity) context).dismissDialog();
                            // NOLOGIN closes the progress dialog first and then hands over to
                            // NoLoginToast.
                            NoLoginToast.haveNoLogin(context);
                        }
                    }
                }, new ErrListener());

    }

    /**
     * 调接口 获取 某周 的 EditText 数据
     *
     */
    private void RequestCurriculumCourse(String start_date, String end_date) {

        ((AbsBaseActivity) context).showProgressDialog("正在加载...");

        // Fetches all days between start and end for this class; used by the previous-week sync.
        Map<String, String> params = new HashMap<String, String>();
        params.put("SESSION_ID", session_id);
        params.put("CLASS_ID", class_id);
        params.put("TEACHER_ID", teacher_id);
        params.put("STARTTIME", start_date);
        params.put("ENDTIME", end_date);

        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "getLessonSchedule.do", params, null,
                GetLessonScheduleChangeBean.class, new Listener<GetLessonScheduleChangeBean>() {

                    @Override
                    public void onResponse(GetLessonScheduleChangeBean response) {
                        System.out.println(response);
                        dismissDialog();
                        if (response.getRESULT().equals("OK")) {
                            // A missing or empty result means there is nothing to copy, which is
                            // shown in a one-button dialog.
                            if (response.getRESULTDATA() == null || response.getRESULTDATA().size() == 0) {
                                notPreWeekCourseDataDialog("上周无计划，无法同步!");
                            } else {
                                // Results are grouped by week label, and only the first group is
                                // used.
                                ArrayList<WeekCourseBean> weekCourse = sortingWeekCourseOperation(response.getRESULTDATA());
                                if (weekCourse.size() > 0) {
                                    // 如果有数据
                                    for (int i = 0; i < weekCourse.get(0).getWeekCourseList().size(); i++) {
                                        // 日期按倒序赋给第i个课程表
                                        if (i < dateOfWeek.length) {
                                            // Entry i gets dateOfWeek[6 - i], so entry 0 maps to
                                            // the last day of the current week and entry 6 to the
                                            // first; entries beyond the seventh keep their dates.
                                            weekCourse.get(0).getWeekCourseList().get(i).setSCHEDULETIME(dateOfWeek[dateOfWeek.length - 1 - i]);
                                        }
                                    }
                                    // course_data now holds the synced week, while schedule_id
                                    // keeps its earlier value.
                                    course_data = weekCourse.get(0);
                                    if (weekCourse.get(0).getWeekCourseList().get(0).getISPICTURE().equals("false")) {
                                        // Filling the fields now fires the watchers, so synced
                                        // text counts as a change.
                                        setCourseData2EditText();
                                    } else if (weekCourse.get(0).getWeekCourseList().get(0).getISPICTURE().equals("true")) {
                                        notPreWeekCourseDataDialog("上周计划为图片格式，无法同步!");
                                    }
                                }
                            }
                        } else if (response.getRESULT().equals("ERR")) {
                            Toast.makeText(context, "加载数据失败", Toast.LENGTH_SHORT).show();
                        } else if (response.getRESULT().equals("NOLOGIN")) {

                        }
                    }
                }, new ErrListener());

    }

    /**
     * Groups day entries into WeekCourseBean objects keyed by REMARK, in the order each label
     * first appears; an entry whose label matches a group is appended to that group's list,
     * otherwise a new group is started with it.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<WeekCourseBean> sortingWeekCourseOperation(ArrayList<EveryDayCourse> data) {

        ArrayList<WeekCourseBean> weekCourse = new ArrayList<WeekCourseBean>();

        if (weekCourse.size() > 0) {
            weekCourse.removeAll(weekCourse);
        }
        /**
         * 将一周的课程（每天的课程 根据周数存在哪个WeekCourseBean中）
         *
         */
        for (int i = 0; i < data.size(); i++) {

            // The first entry always starts a group, since the inner loop needs at least one group
            // to compare with.
            if (weekCourse.size() != 0) {

                for (int j = 0; j < weekCourse.size(); j++) {
                    if (weekCourse.get(j).getWeekName().equals(data.get(i).getREMARK())) {
                        ArrayList<EveryDayCourse> everydaycourses = weekCourse.get(j).getWeekCourseList();
                        everydaycourses.add(data.get(i));
                        weekCourse.get(j).setWeekCourseList(everydaycourses);
                        break;
                    } else if (j == weekCourse.size() - 1) {
                        WeekCourseBean course = new WeekCourseBean();
                        course.setWeekName(data.get(i).getREMARK());
                        ArrayList<EveryDayCourse> everydaycourses = new ArrayList<EveryDayCourse>();
                        everydaycourses.add(data.get(i));
                        course.setWeekCourseList(everydaycourses);
                        weekCourse.add(course);
                    }
                }
            } else {
                WeekCourseBean course = new WeekCourseBean();
                course.setWeekName(data.get(i).getREMARK());
                ArrayList<EveryDayCourse> everydaycourses = new ArrayList<EveryDayCourse>();
                everydaycourses.add(data.get(i));
                course.setWeekCourseList(everydaycourses);
                weekCourse.add(course);

            }

        }

        return weekCourse;
    }

    /**
     * 根据不同布局保存不同格式的课程表
     *
     */
    private void saveCourseByType() {
        // 如果周数或者日期改变了或者输入框数据变化了，才能执行保存流程（网络）
        String pic_suffix = "";
        // The fields are read before the type check, but only the table branch uses them.
        ArrayList<String> Am_Course = getAMCourse();
        ArrayList<String> Pm_Course = getPMCourse();
        StringBuffer am_course = new StringBuffer("");
        StringBuffer pm_course = new StringBuffer("");
        StringBuffer scheduletTime = new StringBuffer("");

        // Each list becomes ['a','b',...,'g']: the first item opens the bracket and the last
        // closes it, so seven items are expected.
        if (main_layout_type.equals("TABLE")) {
            for (int i = 0; i < Am_Course.size(); i++) {
                if (i == 0) {
                    am_course.append("[" + "'").append(Am_Course.get(i).toString()).append("',");
                } else if (i == Am_Course.size() - 1) {
                    am_course.append("'").append(Am_Course.get(i).toString()).append("']");
                } else
                    am_course.append("'").append(Am_Course.get(i).toString()).append("',");
            }

            for (int i = 0; i < Pm_Course.size(); i++) {
                if (i == 0) {
                    pm_course.append("[" + "'").append(Pm_Course.get(i).toString()).append("',");
                } else if (i == Pm_Course.size() - 1) {
                    pm_course.append("'").append(Pm_Course.get(i).toString()).append("']");
                } else
                    pm_course.append("'").append(Pm_Course.get(i).toString()).append("',");
            }

        } else if (main_layout_type.equals("PHOTO") || main_layout_type.equals("PHOTOGRAPH")) {
            // A picture save sends seven empty strings for both halves and the text after the last
            // dot of pic_path as the suffix; a path ending in .jpg gives jpg, and an empty
            // pic_path gives an empty suffix.
            am_course.append("['','','','','','','']");
            pm_course.append("['','','','','','','']");
            pic_suffix = pic_path.substring(pic_path.lastIndexOf(".") + 1);
        }

        // SCHEDULETIME lists the seven dates of the current week, Monday first, joined by commas.
        for (int i = 0; i < dateOfWeek.length; i++) {

            if (i != dateOfWeek.length - 1) {
                scheduletTime.append(dateOfWeek[i].toString()).append(",");
            } else {
                scheduletTime.append(dateOfWeek[i].toString());
            }
        }

        // The shown week label and title are what get checked for duplicates, so they must use the
        // same forms as the weekNames and dates lists.
        String weekName = weekcourse_weekname.getText().toString();
        String dateName = courseschedule_week_date_text.getText().toString();

        if (weekName == null || weekName.equals("")) {
            Toast.makeText(context, "填写周数才能进行保存哦~", Toast.LENGTH_SHORT).show();
        } else {
            Boolean isWeekNameExist = false;// 保证在新增时 记录的周数不能重复
            Boolean isDateNameExist = false;// 保证在新增时 记录的日期不能重复

            for (int i = 0; i < weekNames.size(); i++) {
                if (weekName.equals(weekNames.get(i).toString())) {
                    isWeekNameExist = true;
                    break;
                }
            }

            for (int i = 0; i < dates.size(); i++) {
                if (dateName.equals(dates.get(i).toString())) {
                    isDateNameExist = true;
                    break;
                }
            }

            // 保证 当该周不存在时才可以保存
            if (!isWeekNameExist) {

                // Reached only with a new week label, so with both duplicated only the week
                // message appears; a duplicated date blocks the save with its own message.
                if (!isDateNameExist) {
                    if (main_layout_type.equals("PHOTO") || main_layout_type.equals("PHOTOGRAPH")) {
                        // 如果是照片，如果既没有照片变化，也没有周数日期变化，则为无效操作，结束该界面
                        if (!isAlreadyChange && title_init_start_day.equals(title_current_start_day)
                                && title_init_end_day.equals(title_current_end_day) && init_weekName.equals(weekName))
                            finish();
                        else {
                            // 保存照片课表
                            if (!pic_suffix.equals("")) {
                                // Picture saves go through the upload first; the save request
                                // follows from ShowToast.
                                RequestUploadPicQiniu(teacher_id, session_id, pic_path, am_course.toString(), pm_course.toString(), scheduletTime.toString(), weekName, pic_suffix);
                            } else {
                                Toast.makeText(context, "课程表图片不存在，请选择图片", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {

                        // Any one of the fourteen flags set counts as a text change.
                        Boolean isChange = false;

                        for (int i = 0; i < isEditTextDataChange.length; i++) {
                            isChange = isChange || isEditTextDataChange[i];
                        }

                        // Two refusals come first: nothing edited with the loaded range and label,
                        // or every field empty, judged by length; the list of seven empty strings
                        // is 22 characters (two brackets, fourteen quotes, six commas).
                        if (!isChange && title_init_start_day.equals(title_current_start_day)
                                && title_init_end_day.equals(title_current_end_day) && init_weekName.equals(weekName)) {
                            Toast.makeText(context, "请填写课程表", Toast.LENGTH_SHORT).show();
                        } else if (am_course.toString().length() <= 22 && pm_course.toString().length() <= 22
                                && pic_suffix.equals("")) {
                            // 所有输入框都为空，则给相应提示
                            Toast.makeText(context, "请填写课程表", Toast.LENGTH_SHORT).show();
                        } else {
                            ((AbsBaseActivity) context).showProgressDialog("正在保存...");
                            // Table saves open the progress dialog here; the picture path opens it
                            // inside RequestUploadPicQiniu.
                            Request2SaveWeekCourseChange(am_course.toString(), pm_course.toString(), scheduletTime.toString(), weekName, pic_suffix, "", "");
                        }
                    }
                } else {
                    Toast.makeText(context, "课程表已存在，不能新增哦!请重新选择日期", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "选择的周数已存在,不能重复哦!", Toast.LENGTH_SHORT).show();
            }

            Log.i("time", "am = " + am_course.toString() + ", pm = " + pm_course.toString());
        }
    }

    /**
     * 设置本activity自定义广播,通知原界面 本地刷新
     *
     */
    private void mySendBroadCast() {
        // 发送广播 ,修改成功的位置，通知原界面重新获取数据
        Intent intent = new Intent();
        // The receiver gets the current week's start as yyyy-MM-dd, and the broadcast goes out
        // through the application context.
        intent.putExtra("date", title_current_start_day);
        intent.setAction(UPDATA_ACTION);
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * File name returned by SystemHelper.SystemCamera; onActivityResult joins it to
     * FileUtil.genrateFilePath to find the photo.
     */
    private String imageFileName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从相册选取返回
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            // Any pick marks the picture as changed and switches the layout type to PHOTO.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Asks the provider for the DATA column to turn the content Uri into a file path.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);

            // With no cursor, the Uri path itself is used as the file path.
            if (cursor == null) {
                String path = selectedImage.getPath();
                System.out.println(path);
                pic = path;
                pic_path = path;
                ImageLoaderUtils.getInstance().displayFromSDCard(path, weekcourse_image);
                isAlreadyChange = true;
                main_layout_type = "PHOTO";
                showLayoutByType(main_layout_type);
            } else {
                String picturePath = null;
                try {
                    // Only the first row is read; a missing row or column leaves the path null and
                    // shows a retry toast.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // The cursor is closed even when reading fails.
                    cursor.close();
                }
                if (picturePath != null) {
                    pic = picturePath;
                    pic_path = picturePath;
                    ImageLoaderUtils.getInstance().displayFromSDCard(picturePath, weekcourse_image);
                    isAlreadyChange = true;
                    main_layout_type = "PHOTO";
                    showLayoutByType(main_layout_type);
                } else {
                    Toast.makeText(context, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
                }
            }

        } else if ((RequestCode.OPEN_CAMERA == requestCode) && resultCode == RESULT_OK) {
            // Rebuilds the photo path from imageFileName, which onCreate restores if the screen
            // was recreated while the camera was open.
            File f = new File(FileUtil.genrateFilePath(this) + "/" + imageFileName);

            try {
                // Adds the photo to the media store; a missing file raises FileNotFoundException,
                // which shows the retry toast without changing the layout.
                Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                        f.getAbsolutePath(), null, null));
                pic_path = f.getAbsolutePath();
                pic = f.getAbsolutePath();
                ImageLoaderUtils.getInstance().displayFromSDCard(f.getAbsolutePath(), weekcourse_image);
                isAlreadyChange = true;
                main_layout_type = "PHOTO";
                showLayoutByType(main_layout_type);

            } catch (FileNotFoundException e) {
                Toast.makeText(context, "照片读取失败，请重新拍照", Toast.LENGTH_SHORT).show();
            } catch (OutOfMemoryError e) {
                Toast.makeText(context, "照片读取失败，请重新拍照", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kindergarten_leftbtn: // 返回
                hideSoftInput();
                showExitDialog();
                break;
            case R.id.kindergarten_rightbtn: // 发布
                saveCourseByType();
                break;
            case R.id.weeekcourse_image: // ImageView
                // pic is null until a picture is loaded or chosen; then the browser opens with
                // that single image.
                if (pic != null) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(pic);
                    picBrower(this, list, 0);
                }
                break;
        }
        // The keyboard is hidden after every click, once the chosen action has run.
        hideSoftInput();
    }

    /**
     * Opens PictureBrowerAcitivty with the image list and the position to show first.
     */
    private void picBrower(Context context, ArrayList<String> pic_list, int position) {
        Intent intent = new Intent(context, PictureBrowerAcitivty.class);
        intent.putStringArrayListExtra("Pic_List", pic_list);
        intent.putExtra("Pic_Position", position);
        context.startActivity(intent);
    }

    /**
     * Closes at once only when nothing differs from load: for pictures no new pick and the same
     * range and label, for tables no flag set and the same range and label; any difference asks
     * first.
     */
    private void showExitDialog() {
        if (main_layout_type.equals("PHOTO") || main_layout_type.equals("PHOTOGRAPH")) {
            // 如果是照片，如果既没有照片变化，也没有周数日期变化，则为无效操作，结束该界面
            if (!isAlreadyChange && title_init_start_day.equals(title_current_start_day)
                    && title_init_end_day.equals(title_current_end_day) && init_weekName.equals(weekName))
                finish();
            else {
                exitDialog("未发布内容将丢失，确认返回吗?");
            }
        } else {
            Boolean isChange = false;

            for (int i = 0; i < isEditTextDataChange.length; i++) {
                isChange = isChange || isEditTextDataChange[i];
            }
            // 如果没有任何变化，则直接结束该界面
            if (!isChange) {
                if (title_init_start_day.equals(title_current_start_day)
                        && title_init_end_day.equals(title_current_end_day)) {
                    if (init_weekName.equals(weekName))
                        finish();
                    else
                        exitDialog("未发布内容将丢失，确认返回吗?");
                } else
                    exitDialog("未发布内容将丢失，确认返回吗?");

            } else
                exitDialog("未发布内容将丢失，确认返回吗?");

        }
    }

    /**
     * Reuses a two-button layout: bindling_ok is labelled as cancel and only closes the dialog,
     * while bindling_cancel is labelled as confirm and finishes the activity.
     */
    public void exitDialog(String tipsContent) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.isbindlingteacher);
        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(context);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
        TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
        Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
        Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
        tips.setText(tipsContent);
        bindling_btn.setText("取消");
        cancel_btn.setText("确认返回");
        bindling_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                AddCourseActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Same layout with the second button hidden, so it acts as a message box that only closes.
     */
    public void notPreWeekCourseDataDialog(String tipsContent) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.isbindlingteacher);
        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(context);
        LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
        TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
        Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
        Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
        tips.setText(tipsContent);
        bindling_btn.setText("确定");
        cancel_btn.setVisibility(View.GONE);
        bindling_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    // Override 系统back按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first BACK event of a press runs the exit check; false is returned for every
        // key, BACK included.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按下的如果是BACK，同时没有重复
            showExitDialog();
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated screen can find the camera photo and show the same content type;
        // onCreate reads both back after InitData.
        outState.putString("imageFileName",imageFileName);
        outState.putString("main_layout_type", main_layout_type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shared by all three requests: the Volley error goes to RequestError and any progress dialog
     * is closed.
     */
    private class ErrListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            RequestError.Error(error);
            ((AbsBaseActivity) context).dismissDialog();
        }
    }

}
