/*
 * Exercises editing an existing moment from the class-dynamic list under Robolectric. Each test
 * taps a row's edit control, opens the intent the list started for a result, changes the content
 * with the shared publish helper and polls until the edit screen finishes. It then hands that
 * screen's result back to the list and polls the reloaded row. The tests rely on the list order
 * from dynamicScreen: the asserts show that row 4 is a refused moment, and the class comment says
 * row 3 is still under review. The second test also starts the upload service, so a newly picked
 * local picture must turn into a server URL before the checks pass.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.confirm;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.dynamicScreen;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.moment;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.picture;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.returnResult;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.row;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.text;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.uploadingService;
import static com.obvetor.kindergarten.module.classmanage.PublishDynamicActivityTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a moment still under review or refused: its text alone, or with a new picture. */
@RunWith(RobolectricTestRunner.class)
public class EditiDynamicActivityTest {

    @Rule
    public ClassDynamicRule app = new ClassDynamicRule();

    @Test
    public void aRefusedMomentsTextIsEditedAndGoesBackToReview() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // These preconditions pin row 4 as refused, with its reason, so the final status check
        // proves that editing changed it.
        assertEquals("审核不通过", text(row(dynamic, 4), R.id.status));
        assertEquals("照片不清晰，请重新上传", text(row(dynamic, 4), R.id.desc));
        row(dynamic, 4).findViewById(R.id.redact).performClick();
        // The recorded request keeps the intent that returnResult later needs to route the edit
        // screen's result back to the list.
        ShadowActivity.IntentForResult request = shadowOf(dynamic).getNextStartedActivityForResult();
        EditiDynamicActivity edit = open(request.intent);
        // The edit screen opens prefilled with the moment's current text.
        assertEquals("午睡时间到了", ((EditText) edit.findViewById(R.id.classmanage_public_dynamic_content)).getText().toString());

        publish(edit, "午睡时间到了，大家睡得很香");
        // The click does not finish the screen at once, so the test polls until the save has
        // closed the edit screen.
        waitUntil(edit::isFinishing);
        // Delivers the edit screen's result to the list, as the framework would after the screen
        // finishes. The polls below depend on the list reacting to it.
        returnResult(dynamic, request.intent, edit);
        waitUntil(() -> "午睡时间到了，大家睡得很香".equals(moment(dynamic, 4).getCONTENT()));
        ClassMonmentsBean edited = moment(dynamic, 4);
        // Editing sends the moment back to review (INIT) and keeps its existing picture URL
        // untouched.
        assertEquals("INIT", edited.getCHECK().getSTATUS());
        assertEquals("http://static.kidcampus.example/seed/pic4.png", edited.getPIC().get(0).getPIC());
        assertEquals("待审核", text(row(dynamic, 4), R.id.status));
    }

    @Test
    public void aPendingMomentGetsANewPictureThroughTheUploadQueue() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // Without the upload service running, the newly picked picture would stay local, and the
        // final poll would never see an http URL.
        uploadingService(dynamic);
        row(dynamic, 3).findViewById(R.id.redact).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dynamic).getNextStartedActivityForResult();
        EditiDynamicActivity edit = open(request.intent);

        GridView pictures = (GridView) edit.findViewById(R.id.publishdynamic_selector_image_gridview);
        // The grid shows the pictures followed by one add cell, which is why counts below subtract
        // 1. With one existing picture, position 1 is that add cell.
        pictures.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_dynamic_from_album_btn).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The album request carries the current selection under "Imagers". It is copied into a new
        // list so that new picks can be appended to it.
        ArrayList<String> chosen = new ArrayList<String>(album.getStringArrayListExtra("Imagers"));
        assertEquals(Arrays.asList("http://static.kidcampus.example/seed/pic3.png"), chosen);
        chosen.add(picture(edit, "flower.png").getPath());
        chosen.add(picture(edit, "tree.png").getPath());
        // The album result returns the whole selection under "position_list": the existing URL,
        // then flower and tree, giving 3 pictures.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("position_list", chosen));
        assertEquals(3, pictures.getAdapter().getCount() - 1);
        // Position 2 is tree.png (0 is pic3, 1 is flower). confirm() accepts the removal prompt.
        pictures.getOnItemLongClickListener().onItemLongClick(pictures, null, 2, 2);
        confirm();
        assertEquals("the tree is taken out again", 2, pictures.getAdapter().getCount() - 1);

        publish(edit, "今天学习了画画和手工");
        waitUntil(edit::isFinishing);
        returnResult(dynamic, request.intent, edit);
        // Waits until the second picture, flower, has been uploaded and its local path replaced by
        // a server URL.
        waitUntil(() -> moment(dynamic, 3).getPIC().size() == 2 && moment(dynamic, 3).getPIC().get(1).getPIC().startsWith("http"));
        ClassMonmentsBean edited = moment(dynamic, 3);
        assertEquals("今天学习了画画和手工", edited.getCONTENT());
        assertEquals("http://static.kidcampus.example/seed/pic3.png", edited.getPIC().get(0).getPIC());
        assertTrue(edited.getPIC().get(1).getPIC(), edited.getPIC().get(1).getPIC().matches("http://static.kidcampus.example/dynamic/T01/\\w+\\.png"));
    }
}
