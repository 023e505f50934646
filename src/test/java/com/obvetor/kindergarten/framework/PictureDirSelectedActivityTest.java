/*
 * Tests the album picker against three empty picture files listed by MediaStoreProvider in one
 * folder. openFolder starts the picker, runs its work looper and then the main looper so the
 * folder scan reaches the screen, and opens the single folder. One test goes from the publishing
 * screen through picking, the preview screen and back, checking the order of the returned list.
 * The other shows that homework keeps at most nine pictures even when the preview returns more.
 * Results come back through ShadowActivity, and the preview's result is handed to the picker by
 * hand.
 */
package com.obvetor.kindergarten.framework;

import static com.obvetor.kindergarten.MediaStoreProvider.pictures;
import static com.obvetor.kindergarten.StubbedAppRule.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.MediaStoreProvider;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.module.classmanage.PublishDynamicActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The album picker, from publishing a moment ("Imagers": the pictures already chosen) and as
 * homework starts it ("Request" = PUBLISH_WORK: nine at most); the publishers read the whole
 * selection from "position_list". The device's pictures are media store rows with files.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureDirSelectedActivityTest {

	@Rule
	public StubbedAppRule app = new StubbedAppRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The media store lists the pictures of one album folder "camera". */
	@Before
	public void setUp() throws Exception {
		// TemporaryFolder deletes these files after each test.
		File camera = folder.newFolder("camera");
		MediaStoreProvider.install();
		for (int i = 0; i < 3; i++) {
			File picture = new File(camera, "p" + i + ".jpg");
			// createNewFile returns true only if the file did not exist yet, so each path is new.
			assertTrue(picture.createNewFile());
			// The tests later address the pictures as pictures.get(0..2), which is p0, p1 and p2
			// in creation order.
			pictures.add(picture.getAbsolutePath());
		}
	}

	/** Starts the picker and opens the album folder. */
	private PictureDirSelectedActivity openFolder(ArrayList<String> chosen, Integer request) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDirSelectedActivity.class);
		intent.putExtra("Imagers", chosen);
		// "Request" is only put when a request code is given, so a null request leaves the extra
		// absent.
		if (request != null) {
			intent.putExtra("Request", request);
		}
		return openFolder(intent);
	}

	private PictureDirSelectedActivity openFolder(Intent intent) {
		PictureDirSelectedActivity activity = Robolectric.buildActivity(PictureDirSelectedActivity.class, intent).setup().get();
		// The work looper runs first so the folder scan finishes; the main looper then runs what
		// the scan posted back.
		shadowOf(activity.getWorkLooper()).idle();
		idle();
		ListView dirs = (ListView) activity.findViewById(R.id.picture_dir_list);
		assertEquals("one album folder", 1, dirs.getAdapter().getCount());
		// Tapping row 0 opens the folder's picture grid.
		dirs.performItemClick(dirs.getChildAt(0), 0, 0);
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void tapCheck(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.picture_grid);
		// Taps the cell's check box; tapping the cell itself opens the preview instead.
		grid.getChildAt(position).findViewById(R.id.picture_grid_check).performClick();
		idle();
	}

	private static ArrayList<String> result(Activity activity, int resultCode) {
		ShadowActivity shadow = shadowOf(activity);
		// The picker must already be finishing, with the given result code, before its
		// "position_list" is read.
		assertTrue(activity.isFinishing());
		assertEquals(resultCode, shadow.getResultCode());
		return shadow.getResultIntent().getStringArrayListExtra("position_list");
	}

	@Test
	public void picturesChosenAndPreviewedGoBackToPublishing() throws Exception {
		logIn("13800000001", "123456");
		LoginBean.LoginResultData login = KindergartenApplication.getLoginBean(RuntimeEnvironment.getApplication()).getData();
		// The publishing screen needs the session, teacher and class from the saved login as
		// extras.
		Intent publishing = new Intent(RuntimeEnvironment.getApplication(), PublishDynamicActivity.class)
				.putExtra("SESSION_ID", login.getSESSION_ID()).putExtra("TEACHER_ID", login.getTEACHER_ID())
				.putExtra("CLASS_ID", login.getTEACHER_CLASS().getCLASS_ID());
		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class, publishing).setup().get();
		publish.findViewById(R.id.photo_layout).performClick();
		// The picker is opened with the exact intent the publishing screen started, so it gets
		// that screen's extras.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		PictureDirSelectedActivity picker = openFolder(pick);
		tapCheck(picker, 0);
		tapCheck(picker, 2);
		assertEquals("完成(2)", ((Button) picker.findViewById(R.id.kindergarten_rightbtn)).getText().toString());

		// The preview pages through the folder and adds p1; back in the grid p0 is taken out.
		GridView grid = (GridView) picker.findViewById(R.id.picture_grid);
		// Tapping cell 1 (p1) opens the preview at that position, shown as "2/3".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent preview = shadowOf(picker).getNextStartedActivity();
		PicturephotoBrowerActivity browser = Robolectric.buildActivity(PicturephotoBrowerActivity.class, preview).setup().get();
		assertEquals("2/3", ((TextView) browser.findViewById(R.id.count_text)).getText().toString());
		browser.findViewById(R.id.pictures_selected).performClick();
		assertEquals("完成(3)", ((Button) browser.findViewById(R.id.kindergarten_rightbtn)).getText().toString());
		((ViewPager) browser.findViewById(R.id.dynamic_pic_pager)).setCurrentItem(0);
		assertEquals("1/3", ((TextView) browser.findViewById(R.id.count_text)).getText().toString());
		browser.findViewById(R.id.leftbtn).performClick();
		// The preview's result code and intent are delivered to the picker against the preview
		// request.
		shadowOf(picker).receiveResult(preview, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		idle();
		assertEquals("完成(3)", ((Button) picker.findViewById(R.id.kindergarten_rightbtn)).getText().toString());
		// Unchecking p0 leaves p2 and then p1, in the order they were chosen.
		tapCheck(picker, 0);

		picker.findViewById(R.id.kindergarten_rightbtn).performClick();
		ArrayList<String> chosen = result(picker, Activity.RESULT_OK);
		assertEquals(Arrays.asList(pictures.get(2), pictures.get(1)), chosen);
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Two chosen pictures plus the add cell make three items.
		assertEquals("two pictures and the add cell", 3, publish.mGvImage.getAdapter().getCount());
	}

	@Test
	public void homeworkKeepsAtMostNinePictures() {
		ArrayList<String> nine = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			// These paths do not exist on disk; only their count matters.
			nine.add("/old/" + i + ".jpg");
		}
		PictureDirSelectedActivity activity = openFolder(nine, RequestCode.PUBLISH_WORK);
		// With nine already chosen, this tenth check is refused.
		tapCheck(activity, 0);

		// The preview (PicturephotoBrowerActivity) does not know the limit; "done" there returns at once.
		GridView grid = (GridView) activity.findViewById(R.id.picture_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PicturephotoBrowerActivity.class.getName(), preview.getComponent().getClassName());
		// "Save_List" is what the picker handed to the preview, and it still holds only the nine.
		assertEquals("the tenth was refused", nine, preview.getStringArrayListExtra("Save_List"));
		ArrayList<String> eleven = new ArrayList<String>(nine);
		eleven.add(pictures.get(0));
		eleven.add(pictures.get(1));
		// The preview answers with eleven paths, two more than the limit.
		shadowOf(activity).receiveResult(preview, ResultCode.IMAGE_BROWER,
				new Intent().putStringArrayListExtra("position_list", eleven));

		// The picker finishes at once with the first nine and drops the two extra paths.
		assertEquals(nine, result(activity, Activity.RESULT_OK));
	}
}
