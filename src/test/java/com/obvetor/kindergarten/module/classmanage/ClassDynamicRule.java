package com.obvetor.kindergarten.module.classmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicActivity;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicFragmentAdapter;
import com.obvetor.kindergarten.service.UploadingService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * StubbedAppRule for the class dynamic's tests, with the steps they share. Each test ends with its
 * windows closed: the picture loader outlives a test, and a picture arriving late would lay out a
 * window of a finished test. The upload counters start empty, as in a new app process.
 */
public class ClassDynamicRule extends StubbedAppRule {

    @Override
    protected void before() throws Exception {
        super.before();
        KindergartenApplication.UpLoadingCount = 0;
        KindergartenApplication.UpLoadingsucceed = 0;
    }

    @Override
    protected void after() {
        try {
            super.after();
        } finally {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                windows.removeView(windows.getRootView(name), true);
            }
        }
    }

    /** Logs in as the seed's teacher and opens the class dynamic tab with its first page shown. */
    public static DynamicActivity dynamicScreen() throws Exception {
        DynamicActivity dynamic = open(tapTab(mainScreen(), "CLASS_DYNAMIC"));
        waitUntil(() -> moments(dynamic).getCount() > 0);
        return dynamic;
    }

    public static DynamicFragmentAdapter moments(DynamicActivity dynamic) {
        ListView list = (ListView) dynamic.findViewById(R.id.dynamic_list);
        return (DynamicFragmentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static ClassMonmentsBean moment(DynamicActivity dynamic, int position) {
        return (ClassMonmentsBean) moments(dynamic).getItem(position);
    }

    /** The row of the moment at that position, as the list shows it. */
    public static View row(DynamicActivity dynamic, int position) {
        return moments(dynamic).getView(position, null, (ViewGroup) dynamic.findViewById(R.id.dynamic_list));
    }

    /** Pulls the list down and waits until it shows the first page anew. */
    public static void refresh(DynamicActivity dynamic) throws Exception {
        ClassMonmentsBean first = moment(dynamic, 0);
        dynamic.onRefresh();
        waitUntil(() -> moments(dynamic).getCount() > 0 && moment(dynamic, 0) != first);
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the UploadingService the activity started, as the system would. */
    public static UploadingService uploadingService(Activity activity) throws Exception {
        Intent started;
        while ((started = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && UploadingService.class.getName().equals(started.getComponent().getClassName())) {
                UploadingService service = Robolectric.buildService(UploadingService.class, started).create().startCommand(0, 1).get();
                settle();
                return service;
            }
        }
        throw new AssertionError("UploadingService not started");
    }

    /** Waits until the app's requests are answered, then lets the time its delayed steps wait for pass. */
    public static void settle() throws Exception {
        waitForRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * Like waitUntil, but runs only the main thread's work that is due: delayed steps (such as the
     * upload queue's next scan) keep waiting until the test lets time pass.
     */
    public static void waitHoldingTime(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    /** Hands the result the callee finished with to the caller that started it with request. */
    public static void returnResult(Activity caller, Intent request, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** A small picture file in the app's photo folder, as the camera or the album leaves one. */
    public static File picture(Context context, String name) throws Exception {
        File file = new File(FileUtil.genrateFilePath(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the right-hand (confirming) button of the latest common dialog. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_right_btn).performClick();
    }
}
