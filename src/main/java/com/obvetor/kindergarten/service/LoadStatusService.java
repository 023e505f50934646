/*
 * Downloads item pictures in the background. Each start reads a SaveItemBean from the "ItemsBeans"
 * extra and hands its item list to a new thread. That thread saves each ITEMPIC under its ITEMID
 * through DownloadImageUtils, then stops the service.
 */
package com.obvetor.kindergarten.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.bean.SaveItemBean;
import com.obvetor.kindergarten.common.util.helper.android.util.DownloadImageUtils;

import java.util.ArrayList;

public class LoadStatusService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry this extra; a missing extra makes the next line throw.
        SaveItemBean saveitembean = (SaveItemBean) intent.getSerializableExtra("ItemsBeans");
        ArrayList<GetDailyeManagementChangeBean.ItemsBean> datalist = saveitembean.getItemsBeans();
        new Thread(new InsertRunnable(datalist)).start();
        // Not sticky: a restart after the process is killed would bring a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class InsertRunnable implements Runnable {
        ArrayList<GetDailyeManagementChangeBean.ItemsBean> datalist;

        public InsertRunnable(ArrayList<GetDailyeManagementChangeBean.ItemsBean> datalist) {
            this.datalist = datalist;
        }

        @Override
        public void run() {
            for (int i = 0; i < datalist.size(); i++) {
                // Saved one at a time on this worker thread, in list order.
                DownloadImageUtils.saveImage(datalist.get(i).getITEMPIC(), datalist.get(i).getITEMID(), LoadStatusService.this);
            }
            // stopService ends the service as a whole, not only the start request that made this
            // thread.
            stopService(new Intent(getApplication(), LoadStatusService.class));
        }
    }
}
