/*
 * Shows the album timestamps from the intent grouped by year. InitData sorts the timestamps newest
 * first and wraps each one in a GroupDateBean tagged with its year. It then merges beans of the
 * same year through removeHist and passes the merged list to RecordGrowDataDialogAdapter. The
 * close image finishes the activity.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.GroupDateBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecordGrowDataDialogActivity extends Activity implements
        View.OnClickListener {
    private ImageView mDialogX;
    private ListView mListView;
    private RelativeLayout mDialogLayout;
    /**
     * These timestamps come from the intent, and InitData sorts them in place.
     */
    private ArrayList<Long> RESULTALBUMTIME;
    private ArrayList<String> Dates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_grow_dialog);
        InitUI();
        InitData();
    }

    private void InitData() {
        RESULTALBUMTIME = (ArrayList<Long>) getIntent().getSerializableExtra(
                "RESULTALBUMTIME");
        // 时间降序排列RESULTALBUMTIME
        Collections.sort(RESULTALBUMTIME, new Comparator<Long>() {

            @Override
            public int compare(Long lhs, Long rhs) {
                // Comparing rhs to lhs reverses the natural order, so the largest timestamp comes
                // first.
                return rhs.compareTo(lhs);
            }
        });
        GroupDateBean groupDateBean;
        ArrayList<GroupDateBean> groupDateBeans = new ArrayList<GroupDateBean>();
        for (Long time : RESULTALBUMTIME) {
            groupDateBean = new GroupDateBean();
            // Each bean starts with one time, plus its year as given by DateUtil.TimeToYear.
            groupDateBean.setYear(DateUtil.TimeToYear(time + ""));
            groupDateBean.setTime(time + "");
            groupDateBeans.add(groupDateBean);
        }
        // The local Dates hides the field of the same name; the adapter shows the merged beans.
        ArrayList<GroupDateBean> Dates = removeHist(groupDateBeans);
        // With three or more year groups the layout height becomes 65% of the display height, so a
        // 1920 px display gives 1248 px; fewer groups keep the layout's own height.
        if (Dates.size() >= 3) {
            int pixelsHeight = WindowManagerHelper
                    .getDisplayHeight(RecordGrowDataDialogActivity.this);
            ViewGroup.LayoutParams TopParams = mDialogLayout.getLayoutParams();
            TopParams.height = (int) (pixelsHeight * 0.65);
            mDialogLayout.setLayoutParams(TopParams);
        }
        RecordGrowDataDialogAdapter adapter = new RecordGrowDataDialogAdapter(
                RecordGrowDataDialogActivity.this,
                RecordGrowDataDialogActivity.this, Dates);
        mListView.setAdapter(adapter);
    }

    /**
     * list去重方法：同一年份的时间合并到一条，以逗号分隔
     */
    public static ArrayList<GroupDateBean> removeHist(
            ArrayList<GroupDateBean> list) {

        // 判断是否存在
        for (int i = 0; i < list.size() - 1; i++) {
            // j runs from the end down to i+1, so removing index j never shifts an entry still to
            // be visited. Example: years [Y1,Y1,Y2,Y1] with times a,b,c,d give, at i=0, "a,d,b"
            // for Y1 and c for Y2. An empty list passes through unchanged.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getYear().equals(list.get(i).getYear())) {
                    list.get(i).setTime(
                            list.get(i).getTime() + "," + list.get(j).getTime());
                    list.remove(j);
                }
            }
        }
        // The same list object is returned, changed in place.
        return list;
    }

    private void InitUI() {
        mDialogX = (ImageView) findViewById(R.id.record_grow_dialog_x);
        mListView = (ListView) findViewById(R.id.list);
        mDialogLayout = (RelativeLayout) findViewById(R.id.layout);
        mDialogX.setOnClickListener(this);
        mDialogX.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_grow_dialog_x:
                finish();
                break;
            default:
                break;
        }
    }

}
