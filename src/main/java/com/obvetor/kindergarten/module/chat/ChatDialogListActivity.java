package com.obvetor.kindergarten.module.chat;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ConstantValue;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean.ChatDialogList;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.ChatListDao;
import com.obvetor.kindergarten.common.util.helper.android.app.ActivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.swipelistview.SwipeMenu;
import com.obvetor.kindergarten.common.widget.swipelistview.SwipeMenuCreator;
import com.obvetor.kindergarten.common.widget.swipelistview.SwipeMenuItem;
import com.obvetor.kindergarten.common.widget.swipelistview.SwipeMenuListView;
import com.obvetor.kindergarten.common.widget.swipelistview.SwipeMenuListView.OnMenuItemClickListener;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChatDialogListActivity extends AbsBaseActivity implements
        OnClickListener, OnItemClickListener {
    private SwipeMenuListView list;
    private ChatDialogListAdapter adapter;
    private ArrayList<ChatDialogList> dialogLists;
    private NotificationManager manager;
    private ChatListDao dao;
    private String teacher_ID;
    private SettingManagerUtils managerUtils;
    private UIHandler mUIHanler;
    private BackgroundHandler mBackgroundHandler;
    private boolean destroyed;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_dialog_list);
        InitUI();
        InitData();
    }

    private void InitData() {
        managerUtils = new SettingManagerUtils(this);
        LoginBean loginBean = KindergartenApplication
                .getLoginBean(ChatDialogListActivity.this);
        teacher_ID = loginBean.getData().getTEACHER_ID();
        dao = new ChatListDao();
        dialogLists = new ArrayList<ChatDialogList>();
        adapter = new ChatDialogListAdapter(this, dialogLists);
        list.setAdapter(adapter);
        mBackgroundHandler = new BackgroundHandler(getWorkLooper());
        mUIHanler = new UIHandler();
        mBackgroundHandler.sendEmptyMessage(BackgroundHandler.QUERRY);
    }

    private void InitUI() {
        InitTitle();
        list = (SwipeMenuListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                boolean tablet = ActivityManagerHelper.isTablet(ChatDialogListActivity.this);
                if (tablet) {
                    deleteItem.setWidth(WindowManagerHelper.dp2px(ChatDialogListActivity.this, 90));
                } else {
                    deleteItem.setWidth(WindowManagerHelper.dp2px(ChatDialogListActivity.this, 70));
                }
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        list.setMenuCreator(creator);
        list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        final ChatDialogList chatDialogList = dialogLists
                                .get(position);
                        dialogLists.remove(chatDialogList);
                        adapter.notifyDataSetChanged();
                        new Thread() {
                            public void run() {
                                dao.DeleteDIALOGID(ChatDialogListActivity.this,
                                        chatDialogList.getDIALOGID());
                            }
                        }.start();
                        break;
                }
            }

        });
    }

    /**
     * @Description:清除通知
     */
    private void clearNotification() {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ConstantValue.NOTIFICATION_MSGID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    private void InitTitle() {
        InitTile(this, "#dc5664");
        setTitleText("微聊");
        setLeftVisiable(true);
        setRightVisiable(false, null, 0);
        setLeftnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kindergarten_leftbtn:
                finish();
                setFinish();
                break;
        }
    }

    public void setFinish() {
        int count = 0;
        if (dialogLists.size() > 0) {
            for (ChatDialogList chatDialogList2 : dialogLists) {
                count += Integer.parseInt(chatDialogList2.getNUMNEWMSG());
            }
        }
        LocalUserBean localUserBean = KindergartenApplication
                .getLocalUserBean(this);
        localUserBean.setChatCount(count);
        managerUtils.saveParam(teacher_ID,
                ObjectSerializer.serialize(localUserBean));
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearNotification();// 清除通知栏的通知
    }

    ChatDialogList chatDialogList;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        chatDialogList = dialogLists.get(position);
        Intent intent = new Intent(ChatDialogListActivity.this,
                ChatActivity.class);
        intent.putExtra("ChatDialogList", chatDialogList);
        startActivityForResult(intent, RequestCode.CHAT);
        setRead(chatDialogList);
    }

    @Subscriber(tag = "UPDIALOG")
    public void Push(ChatDialogList chatDialogList) {
        ChatDialogList newmyDialogListBean = null;
        for (ChatDialogList newdialogs : dialogLists) {
            if (newdialogs.getDIALOGID().equalsIgnoreCase(
                    chatDialogList.getDIALOGID())) {
                newmyDialogListBean = newdialogs;
            }
        }
        if (dialogLists.size() > 0) {
            if (newmyDialogListBean != null) {
                dialogLists.remove(newmyDialogListBean);
                dialogLists.add(0, chatDialogList);
                adapter.notifyDataSetChanged();
            } else {
                dialogLists.add(0, chatDialogList);
                adapter.notifyDataSetChanged();
            }
        } else {
            dialogLists.add(0, chatDialogList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setRead(ChatDialogList chatDialogList) {
        LocalUserBean localUserBean = KindergartenApplication
                .getLocalUserBean(this);
        int count = localUserBean.getChatCount();
        count = count - Integer.valueOf(chatDialogList.getNUMNEWMSG());
        localUserBean.setChatCount(count);
        managerUtils.saveParam(teacher_ID,
                ObjectSerializer.serialize(localUserBean));
        chatDialogList.setNUMNEWMSG("0");
        adapter.notifyDataSetChanged();
        final ArrayList<ChatDialogList> list = new ArrayList<ChatDialogList>();
        list.add(chatDialogList);
        new Thread() {
            @Override
            public void run() {
                dao.upsert(ChatDialogListActivity.this, list);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.CHAT && resultCode == ResultCode.CHAT) {

            final ChatDialogList list = (ChatDialogList) data
                    .getSerializableExtra("ChatDialogList");
            if (chatDialogList != null
                    && !chatDialogList.getLASTMSG().equals(list.getLASTMSG())) {// 如果不是最后一内容就更新数据开始
                ChatDialogList dialogList2 = new ChatDialogList();
                for (ChatDialogList chatDialogList2 : dialogLists) {
                    if (chatDialogList2.getDIALOGID().equalsIgnoreCase(
                            list.getDIALOGID())) {
                        dialogList2 = chatDialogList2;
                        break;
                    }
                }
                LocalUserBean localUserBean = KindergartenApplication
                        .getLocalUserBean(this);
                int count = localUserBean.getChatCount();
                count = count - Integer.valueOf(dialogList2.getNUMNEWMSG());
                localUserBean.setChatCount(count);
                managerUtils.saveParam(teacher_ID,
                        ObjectSerializer.serialize(localUserBean));
                dialogLists.remove(dialogList2);
                dialogLists.add(0, list);
                adapter.notifyDataSetChanged();
                if (!chatDialogList.getLASTMSG().equals(list.getLASTMSG())) {// 如果不是最后一内容就更新数据开始
                    new Thread() {
                        public void run() {
                            List<ChatDialogList> querryChat = new ArrayList<ChatDialogList>();
                            querryChat.add(list);
                            dao.upsert(ChatDialogListActivity.this, querryChat);
                        }
                    }.start();
                }

            }// 更新数据结束
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    class BackgroundHandler extends Handler {
        private static final int QUERRY = 1;

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERRY:
                    List<ChatDialogList> querryResource = dao.querryorderBy(
                            ChatDialogListActivity.this, teacher_ID);
                    mUIHanler.obtainMessage(UIHandler.UI_UPDATE, querryResource).sendToTarget();
                    break;

                default:
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        private static final int UI_UPDATE = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_UPDATE:
                    if (destroyed) {
                        break;
                    }
                    dialogLists.clear();
                    dialogLists.addAll((List<ChatDialogList>) msg.obj);
                    EventBus.getDefault().register(ChatDialogListActivity.this);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
