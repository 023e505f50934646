/*
 * Robolectric tests of the school bus screen for a teacher with the BUS power. Each test gets the
 * screen from busScreen, which pins the first bus and shift, and acts through clicks, the shared
 * confirm helper and card pushes sent with jpush. The tests read results back through the
 * activity's dataInfoLists field and its views, using the helpers states, text, right and row.
 * Server answers arrive asynchronously, so every change is awaited with waitUntil before it is
 * asserted.
 */
package com.obvetor.kindergarten.module.pickupbusnotification;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean.DataInfo;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.jpush;
import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivityTest.confirm;
import static com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.PickUpMessageReceiveTest.card;
import static org.junit.Assert.assertEquals;

/** The school bus: its shifts, their riders, departure, one child or a batch on and off, card pushes. */
@RunWith(RobolectricTestRunner.class)
public class PickupBusNoficationActivityTest {

    /** The teachers have the BUS power (the main screen still hides its tab). */
    @Rule
    public StubbedAppRule app = new StubbedAppRule("\"RECIPE\": \"TRUE\", \"BUS\": \"FALSE\"", "\"RECIPE\": \"TRUE\", \"BUS\": \"TRUE\"");


    /** Opens the bus screen as MainActivity's BUS branch does, on the first bus and shift. */
    private static PickupBusNoficationActivity busScreen() throws Exception {
        // The assertion proves the BUS replacement given to the rule reached the logged-in
        // teacher's power data, although the main screen hides the tab.
        MainActivity main = mainScreen();
        assertEquals("TRUE", KindergartenApplication.getLoginBean(main).getData().getPOWERDATA().getBUS());
        // Both static indexes are reset before the screen opens, so each test starts on 1号校车 早班
        // whatever an earlier test chose.
        KindergartenApplication.BUSIDINDEX = 0;
        KindergartenApplication.SHIFTIDINDEX = 0;
        PickupBusNoficationActivity bus = open(new Intent(main, PickupBusNoficationActivity.class));
        // The screen is ready once the three riders are loaded and the right button offers 发车,
        // meaning the shift has not departed yet.
        waitUntil(() -> bus.dataInfoLists.size() == 3 && "发车".equals(right(bus)));
        return bus;
    }

    /**
     * The right button's text tells the screen's mode: 发车 before departure, 批量操作 after it, 上车(n)
     * or 下车(n) while a batch is selected, and 返回 when none is selected.
     */
    private static String right(PickupBusNoficationActivity bus) {
        return ((Button) bus.findViewById(R.id.kindergarten_rightbtn)).getText().toString();
    }

    private static String text(PickupBusNoficationActivity bus, int id) {
        return ((TextView) bus.findViewById(id)).getText().toString();
    }

    /**
     * Each rider becomes "id:state" in list order, for example "S01:ON,S02:RAW,S04:RAW", so one
     * comparison checks both order and states.
     */
    private static String states(PickupBusNoficationActivity bus) {
        List<String> states = new ArrayList<>();
        for (DataInfo info : bus.dataInfoLists) {
            states.add(info.getCHILDRENID() + ":" + info.getCHILDRENSTATE());
        }
        return String.join(",", states);
    }

    private static View row(PickupBusNoficationActivity bus, String childId) {
        ListView list = (ListView) bus.findViewById(R.id.list_bus);
        // The list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives positions that match dataInfoLists indexes, and getView(i) builds the row of the
        // i-th child.
        PickupBusNoficationAdapter adapter = (PickupBusNoficationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < bus.dataInfoLists.size(); i++) {
            if (bus.dataInfoLists.get(i).getCHILDRENID().equals(childId)) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + childId);
    }

    /** Pulls to refresh and waits for the server's list. */
    private static void refresh(PickupBusNoficationActivity bus) throws Exception {
        // The wait ends when the field holds a different list object, so a refresh that returns
        // unchanged content is still detected.
        ArrayList<DataInfo> shown = bus.dataInfoLists;
        bus.onRefresh();
        waitUntil(() -> bus.dataInfoLists != shown);
    }

    /** 批量操作, then the dialog's button. */
    private static void batch(PickupBusNoficationActivity bus, int button) {
        // The right button opens the batch dialog, and the given button id chooses whether the
        // batch gets on or off.
        bus.findViewById(R.id.kindergarten_rightbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void aChosenShiftShowsItsRidersAndCounts() throws Exception {
        PickupBusNoficationActivity bus = busScreen();
        assertEquals("1号校车  早班", text(bus, R.id.bus_name));
        assertEquals("S01:ON,S02:RAW,S04:RAW", states(bus));
        // One rider is ON and two are RAW, hence 1 on and 2 not on.
        assertEquals("  已上车1人,未上车2人", text(bus, R.id.statistics));
        // Before departure the riders can't be put on or off.
        assertEquals(View.VISIBLE, row(bus, "S02").findViewById(R.id.pickup_dynamic_photo_masklayer).getVisibility());

        // bus_select opens a dialog whose expandable list holds each bus with its shifts.
        bus.findViewById(R.id.bus_select).performClick();
        ExpandableListView shifts = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.recipeClassList);
        // 1号校车 (早班, 晚班), 2号校车 (早班): 晚班 is the third row.
        shifts.performItemClick(null, 2, 0);
        // The evening shift's riders S01 and S03 are both RAW, giving 0 on and 2 not on.
        waitUntil(() -> states(bus).equals("S01:RAW,S03:RAW"));
        assertEquals("1号校车  晚班", text(bus, R.id.bus_name));
        assertEquals("  已上车0人,未上车2人", text(bus, R.id.statistics));
    }

    @Test
    public void theBusDepartsAndChildrenGetOnAndOffOneByOneAndInBatches() throws Exception {
        PickupBusNoficationActivity bus = busScreen();
        // Tapping 发车 departs the bus, which removes the row masks so riders can be tapped.
        bus.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(() -> "批量操作".equals(right(bus)));
        assertEquals(View.GONE, row(bus, "S02").findViewById(R.id.pickup_dynamic_photo_masklayer).getVisibility());

        row(bus, "S02").findViewById(R.id.pickup_dynamic_come_layout).performClick();
        confirm("是否确定孩子已上车？");
        // S02 boards, so the counts move from 1 on and 2 not on to 2 and 1.
        waitUntil(() -> "  已上车2人,未上车1人".equals(text(bus, R.id.statistics)));
        row(bus, "S01").findViewById(R.id.pickup_dynamic_leave_layout).performClick();
        confirm("是否确定孩子已下车？");
        // S01 getting off moves it behind the others in the shown list.
        waitUntil(() -> states(bus).equals("S02:ON,S04:RAW,S01:OFF"));

        batch(bus, R.id.batch_on);
        // Batch on preselects only the rider still RAW, S04, hence the count 1; after confirming,
        // 3 are on and 0 are not.
        assertEquals("上车(1)", right(bus));
        bus.findViewById(R.id.kindergarten_rightbtn).performClick();
        confirm("是否确定批量上车?");
        waitUntil(() -> "  已上车3人,未上车0人".equals(text(bus, R.id.statistics)));
        batch(bus, R.id.batch_off);
        // Batch off preselects S02 and S04, the two still ON, so the count is 2.
        assertEquals("下车(2)", right(bus));
        bus.findViewById(R.id.kindergarten_rightbtn).performClick();
        confirm("是否确定批量下车?");
        waitUntil(() -> "批量操作".equals(right(bus)));

        // A new visit reads the shift's state from the server.
        PickupBusNoficationActivity again = open(new Intent(bus, PickupBusNoficationActivity.class));
        // A new screen on the same shift loads all three as OFF and still counts them as boarded:
        // 3 on, 0 not on.
        waitUntil(() -> "批量操作".equals(right(again)) && "S01:OFF,S02:OFF,S04:OFF".equals(states(again)));
        assertEquals("  已上车3人,未上车0人", text(again, R.id.statistics));
    }

    @Test
    public void aCardPushForTheShownShiftUpdatesItsRiders() throws Exception {
        PickupBusNoficationActivity bus = busScreen();
        // A push for SH01, the shown shift, sets S04 to ON, moves it first, and shifts the counts
        // to 2 and 1.
        jpush(card("S04", "刘思思", "1", "学生").put("BUSSHIFTID", "SH01").put("BUSSHIFTSTATE", "ON").toString());
        assertEquals("S04:ON", states(bus).split(",")[0]);
        assertEquals("  已上车2人,未上车1人", text(bus, R.id.statistics));

        jpush(card("S02", "李小红", "1", "学生").put("BUSSHIFTID", "SH02").put("BUSSHIFTSTATE", "ON").toString());
        // The push was for SH02, another shift, so the shown counts stay the same.
        assertEquals("  已上车2人,未上车1人", text(bus, R.id.statistics));

        // A child who isn't one of the shift's riders gets on: a temporary row.
        jpush(card("S05", "周天天", "1", "学生").put("BUSSHIFTID", "SH01").put("BUSSHIFTSTATE", "ON").toString());
        // S05 is not a rider of SH01, so a row is added first, named with the class in
        // parentheses, and counted: 3 on, 1 not on.
        assertEquals("周天天(中一班)", bus.dataInfoLists.get(0).getCHILDRENNAME());
        assertEquals(View.VISIBLE, row(bus, "S05").findViewById(R.id.istemp).getVisibility());
        assertEquals("  已上车3人,未上车1人", text(bus, R.id.statistics));
    }

    @Test
    public void aBatchWithNoneToTakeOrNoneSelectedSendsNothing() throws Exception {
        PickupBusNoficationActivity bus = busScreen();
        bus.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(() -> "批量操作".equals(right(bus)));
        bus.findViewById(R.id.bus_select).performClick();
        ((ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.recipeClassList)).performItemClick(null, 4, 0);
        waitUntil(() -> states(bus).equals("S05:RAW") && "发车".equals(right(bus)));
        bus.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(() -> "批量操作".equals(right(bus)));

        batch(bus, R.id.batch_off);
        // Batch off finds no rider ON, so it shows this toast and opens no confirmation.
        assertEquals("没有需要下车的学生!", ShadowToast.getTextOfLatestToast());
        batch(bus, R.id.batch_on);
        // select_leftbtn clears the preselected S05, the button turns to 返回, and tapping it leaves
        // batch mode without a request.
        bus.findViewById(R.id.select_leftbtn).performClick();
        assertEquals("返回", right(bus));
        bus.findViewById(R.id.kindergarten_rightbtn).performClick();
        assertEquals("批量操作", right(bus));

        refresh(bus);
        // The server still reports S05 as RAW, which shows the cancelled batch sent nothing.
        assertEquals("S05:RAW", states(bus));
    }

    @Test
    public void aStaleSessionShowsTheServersReason() throws Exception {
        PickupBusNoficationActivity bus = busScreen();
        // After the session is taken elsewhere, this screen shows the server's message as a toast.
        logInElsewhere();
        bus.onRefresh();
        waitUntil(() -> "您的账号已在其他设备登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
