/*
 * Opens the picture browser the same way a moment's nine-picture grid does, by tapping the second
 * of three cells. It then checks the "n/3" counter and that the pager loads the tapped page and
 * both neighbours. The browser is reached through the intent the grid's tap started, and the
 * images load asynchronously, so the test waits for the pages' drawables before checking the
 * pager.
 */
package com.obvetor.kindergarten.framework;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.widget.gridview.NineGridlayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The picture browser, opened from a moment's picture grid, pages through pictures the stub serves. */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowerAcitivtyTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * Returns true only when the pager has at least one page and every page's image holds a
     * bitmap; an empty pager gives false, so waitUntil cannot pass before any page exists.
     */
    private static boolean loaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.picture_detail_image);
            if (!(image.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }

    @Test
    public void itPagesThroughTheServedPictures() throws Exception {
        Activity moment = Robolectric.buildActivity(Activity.class).setup().get();
        NineGridlayout grid = new NineGridlayout(moment);
        List<String> urls = Arrays.asList("http://static.kidcampus.example/seed/pic1.png",
                "http://static.kidcampus.example/seed/pic2.png", "http://static.kidcampus.example/seed/pic3.png");
        grid.setImagesData(urls);
        // The second cell is index 1, so the browser opens on "2/3".
        grid.getChildAt(1).performClick();

        PictureBrowerAcitivty browser = open(shadowOf(moment).getNextStartedActivity());
        TextView count = (TextView) browser.findViewById(R.id.picture_brower_count);
        ViewPager pager = (ViewPager) browser.findViewById(R.id.picture_brower_pager);
        assertEquals("2/3", count.getText().toString());
        waitUntil(() -> loaded(pager));
        // From the middle page the pager keeps one neighbour on each side, which makes three
        // pages.
        assertEquals("both neighbours are loaded too", 3, pager.getChildCount());

        // The counter follows the current item and is 1-based: item 2 shows "3/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/3", count.getText().toString());
    }
}
