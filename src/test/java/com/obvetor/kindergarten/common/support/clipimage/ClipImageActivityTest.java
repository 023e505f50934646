/*
 * Drives ClipImageActivity under Robolectric. A caller activity starts it for a result, and the
 * recorded intent is opened through the stubbed app rule. A seed PNG copied into the cache is the
 * picture to clip. The clip frame is laid out at a fixed size and the title bar's right button is
 * clicked. The "crop_image" path in the result must decode to a square whose side is the picture's
 * 72 px height.
 */
package com.obvetor.kindergarten.common.support.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.RequestCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clipping a picture (the avatar change starts it for a result): the framed square comes back as a file. */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * startActivity is only recorded on the caller, so the intent is taken from its shadow and
     * opened exactly as it was sent.
     */
    private static ClipImageActivity clip(Activity caller, String path) throws Exception {
        ClipImageActivity.startActivity(caller, path, RequestCode.Crop);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return open(intent);
    }

    @Test
    public void theFramedSquareIsReturnedAsAFile() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(caller.getCacheDir(), "photo.png");
        // Files.copy refuses an existing target, so the picture must not already be in the cache
        // directory.
        Files.copy(new File(System.getProperty("stub.files"), "seed/pic1.png").toPath(), picture.toPath());
        ClipImageActivity activity = clip(caller, picture.getPath());

        View frame = ((ViewGroup) activity.findViewById(R.id.clip_image_container)).getChildAt(0);
        // The frame gets an explicit 480 by 800 size, so the clipping square has known bounds
        // before the click.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        // The right title-bar button confirms the clip; the activity then finishes with RESULT_OK.
        activity.findViewById(R.id.kindergarten_rightbtn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String cropped = shadowOf(activity).getResultIntent().getStringExtra("crop_image");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size, so the cropped file is checked without
        // decoding its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, bounds);
        assertEquals("the picture's 72 px high side, square", 72, bounds.outWidth);
        assertEquals(72, bounds.outHeight);
    }
}
