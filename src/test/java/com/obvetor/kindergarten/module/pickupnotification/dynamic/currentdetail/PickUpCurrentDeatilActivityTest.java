/*
 * Robolectric tests of a child's day, opened from today's arrivals. The day screen holds two
 * fragments: the first lists two headers (the child, its parents) and then today's records, and
 * the second, the record tab, lists a header and then one row per day. Tapping a history row opens
 * that day's records in PickUpCurrentDetailActivity. The second test uses GetRecordCardTimeDao to
 * check that the fetched history is stored and that a later visit adds the new record.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.bean.GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData;
import com.obvetor.kindergarten.common.db.dao.GetRecordCardTimeDao;
import com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivity;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.detail.PickUpCurrentDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivityTest.arrivals;
import static com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivityTest.confirm;
import static com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A child's day from today's arrivals: its records and parents, and the record tab's history by day. */
@RunWith(RobolectricTestRunner.class)
public class PickUpCurrentDeatilActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();


    /** Taps the child's row on today's arrivals. */
    private static PickUpCurrentDeatilActivity day(PicUpDynameicNoficationActivity list, String childId) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.dynamic_list);
        for (int i = 0; i < list.dataInfoLists.size(); i++) {
            if (list.dataInfoLists.get(i).getCHILDRENID().equals(childId)) {
                // List click positions count one header, so the child at index i is position i +
                // 1; the started intent is then opened from the activity's queue.
                list.onItemClick(view, null, i + 1, 0);
            }
        }
        return open(shadowOf(list).getNextStartedActivity());
    }

    /** Taps the record tab; its list has a header, then a row per day. */
    private static ListView history(PickUpCurrentDeatilActivity day) {
        day.findViewById(R.id.pickup_current_deatil_tab_right_img).performClick();
        // Idling the main looper runs the pending tab switch, so the second fragment's view exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) day.fragments.get(1).getView().findViewById(R.id.pickup_record_list);
    }

    /** The history row of the day "MM-dd": its lines. */
    private static String lines(ListView history, String day) {
        // Starting at 1 skips the header; a day's record_time holds one line per record, each
        // ending in a newline.
        for (int i = 1; i < history.getAdapter().getCount(); i++) {
            View row = history.getAdapter().getView(i, null, history);
            if (((TextView) row.findViewById(R.id.record_day)).getText().toString().equals(day)) {
                return ((TextView) row.findViewById(R.id.record_time)).getText().toString();
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static String status(ListView records, int position) {
        // Reads STATUS from the adapter's data item, not from the drawn row.
        return ((GetPrintcardRecordDataByDateResultData) records.getAdapter().getItem(position)).getSTATUS();
    }

    @Test
    public void aChildsDayShowsItsRecordsParentsAndHistory() throws Exception {
        PickUpCurrentDeatilActivity day = day(arrivals("13800000001", "123456"), "S01");
        ListView records = (ListView) day.fragments.get(0).getView().findViewById(R.id.pickup_message_current_detail_listview);
        // Two headers (the child, its parents), then today's records.
        waitUntil(() -> records.getAdapter().getCount() == 5);
        assertEquals("张小明", ((TextView) records.getAdapter().getView(0, null, records)
                .findViewById(R.id.pickup_message_current_deatil_head_item_name_value)).getText().toString());
        assertEquals("学生 刷卡到园(家长) 校园接送(家长)", status(records, 2) + " " + status(records, 3) + " " + status(records, 4));

        GridView parents = (GridView) records.getAdapter().getView(1, null, records).findViewById(R.id.grid);
        assertEquals(2, parents.getAdapter().getCount());
        // Tapping the second parent opens a dialog naming the parent with the relation in
        // parentheses.
        parents.performItemClick(null, 1, 1);
        assertEquals("张小明爸爸(爸爸)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        // The call button lists both parents, and choosing the first starts an ACTION_CALL intent
        // with that parent's tel: URI.
        records.getAdapter().getView(0, null, records).findViewById(R.id.pickup_message_current_deatil_head_item_call_imgBtn).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        ListView contacts = (ListView) call.findViewById(R.id.list);
        assertEquals(2, contacts.getAdapter().getCount());
        contacts.performItemClick(null, 0, 0);
        Intent dial = shadowOf(day).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        ListView history = history(day);
        // Four rows are the header plus three days; within a day the later record comes first.
        waitUntil(() -> history.getAdapter().getCount() == 4);
        assertEquals(" 16:40:00校园接送(家长)\n 07:55:00刷卡到园(家长)\n", lines(history, "09-02"));
        assertEquals(" 08:00:00刷卡到园(家长)\n", lines(history, "09-03"));

        // Tapping a day row opens that day's records, again two headers plus the day's two
        // records.
        history.getAdapter().getView(3, null, history).performClick();
        PickUpCurrentDetailActivity earlier = open(shadowOf(day).getNextStartedActivity());
        assertEquals("2024-09-02记录", earlier.title.getText().toString());
        ListView dayRecords = (ListView) earlier.findViewById(R.id.pickup_message_current_detail_listview);
        waitUntil(() -> dayRecords.getAdapter().getCount() == 4);
        assertEquals("刷卡到园(家长) 校园接送(家长)", status(dayRecords, 2) + " " + status(dayRecords, 3));
    }

    @Test
    public void theHistoryIsStoredAndOnlyLaterRecordsAreFetched() throws Exception {
        PicUpDynameicNoficationActivity list = arrivals("13800000001", "123456");
        PickUpCurrentDeatilActivity first = day(list, "S04");
        ListView history = history(first);
        // S04 has one day of history, so there is one row after the header and one stored entry.
        waitUntil(() -> history.getAdapter().getCount() == 2);
        waitUntil(() -> new GetRecordCardTimeDao().PickUpTimeByChilderId(first, "S04", "C01").size() == 1);

        // Confirming S04's arrival creates a new record for the next visit to find.
        row(list, "S04").findViewById(R.id.pickup_dynamic_come_layout).performClick();
        confirm("是否确定孩子已到园？");
        waitUntil(() -> "  已到园4人,未到园1人".equals(list.statistics.getText().toString()));

        ListView again = history(day(list, "S04"));
        // The second visit shows a new day row holding only the new arrival, and the stored
        // entries grow from 1 to 2.
        waitUntil(() -> again.getAdapter().getCount() == 3);
        assertEquals(" 08:30:00刷卡到园(家长)\n", lines(again, "09-03"));
        waitUntil(() -> new GetRecordCardTimeDao().PickUpTimeByChilderId(first, "S04", "C01").size() == 2);
    }
}
