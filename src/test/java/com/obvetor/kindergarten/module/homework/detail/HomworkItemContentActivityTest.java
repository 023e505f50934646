/*
 * Drives the homework detail screen under Robolectric against the stub server that StubbedAppRule
 * runs. Each test first gets the intent the homework list would start, through newestHomework,
 * then opens it with detail, which waits for the first page of five submissions. The helpers read
 * submission beans from the list's wrapped adapter, build a submission's row to reach its "more"
 * popup and its comment spans, and fill whichever comment dialog opened last. The second test
 * opens the same intent again to check that the stub stored each comment, reply, deletion and
 * praise.
 */
package com.obvetor.kindergarten.module.homework.detail;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.bean.HomeworkComment;
import com.obvetor.kindergarten.common.bean.HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks;
import com.obvetor.kindergarten.common.widget.TextView.MyClickableSpan;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.homework.HomeworkActivity;
import com.obvetor.kindergarten.module.homework.HomeworkActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.homework.HomeworkActivityTest.tapFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** One homework with the children's submissions: pages, comments and replies, praise, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class HomworkItemContentActivityTest {

    /**
     * JUnit builds a new rule for every test method, so each test starts from its own
     * StubbedAppRule.
     */
    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * Prefix of the picture URLs in the stub's seed data; the picture browser's list extra is
     * compared against it.
     */
    private static final String FILES = "http://static.kidcampus.example/seed/";

    /** The intent the homework list opens the newest homework (H11, 6 submissions) with. */
    private static Intent newestHomework() throws Exception {
        // Position 1 of the homework list is the newest homework, as the javadoc above says.
        HomeworkActivity list = HomeworkActivityTest.homework();
        ((ListView) list.findViewById(R.id.homework_list)).performItemClick(null, 1, 1);
        // Robolectric records the start request without launching the screen, so one intent can be
        // opened several times, as the second test does.
        return shadowOf(list).getNextStartedActivity();
    }

    private static HomworkItemContentActivity detail(Intent intent) throws Exception {
        HomworkItemContentActivity screen = open(intent);
        // Waits for 5 rows because the first page holds five of the homework's six submissions;
        // the sixth only arrives after the footer tap in the first test.
        waitUntil(() -> submissions(screen).size() == 5);
        return screen;
    }

    private static List<ChildrenHomeworks> submissions(HomworkItemContentActivity screen) {
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is read to count
        // and fetch only submissions, leaving out headers and footer.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.homework_detail_list)).getAdapter();
        List<ChildrenHomeworks> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            rows.add((ChildrenHomeworks) adapter.getWrappedAdapter().getItem(i));
        }
        return rows;
    }

    private static List<String> comments(ChildrenHomeworks submission) {
        List<String> texts = new ArrayList<>();
        for (HomeworkComment comment : submission.getCOMMENT()) {
            // An empty addressee gives "name>:text", as in the expected parent's comment
            // "张小明妈妈>:…".
            texts.add(comment.getFROMNAME() + ">" + comment.getTONAME() + ":" + comment.getCONTENT());
        }
        return texts;
    }

    /** A submission's row, as the list shows it below its two headers. */
    private static android.view.View row(HomworkItemContentActivity screen, int submission) {
        ListView list = (ListView) screen.findViewById(R.id.homework_detail_list);
        // The two headers take positions 0 and 1, so submission 0 is at position 2. A null
        // convertView makes getView build a fresh row whose listeners still act on the screen.
        return list.getAdapter().getView(2 + submission, null, list);
    }

    /** Taps "more" on a submission and then one of its popup's buttons. */
    private static void popup(HomworkItemContentActivity screen, int submission, int button) {
        row(screen, submission).findViewById(R.id.more).performClick();
        // The popup has to come from the "more" click just above, because only the latest one
        // Robolectric recorded is read.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
    }

    /** Writes into the comment dialog and sends it; returns the hint it showed. */
    private static String send(String text) {
        // The latest dialog is the comment input opened by the popup's comment button or by a tap
        // on a comment span.
        Dialog input = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) input.findViewById(R.id.classmanage_dynamic_input_text);
        edit.setText(text);
        input.findViewById(R.id.classmanage_dynamic_input_btn).performClick();
        // The hint is read after sending so it can be returned: "点评" for a new comment, "回复 <name>
        // :" for a reply.
        return edit.getHint().toString();
    }

    private static MyClickableSpan[] commentSpans(HomworkItemContentActivity screen) {
        // The first submission's comment TextView holds one clickable span per comment, in the
        // order shown, so the tests index the spans like the comment list.
        TextView list = (TextView) row(screen, 0).findViewById(R.id.tv_homework_details_comment_list);
        Spanned text = (Spanned) list.getText();
        return text.getSpans(0, text.length(), MyClickableSpan.class);
    }

    @Test
    public void theHomeworkAndItsSubmissionsPageByPage() throws Exception {
        HomworkItemContentActivity screen = detail(newestHomework());
        assertEquals("亲子手工：纸盘小鱼", ((TextView) screen.findViewById(R.id.homework_title_content)).getText().toString());
        assertEquals("点评作业(6)", ((TextView) screen.findViewById(R.id.homework_comment_count)).getText().toString());
        assertEquals("张小明", submissions(screen).get(0).getCHILDRENNAME());
        assertEquals(Arrays.asList("张小明妈妈>:孩子做得很开心！", "李老师>张小明妈妈:鳞片贴得真整齐。"), comments(submissions(screen).get(0)));

        GridView pictures = (GridView) screen.findViewById(R.id.classdynamic_gridview);
        // Tapping grid position 1 must pass the whole picture list and position 1, so the browser
        // opens on the second picture.
        pictures.performItemClick(null, 1, 1);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureBrowerAcitivty.class.getName(), browser.getComponent().getClassName());
        assertEquals(Arrays.asList(FILES + "pic1.png", FILES + "pic2.png"), browser.getStringArrayListExtra("Pic_List"));
        assertEquals(1, browser.getIntExtra("Pic_Position", 0));

        // The footer tap loads the next page, which adds the sixth submission at index 5.
        tapFooter((ListView) screen.findViewById(R.id.homework_detail_list));
        waitUntil(() -> submissions(screen).size() == 6);
        assertEquals("先交一张草图。", submissions(screen).get(5).getCONTENT());
    }

    @Test
    public void commentsRepliesAndPraiseAreKeptByTheStub() throws Exception {
        Intent intent = newestHomework();
        HomworkItemContentActivity screen = detail(intent);

        popup(screen, 0, R.id.tv_listview_homework__comment);
        assertEquals("点评", send("做得真棒"));
        // The first submission starts with two comments, so a third shows that the new comment
        // arrived.
        waitUntil(() -> submissions(screen).get(0).getCOMMENT().size() == 3);
        // A tap on the parent's comment answers it.
        commentSpans(screen)[0].onClick(null);
        assertEquals("回复 张小明妈妈 :", send("谢谢支持"));
        waitUntil(() -> submissions(screen).get(0).getCOMMENT().size() == 4);
        // A long press on the other teacher's comment deletes it.
        commentSpans(screen)[1].onLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        waitUntil(() -> submissions(screen).get(0).getCOMMENT().size() == 3);
        popup(screen, 0, R.id.tv_listview_homework_details_praise);
        waitUntil(() -> submissions(screen).get(0).getPRAISE().contains("王老师"));
        // The third child's work has no praise and no comment yet, so the stub sends neither list.
        popup(screen, 2, R.id.tv_listview_homework_details_praise);
        // The null check is needed because PRAISE stays null until the stub sends a list for this
        // submission.
        waitUntil(() -> submissions(screen).get(2).getPRAISE() != null && submissions(screen).get(2).getPRAISE().contains("王老师"));
        popup(screen, 2, R.id.tv_listview_homework__comment);
        send("剪得很整齐");
        waitUntil(() -> submissions(screen).get(2).getCOMMENT().size() == 1);

        // A new screen from the same intent reloads everything from the stub, so these checks see
        // what the stub stored, not the first screen's state.
        HomworkItemContentActivity again = detail(intent);
        ChildrenHomeworks first = submissions(again).get(0);
        assertEquals(Arrays.asList("张小明妈妈>:孩子做得很开心！", "王老师>:做得真棒", "王老师>张小明妈妈:谢谢支持"), comments(first));
        assertEquals(Arrays.asList("张小明爸爸", "王老师"), first.getPRAISE());
        // After the teacher's praise, the stub reports TEACHERPRAISE as the string "true".
        assertEquals("true", first.getTEACHERPRAISE());
        popup(again, 0, R.id.tv_listview_homework_details_praise);
        // A second praise tap on the same submission removes 王老师 again.
        waitUntil(() -> !submissions(again).get(0).getPRAISE().contains("王老师"));

        // A third opening checks that the stub also kept the removal.
        assertFalse(submissions(detail(intent)).get(0).getPRAISE().contains("王老师"));
    }
}
