/*
 * Lets the teacher add custom phrases for the TYPE passed in the intent while seeing the existing
 * ones. The existing phrases load on the looper from getWorkLooper, and a main-thread handler
 * appends them to the list the adapter reads. The confirm button trims the input and rejects empty
 * or already-listed text with a toast. Otherwise it hides the keyboard, clears the field and sends
 * the text to the background handler. That handler builds a LanguageBean, stores it with
 * upLanguage, and on a positive result the UI handler inserts it at the top of the list.
 */
package com.obvetor.kindergarten.module.everydaymanage.userful;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LanguageBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.LanguageDbDao;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语
 */
public class UsefulExpressionsAddActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Category from the "TYPE" extra, defaulting to 0; it becomes part of each new phrase's key
     * and is forwarded when returning to the picker.
     */
    private int type;
    private ListView userfulList;
    private ImageView leftbtn;
    private Button confirm;
    private EditText usefulEdittext;
    private TextView mUsefulRight;
    private String teacher_ID;

    private UsefulExpressionsAddAdapter adapter;
    /**
     * Shared with the adapter and also the source for the duplicate check, so that check only sees
     * rows already loaded or added on this screen.
     */
    private ArrayList<LanguageBean> queryLanguage;
    private BackgroundHandler mBackgroundHandler;
    private UIHandler mUIHanler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everydaymanage_useful_expressions_add);
        // InitUI runs before InitData so userfulList exists when the adapter is attached.
        InitUI();
        InitData();
    }

    private void InitData() {
        LoginBean mLoginBean = KindergartenApplication.getLoginBean(this);
        teacher_ID = mLoginBean.getData().getTEACHER_ID();
        type = getIntent().getIntExtra("TYPE", 0);
        queryLanguage = new ArrayList<LanguageBean>();
        mUIHanler = new UIHandler();
        mBackgroundHandler = new BackgroundHandler(getWorkLooper());
        mBackgroundHandler.sendEmptyMessage(BackgroundHandler.UPDATALANGUAGE);
        adapter = new UsefulExpressionsAddAdapter(this, queryLanguage);
        userfulList.setAdapter(adapter);
    }

    private void InitUI() {
        leftbtn = (ImageView) findViewById(R.id.lang_leftbtn);
        mUsefulRight = (TextView) findViewById(R.id.useful_rightbtn);
        usefulEdittext = (EditText) findViewById(R.id.useful_edittext);
        confirm = (Button) findViewById(R.id.confirm_check);
        userfulList = (ListView) findViewById(R.id.userful_list);

        mUsefulRight.setOnClickListener(this);
        leftbtn.setOnClickListener(this);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Trimming makes "  hi  " compare as "hi", both for the duplicate test and for the
                // text that is stored.
                String fuled = usefulEdittext.getText().toString().trim();
                boolean isadd = false;
                // Checks every loaded phrase with a case-sensitive equals; any exact match marks
                // the text as a duplicate.
                for (int i = 0; i < queryLanguage.size(); i++) {
                    if (fuled.equals(queryLanguage.get(i).getLanguage())) {
                        isadd = true;
                    }
                }
                // Text that is empty after trimming falls to the else branch and shows the
                // empty-message toast.
                if (fuled != null && !fuled.equals("")) {
                    if (isadd) {
                        showToast("自定义消息不能重复");
                    } else {
                        // The focused view's window token is needed to hide the keyboard, so the
                        // call is skipped when nothing has focus.
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The field can be cleared here because the text is already held in fuled
                        // and is carried to the worker in message.obj.
                        usefulEdittext.setText("");
                        Message message = new Message();
                        message.obj = fuled;
                        message.what = BackgroundHandler.ADDTALANGUAGE;
                        // The database write happens in BackgroundHandler; the row only appears
                        // once the UI handler receives UI_ADD.
                        mBackgroundHandler.sendMessage(message);
                    }
                } else {
                    showToast("自定义消息不能为空");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lang_leftbtn:
                finish();
                break;
            case R.id.useful_rightbtn:
                // Returns to the picker with the same TYPE and finishes this screen so it is not
                // left underneath.
                Intent intent = new Intent(UsefulExpressionsAddActivity.this, UsefulExpressionsActivity.class);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                finish();
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    class BackgroundHandler extends Handler {
        public static final int UPDATALANGUAGE = 0x00;
        public static final int ADDTALANGUAGE = 0x01;
        /**
         * Holds the DAO for the current message; a new one is created for each message rather than
         * reused.
         */
        private LanguageDbDao dao;

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATALANGUAGE:
                    dao = new LanguageDbDao();
                    List<LanguageBean> querryResource = dao.querryResource(UsefulExpressionsAddActivity.this, String.valueOf(type), teacher_ID);
                    mUIHanler.obtainMessage(UIHandler.UI_UPDATE, querryResource).sendToTarget();
                    break;
                case ADDTALANGUAGE:
                    String message = (String) msg.obj;
                    dao = new LanguageDbDao();
                    ArrayList<LanguageBean> list = new ArrayList<LanguageBean>();
                    LanguageBean languageBean = new LanguageBean();
                    // The key joins the type and the text, for example type 2 with "Good morning"
                    // gives "2Good morning"; the delete adapter later removes rows by this key.
                    languageBean.setKey(type + message);
                    languageBean.setType(String.valueOf(type));
                    languageBean.setTeacher_id(teacher_ID);
                    languageBean.setLanguage(message);
                    // The creation time is stored as the current epoch milliseconds in string
                    // form.
                    languageBean.setTime("" + System.currentTimeMillis());
                    list.add(languageBean);
                    long upLanguage = dao.upLanguage(UsefulExpressionsAddActivity.this, list);
                    // Only a positive result from upLanguage adds the row to the screen; otherwise
                    // nothing is shown, although the input has already been cleared.
                    if (upLanguage > 0) {
                        mUIHanler.obtainMessage(UIHandler.UI_ADD, list).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        private static final int UI_UPDATE = 0x00;
        /**
         * The UI codes reuse the background codes' numbers, but each is read only by its own
         * handler.
         */
        private static final int UI_ADD = 0x01;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_UPDATE:
                    queryLanguage.addAll((List<LanguageBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case UI_ADD:
                    // Inserting at index 0 shows the new phrase first, ahead of the rows loaded
                    // from the database.
                    queryLanguage.addAll(0, (List<LanguageBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
