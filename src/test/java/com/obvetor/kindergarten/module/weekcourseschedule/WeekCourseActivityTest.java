/*
 * Tests the week course schedule against the stub's three seeded weeks. openWeeks opens the
 * schedule through the COURSES tab and stores the screen and list in fields that the helpers and
 * assertions read, so each test calls it first. add taps the plus button and a way in its dialog,
 * then opens the add screen that was started. picture writes a small PNG whose length is later
 * compared with the bytes the stub serves. The tests cover listing and deleting (including a
 * delete the stub refuses), a table week copied from the week before, picture weeks from the
 * gallery and the camera, and editing an existing week.
 */
package com.obvetor.kindergarten.module.weekcourseschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.MediaStoreProvider;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.GetLessonScheduleChangeBean.EveryDayCourse;
import com.obvetor.kindergarten.common.bean.WeekCourseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.post;
import static com.obvetor.kindergarten.StubbedAppRule.served;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The week course schedule: the weeks list, adding a week as a table or a picture, viewing and editing one. */
@RunWith(RobolectricTestRunner.class)
public class WeekCourseActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * with(DayOfWeek.MONDAY) stays inside the Monday-to-Sunday week, so on a Sunday it moves back
     * six days. The newest seeded week ends the day before this date, and a new week starts on it.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

    /**
     * Both fields are set by openWeeks and stay null until it runs.
     */
    private WeekCourseActivity screen;
    private ListView list;

    /** Logs in, taps the COURSES tab and waits for the seed's three weeks. */
    private void openWeeks() throws Exception {
        screen = open(tapTab(mainScreen(), "COURSES"));
        list = (ListView) screen.findViewById(R.id.weekcourse_datalist);
        waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names come from the adapter's beans, not from row views, so no populateItems is
            // needed here.
            names.add(((WeekCourseBean) list.getAdapter().getItem(i)).getWeekName());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps "+" and the way to add a week in its dialog; returns the add screen it opened. */
    private AddCourseActivity add(int way) throws Exception {
        screen.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
        // The dialog's button starts the add screen; open brings up the activity from that intent.
        return open(shadowOf(screen).getNextStartedActivity());
    }

    /** A picture written to the file, as the gallery or the camera leaves it. */
    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 ARGB bitmap compressed to PNG gives a small, non-empty file; PNG is
            // lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first day (Sunday, as the list holds the latest day first) of the list's first week. */
    private EveryDayCourse firstWeeksSunday() {
        return ((WeekCourseBean) list.getAdapter().getItem(0)).getWeekCourseList().get(0);
    }

    @Test
    public void theWeeksAreListedLatestFirstAndALongPressDeletesOneUnlessDeletedElsewhere() throws Exception {
        openWeeks();
        assertEquals(Arrays.asList("第3周", "第2周", "第1周"), names(list));
        // getView with a null convertView builds a fresh row, so the date text can be read without
        // the list laying out its children.
        TextView dates = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.weekcourse_weekdate);
        // The newest week spans last Monday to the Sunday just past, each date in ISO form with
        // hyphens replaced by dots, joined by "——".
        assertEquals(MONDAY.minusWeeks(1).toString().replace("-", ".") + "——" + MONDAY.minusDays(1).toString().replace("-", "."),
                dates.getText().toString());
        // The middle week is a picture week: its first day carries ISPICTURE "true" and the
        // picture URL. The newest week is a table week.
        EveryDayCourse picture = ((WeekCourseBean) list.getAdapter().getItem(1)).getWeekCourseList().get(0);
        assertEquals("true", picture.getISPICTURE());
        assertEquals("http://static.kidcampus.example/seed/pic4.png", picture.getPIC());
        assertEquals("false", firstWeeksSunday().getISPICTURE());

        // With the latest week first, position 2 is the oldest week, which the confirm text names.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除第1周的课程", ((TextView) dialog.findViewById(R.id.quit_content)).getText().toString());
        dialog.findViewById(R.id.sure).performClick();
        // The row disappears only after the stub confirms the delete.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // A second schedule screen reloads the weeks from the stub, showing that the deletion was
        // stored.
        WeekCourseActivity again = open(new Intent(screen, WeekCourseActivity.class));
        ListView stored = (ListView) again.findViewById(R.id.weekcourse_datalist);
        waitUntil(() -> names(stored).equals(Arrays.asList("第3周", "第2周")));

        // Deleted meanwhile on another device: the stub refuses and the week stays listed.
        StringBuilder ids = new StringBuilder();
        // Gathers every SCHEDULE_ID of the older remaining week, comma-joined, for the direct
        // request below.
        for (EveryDayCourse day : ((WeekCourseBean) stored.getAdapter().getItem(1)).getWeekCourseList()) {
            ids.append(ids.length() > 0 ? "," : "").append(day.getSCHEDULE_ID());
        }
        // Sends the delete straight to the stub with the current session, so the app's list still
        // shows a week that the stub no longer has.
        post("delLessonSchedule.do", "SESSION_ID=" + KindergartenApplication.UserLoginBean.getData().getSESSION_ID()
                + "&TEACHER_ID=T01&SCHEDULE_ID=" + ids);
        // Position 1 is that same week, now deleted in the stub.
        stored.getOnItemLongClickListener().onItemLongClick(stored, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitUntil(() -> "删除失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete leaves the adapter as it was, so both weeks stay listed.
        assertEquals(2, stored.getAdapter().getCount());
    }

    @Test
    public void aTableWeekTakesLastWeeksLessonsAndIsSaved() throws Exception {
        openWeeks();
        AddCourseActivity add = add(R.id.weekcourse_wordtable_btn);
        // The new week's name follows the three seeded weeks.
        assertEquals("第4周", text(add, R.id.weekcourse_weekname));
        String title = MONDAY.getYear() + "." + MONDAY.getMonthValue() + "." + MONDAY.getDayOfMonth();
        // The title joins year, month and day with dots and without zero padding, unlike the ISO
        // dates in the list; split("-")[0] keeps only the range's start.
        assertEquals(title, text(add, R.id.courseschedule_week_date_text).split("-")[0]);

        // Saving a table with no lessons is refused with a toast, and the screen stays open.
        add.findViewById(R.id.kindergarten_rightbtn).performClick();
        assertEquals("请填写课程表", ShadowToast.getTextOfLatestToast());

        assertEquals("同步上周课程", text(add, R.id.weekcourse_top_leftbtn));
        // The left button copies last week's lessons, which arrive from the stub, hence the wait
        // on the Monday morning field.
        add.findViewById(R.id.weekcourse_top_leftbtn).performClick();
        waitUntil(() -> "语言：春晓".equals(text(add, R.id.Mon_AM_course)));
        assertEquals("户外活动", text(add, R.id.Mon_PM_course));
        ((EditText) add.findViewById(R.id.Fri_PM_course)).setText("游戏：找朋友");
        add.findViewById(R.id.kindergarten_rightbtn).performClick();
        // The add screen finishes only when the save succeeds.
        waitUntil(add::isFinishing);
        assertEquals("课程表保存成功", ShadowToast.getTextOfLatestToast());

        waitUntil(() -> names(list).equals(Arrays.asList("第4周", "第3周", "第2周", "第1周")));
        List<EveryDayCourse> days = ((WeekCourseBean) list.getAdapter().getItem(0)).getWeekCourseList();
        // Days are held Sunday first, so index 0 is MONDAY plus six days, index 2 is Friday and
        // index 6 is Monday.
        assertEquals(MONDAY.plusDays(6).toString(), days.get(0).getSCHEDULETIME());
        assertEquals("游戏：找朋友", days.get(2).getPM_LESSON());
        assertEquals("语言：春晓", days.get(6).getAM_LESSON());
    }

    @Test
    public void aPictureWeekFromTheGalleryIsUploadedAndSavedWithItsUrl() throws Exception {
        openWeeks();
        AddCourseActivity add = add(R.id.weekcourse_photo_btn);
        // The gallery way starts an ACTION_PICK for a result, and the test answers it with the
        // file's URI.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = picture(new File(add.getCacheDir(), "week.png"));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Once a picture is chosen, the right button's label changes to offer picking again.
        assertEquals("重选图片", text(add, R.id.weekcourse_top_rightbtn));

        add.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(add::isFinishing);
        waitUntil(() -> names(list).get(0).equals("第4周"));
        assertEquals("true", firstWeeksSunday().getISPICTURE());
        // The uploaded length equals the bytes the stub serves at the saved URL, so the gallery
        // file itself was sent.
        assertEquals(picture.length(), served(firstWeeksSunday().getPIC()).length);
    }

    @Test
    @Config(shadows = MediaStoreProvider.Gallery.class)
    public void aPictureWeekFromTheCameraIsUploadedAndSavedWithItsUrl() throws Exception {
        // install runs before the screens open, and the Gallery shadow is set through @Config, so
        // both are in place when the camera way is tapped.
        MediaStoreProvider.install();
        openWeeks();
        AddCourseActivity add = add(R.id.weekcourse_photograph_btn);
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes the photo to the first path in MediaStoreProvider.scanned and answers
        // with null data, so the app has to read the file at the path it prepared itself.
        File photo = picture(new File(MediaStoreProvider.scanned.get(0)));
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);

        add.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(add::isFinishing);
        waitUntil(() -> names(list).get(0).equals("第4周"));
        assertEquals(photo.length(), served(firstWeeksSunday().getPIC()).length);
    }

    @Test
    public void aWeekIsViewedAndEditedButCannotTakeAPictureWeeksLessons() throws Exception {
        openWeeks();
        // Tapping the newest row opens it in the same add screen, filled with that week's lessons.
        list.performItemClick(null, 0, 0);
        AddCourseActivity week = open(shadowOf(screen).getNextStartedActivity());
        assertEquals("第3周", text(week, R.id.weekcourse_weekname));
        assertEquals("语言：春晓", text(week, R.id.Mon_AM_course));

        // The week before the newest one is a picture week, so copying from it opens a tips
        // dialog, and the lessons on screen stay as they were.
        week.findViewById(R.id.weekcourse_top_leftbtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tips_content) != null);
        assertEquals("上周计划为图片格式，无法同步!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_content)).getText().toString());
        assertEquals("语言：春晓", text(week, R.id.Mon_AM_course));

        ((EditText) week.findViewById(R.id.Tues_AM_course)).setText("数学：数一数");
        week.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(week::isFinishing);
        // Index 5 in Sunday-first order is Tuesday; the edit rewrites the existing newest week
        // rather than adding one.
        waitUntil(() -> "数学：数一数".equals(((WeekCourseBean) list.getAdapter().getItem(0)).getWeekCourseList().get(5).getAM_LESSON()));
        // Editing leaves the same three weeks listed.
        assertEquals(Arrays.asList("第3周", "第2周", "第1周"), names(list));
    }
}
