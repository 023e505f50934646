/*
 * Shows the stored videos from FileUtil.getVideoBean in a grid through VideoAdapter, sharing its
 * beans list with the adapter, which puts the record placeholder at its head. If no videos exist,
 * it opens the recorder and closes itself. The title's left and right buttons and Back switch edit
 * mode on or off, and the right button's label shows the current mode. Touching or scrolling the
 * grid stops inline playback. When the recorder returns, the list is re-read after a delay and the
 * adapter rebuilt. A true value posted under the "FINISH" tag closes the activity.
 */
package com.obvetor.kindergarten.common.support.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class VideoListActivity extends AbsBaseActivity implements View.OnClickListener {

    private GridView videoGrid;
    private ArrayList<String> beans;
    private VideoAdapter adapter;
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity1);
        // InitUI must run first, because InitData attaches the adapter to the grid found there.
        InitUI();
        InitData();
    }

    private void InitData() {
        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        beans = new ArrayList<>();
        // The constructor puts null at index 0 of beans, so the files added below follow it.
        adapter = new VideoAdapter(this, beans, this);
        videoGrid.setAdapter(adapter);
        ArrayList<String> videoBean = FileUtil.getVideoBean(this);
        if (videoBean.size() == 0) {
            // finish() does not return, so the lines below still run with an empty list.
            startActivityForResult(new Intent(this, MediaRecorderActivity.class), RequestCode.VIDEO);
            finish();
        }
        beans.addAll(videoBean);
        adapter.notifyDataSetChanged();
    }

    private void InitUI() {
        InitTitle();
        videoGrid = (GridView) findViewById(R.id.grid_list);
        videoGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch stops the active inline player and restores its cover. Returning false
                // lets the grid still handle the touch.
                if ((adapter.isPlaying || adapter.playPosition == -1) && adapter.videoPaly != null) {
                    adapter.videoPalyLayout.setVisibility(View.GONE);
                    adapter.mCoverLayout.setVisibility(View.VISIBLE);
                    adapter.videoPaly.stopPlayback();
                }
                return false;
            }
        });
        videoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state stops playback the same way.
                if ((adapter.isPlaying || adapter.playPosition == -1) && adapter.videoPaly != null) {
                    adapter.videoPalyLayout.setVisibility(View.GONE);
                    adapter.mCoverLayout.setVisibility(View.VISIBLE);
                    adapter.videoPaly.stopPlayback();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void InitTitle() {
        InitTile(this, "#dc5664");
        setTitleText("短视频");
        setLeftVisiable(true);
        setRightVisiable(true,"编辑",0);
        setLeftnOnClickListener(this);
        setrightOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
         // Left button: leaves edit mode if it is on, otherwise closes the screen.
         switch (v.getId()){
             case R.id.kindergarten_leftbtn:
                 if(adapter.compile){
                     adapter.setcompile(false);
                     setRightVisiable(true,"编辑",0);
                 }else{
                     finish();
                 }
                 break;
             case R.id.kindergarten_rightbtn:
                 Button rightbut=(Button)findViewById(R.id.kindergarten_rightbtn);
                 // The mode is read from the button's current label, not from adapter.compile.
                 if(rightbut.getText().toString().equals("完成")){
                     adapter.setcompile(false);
                     setRightVisiable(true,"编辑",0);
                 }else{
                     adapter.setcompile(true);
                     setRightVisiable(true,"完成",0);
                 }
                 break;
         }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.VIDEO) {
            // Re-reads the video folder 500 ms after any result under this request code.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> videoBean = FileUtil.getVideoBean(VideoListActivity.this);
                    // beans still holds the placeholder. With 3 old files its size is 4, so the
                    // list is rebuilt only when the folder now lists 4 or more files.
                    if (videoBean.size() >= beans.size()) {
                        beans.clear();
                        beans.addAll(videoBean);
                        // A new adapter re-inserts the placeholder into the cleared list and
                        // starts with fresh play state.
                        adapter = new VideoAdapter(VideoListActivity.this, beans, VideoListActivity.this);
                        videoGrid.setAdapter(adapter);
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit mode leaves edit mode instead of closing. Every key returns false without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK&&!adapter.compile) {
            this.finish();
        }else if(keyCode == KeyEvent.KEYCODE_BACK&&adapter.compile){
            adapter.setcompile(false);
            setRightVisiable(true,"编辑",0);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the event bus for posts under the "FINISH" tag, even though it is private.
     */
    @Subscriber(tag="FINISH")
    private void updateVideoWithTag(boolean finish){
        if(finish){
            finish();
        }
    }

}
