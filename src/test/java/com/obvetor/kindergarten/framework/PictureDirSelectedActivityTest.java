package com.obvetor.kindergarten.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album picker as PublishDynamicActivity, EditiDynamicActivity and HomeWorkAddActivity start it:
 * "Imagers" (the pictures already chosen), "Request" = PUBLISH_WORK for homework (nine at most);
 * they read the whole selection from "position_list".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureDirSelectedActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The pictures of one album folder "camera", as the media store lists them. */
	private static final List<String> pictures = new ArrayList<String>();

	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : pictures) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		File camera = folder.newFolder("camera");
		pictures.clear();
		for (int i = 0; i < 3; i++) {
			File picture = new File(camera, "p" + i + ".jpg");
			assertTrue(picture.createNewFile());
			pictures.add(picture.getAbsolutePath());
		}
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// KindergartenApplication does this at start; the folder and picture cells show through it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderUtils.getImageLoaderConfig(RuntimeEnvironment.getApplication()));
		}
	}

	/** Starts the picker and opens the album folder. */
	private PictureDirSelectedActivity openFolder(ArrayList<String> chosen, Integer request) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDirSelectedActivity.class);
		intent.putExtra("Imagers", chosen);
		if (request != null) {
			intent.putExtra("Request", request);
		}
		ActivityController<PictureDirSelectedActivity> controller =
				Robolectric.buildActivity(PictureDirSelectedActivity.class, intent).setup();
		PictureDirSelectedActivity activity = controller.get();
		shadowOf(activity.getWorkLooper()).idle();
		idle();
		ListView dirs = (ListView) activity.findViewById(R.id.picture_dir_list);
		assertEquals("one album folder", 1, dirs.getAdapter().getCount());
		dirs.performItemClick(dirs.getChildAt(0), 0, 0);
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void tapCheck(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.picture_grid);
		grid.getChildAt(position).findViewById(R.id.picture_grid_check).performClick();
		idle();
	}

	private static ArrayList<String> result(Activity activity, int resultCode) {
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(resultCode, shadow.getResultCode());
		return shadow.getResultIntent().getStringArrayListExtra("position_list");
	}

	@Test
	public void doneReturnsTheChosenPicturesFollowedByTheNewlyPicked() {
		PictureDirSelectedActivity activity = openFolder(new ArrayList<String>(Arrays.asList("/old/a.jpg", pictures.get(2))), null);
		tapCheck(activity, 1); // picks p1
		tapCheck(activity, 2); // p2 was chosen before: unpicks it
		activity.findViewById(R.id.kindergarten_rightbtn).performClick();

		assertEquals(Arrays.asList("/old/a.jpg", pictures.get(1)), result(activity, Activity.RESULT_OK));
	}

	@Test
	public void homeworkKeepsAtMostNinePictures() {
		ArrayList<String> nine = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			nine.add("/old/" + i + ".jpg");
		}
		PictureDirSelectedActivity activity = openFolder(nine, RequestCode.PUBLISH_WORK);
		tapCheck(activity, 0);

		// The preview (PicturephotoBrowerActivity) does not know the limit; "done" there returns at once.
		GridView grid = (GridView) activity.findViewById(R.id.picture_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PicturephotoBrowerActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("the tenth was refused", nine, preview.getStringArrayListExtra("Save_List"));
		ArrayList<String> eleven = new ArrayList<String>(nine);
		eleven.add(pictures.get(0));
		eleven.add(pictures.get(1));
		shadowOf(activity).receiveResult(preview, ResultCode.IMAGE_BROWER,
				new Intent().putStringArrayListExtra("position_list", eleven));

		assertEquals(nine, result(activity, Activity.RESULT_OK));
	}
}
