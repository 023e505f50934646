/*
 * Lists the teacher's phrases for the TYPE passed in the intent, each row with a delete control
 * handled by UsefulExpressionsDeleteAdapter. The rows load through LanguageDbDao on the looper
 * from getWorkLooper and are appended on the main thread to the list the adapter already holds.
 * The adapter deletes rows directly and uses this activity to read type and to finish once the
 * list is empty. The right button returns to the picker with the same TYPE.
 */
package com.obvetor.kindergarten.module.everydaymanage.userful;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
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

public class UsefulExpressionsDeleteActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Public because the delete adapter reads it to reopen the picker with the same category once
     * every phrase is deleted.
     */
    public int type;
    private ListView listView;
    private ImageView leftbtn;
    private TextView mUsefulRight;

    private UsefulExpressionsDeleteAdapter adapter;
    /**
     * The same list instance the adapter deletes from, so loads and deletes both act on one list.
     */
    private ArrayList<LanguageBean> queryLanguage;
    private BackgroundHandler mBackgroundHandler;
    private UIHandler mUIHanler;
    private String teacher_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everydaymanage_useful_expressions_delete);
        InitUI();
        // InitUI comes first so listView is set before InitData attaches the adapter.
        InitData();
    }

    private void InitData() {
        LoginBean mLoginBean = KindergartenApplication.getLoginBean(this);
        teacher_ID = mLoginBean.getData().getTEACHER_ID();
        type = getIntent().getIntExtra("TYPE", 0);
        queryLanguage = new ArrayList<LanguageBean>();
        mUIHanler = new UIHandler();
        mBackgroundHandler = new BackgroundHandler(getWorkLooper());
        // The load is queued before the adapter is created; the main-thread reply cannot run until
        // InitData returns, so adapter is set by then.
        mBackgroundHandler.sendEmptyMessage(BackgroundHandler.UPDATALANGUAGE);
        // This activity is passed both as the Context for inflating and database work and as the
        // activity the adapter finishes, along with teacher_ID for deletes.
        adapter = new UsefulExpressionsDeleteAdapter(this, this, queryLanguage, teacher_ID);
        listView.setAdapter(adapter);
    }

    private void InitUI() {
        listView = (ListView) findViewById(R.id.userful_list);
        leftbtn = (ImageView) findViewById(R.id.lang_leftbtn);
        mUsefulRight = (TextView) findViewById(R.id.useful_rightbtn);

        leftbtn.setOnClickListener(this);
        mUsefulRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lang_leftbtn:
                finish();
                break;
            case R.id.useful_rightbtn:
                // Opens the picker with the same TYPE and finishes this screen, so back does not
                // return to the delete list.
                Intent intent = new Intent(UsefulExpressionsDeleteActivity.this, UsefulExpressionsActivity.class);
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
                    // Hands the rows to the UI message, which appends them to the list the adapter
                    // already holds and refreshes the rows.
                    List<LanguageBean> querryResource = dao.querryResource(UsefulExpressionsDeleteActivity.this, String.valueOf(type), teacher_ID);
                    mUIHanler.obtainMessage(UIHandler.UI_UPDATE, querryResource).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }


    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        /**
         * Same number as the background load code, but read only by this handler.
         */
        private static final int UI_UPDATE = 0x00;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_UPDATE:
                    // A null query result adds nothing, but the adapter is still notified.
                    if (msg.obj != null) {
                        queryLanguage.addAll((List<LanguageBean>) msg.obj);
                    }
                    adapter.notifyDataSetChanged();
                    break;


                default:
                    break;
            }
        }
    }
}
