/*
 * Shows the logged-in teacher's saved phrases for the TYPE passed in the intent and lets the
 * teacher pick one. The phrase rows are queried through LanguageDbDao on the looper from
 * getWorkLooper, then handed to a main-thread handler that appends them to the list the adapter
 * already reads. Tapping a row posts that phrase's text on EventBus under the tag "LANGUAGE" and
 * closes the screen. The right button opens a popup whose add and delete entries replace this
 * screen with the add or delete activity, forwarding the same TYPE.
 */
package com.obvetor.kindergarten.module.everydaymanage.userful;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LanguageBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.LanguageDbDao;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 常用语 「从别的模块过来」
 */
public class UsefulExpressionsActivity extends AbsBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Category read from the "TYPE" extra, defaulting to 0; it filters the query as a string and
     * is forwarded to the add and delete screens.
     */
    private int type;
    private String teacher_ID;

    private ListView listView;
    private ImageView leftbtn;
    private ImageView returnrightbtn;

    private UsefulExpressionsAddAdapter adapter;
    /**
     * The same list instance is given to the adapter, and UIHandler fills it in place, so
     * replacing this reference would leave the adapter showing the old list.
     */
    private List<LanguageBean> queryLanguage;
    private Intent intent;
    private BackgroundHandler mBackgroundHandler;
    private UIHandler mUIHanler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everydaymanage_useful_expressions);
        // InitUI must run first because InitData sets the adapter on listView, which is only
        // assigned in InitUI.
        InitUI();
        InitData();
    }

    private void InitData() {
        LoginBean mLoginBean = KindergartenApplication.getLoginBean(this);
        teacher_ID = mLoginBean.getData().getTEACHER_ID();
        type = getIntent().getIntExtra("TYPE", 0);
        queryLanguage = new ArrayList<LanguageBean>();
        // Created here on the main thread, so UIHandler binds to the main looper and its updates
        // touch views from that thread.
        mUIHanler = new UIHandler();
        mBackgroundHandler = new BackgroundHandler(getWorkLooper());
        // The query is queued before the adapter exists. This works because the reply is handled
        // on the main thread, which cannot run it until InitData returns with the adapter set.
        mBackgroundHandler.sendEmptyMessage(BackgroundHandler.UPDATALANGUAGE);
        adapter = new UsefulExpressionsAddAdapter(this, queryLanguage);
        listView.setAdapter(adapter);
    }

    private void InitUI() {
        leftbtn = (ImageView) findViewById(R.id.lang_leftbtn);
        returnrightbtn = (ImageView) findViewById(R.id.return_rightbtn);
        listView = (ListView) findViewById(R.id.userful_list);
        listView.setOnItemClickListener(this);

        leftbtn.setOnClickListener(this);
        returnrightbtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes queryLanguage directly; this matches the rows because the adapter draws
        // from this same list.
        LanguageBean languageBean = queryLanguage.get(position);
        String language = languageBean.getLanguage();
        // Only the phrase text is sent; subscribers registered for the "LANGUAGE" tag receive it
        // after this screen finishes.
        EventBus.getDefault().post(language, "LANGUAGE");
        finish();
    }

    @Override
    public void onClick(View paramView) {

        switch (paramView.getId()) {
            // add_text and delete_text sit in the popup layout; showListDialogPop registers this
            // activity as their listener, so their clicks arrive here.
            case R.id.add_text:
                // Finishing first keeps this picker off the back stack; the add screen still
                // starts and can reopen the picker itself.
                finish();
                intent = new Intent(this, UsefulExpressionsAddActivity.class);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                break;
            case R.id.delete_text:
                finish();
                intent = new Intent(this, UsefulExpressionsDeleteActivity.class);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                break;
            case R.id.return_rightbtn:
                showListDialogPop();
                break;
            case R.id.lang_leftbtn:
                finish();
                break;
            default:
                break;
        }
    }

    private PopupWindow poupuWindow;
    private View popView;

    /**
     * Builds a new popup on every call and anchors it just below the right button; the focusable
     * flag lets it take touch and back-key input.
     */
    public void showListDialogPop() {
        //1.引入布局
        View popupView = LayoutInflater.from(this).inflate(R.layout.city_item, null);
        //2.找到布局中的控件
        popView = popupView.findViewById(R.id.pop_view);
        TextView add = (TextView) popupView.findViewById(R.id.add_text);
        TextView delete = (TextView) popupView.findViewById(R.id.delete_text);
        //实例化PopupWindow并将找到的布局放入到窗体中

        poupuWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Color 0 is a fully transparent background; together with outside-touchable it lets a
        // touch outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        poupuWindow.setBackgroundDrawable(dw);
        poupuWindow.setOutsideTouchable(true);

        poupuWindow.showAsDropDown(returnrightbtn, 0, 0);

        // A tap on the pop_view area also dismisses the popup; the null and isShowing checks keep
        // dismiss from running on a popup that is already gone.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poupuWindow != null && poupuWindow.isShowing()) {
                    poupuWindow.dismiss();
                }
            }
        });

        add.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    class BackgroundHandler extends Handler {
        /**
         * Message code for loading the phrase list; the value only needs to be distinct within
         * this handler.
         */
        public static final int UPDATALANGUAGE = 0x00;


        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATALANGUAGE:
                    LanguageDbDao dao = new LanguageDbDao();
                    // The result depends on type and teacher_ID, so both must be set before the
                    // message is sent, as InitData does.
                    List<LanguageBean> querryResource = dao.querryResource(UsefulExpressionsActivity.this, String.valueOf(type), teacher_ID);
                    // UI_UPDATE appends the rows on the main thread.
                    mUIHanler.obtainMessage(UIHandler.UI_UPDATE, querryResource).sendToTarget();
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        /**
         * Uses the same number as the background code, but the two go to different handlers, so
         * they never clash.
         */
        private static final int UI_UPDATE = 0x00;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_UPDATE:
                    // Appends rather than replaces, so each load adds rows after whatever the list
                    // already holds.
                    queryLanguage.addAll((List<LanguageBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;


                default:
                    break;
            }
        }
    }
}
