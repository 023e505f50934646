/*
 * Checks the class's week recipe screen, opened from the main screen's RECIPE tab, in three
 * separately configured cases. The Enclosed runner gives each nested class its own StubbedAppRule,
 * so each case starts from its own version of the seed. TableForm checks the day-by-day list and
 * that a cached week is shown offline. PictureForm switches the seed to a picture and follows it
 * into the picture browser. UnknownClass swaps the teacher's class ID and expects the server's
 * message.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.recipe;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.StubServer;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The class's week recipe, in table form, in picture form (the seed's switch) and for a class the stub does not know. */
@RunWith(Enclosed.class)
public class RecipeActivityTest {

    @RunWith(RobolectricTestRunner.class)
    public static class TableForm {
        @Rule
        public StubbedAppRule app = new StubbedAppRule();

        private static void assertWeek(RecipeActivity recipe) throws Exception {
            ListView list = (ListView) recipe.findViewById(R.id.recipe_list);
            // 25 items are five days of five items each, a day header and four meals.
            waitUntil(() -> list.getAdapter().getCount() == 25);
            // Item 0 is Monday's header and item 20 (4 × 5) is Friday's; item 3 is Monday's lunch,
            // shown under the "午餐" title.
            assertEquals("星期一 ( 09-23 ) ", list.getAdapter().getItem(0));
            assertEquals("米饭、番茄炒蛋、紫菜汤", list.getAdapter().getItem(3));
            assertEquals("午餐", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.recipe_title)).getText().toString());
            assertEquals("星期五 ( 09-27 ) ", list.getAdapter().getItem(20));
        }

        @Test
        public void showsTheWeekByDayAndTheCachedWeekWhenTheStubIsDown() throws Exception {
            MainActivity main = mainScreen();
            RecipeActivity recipe = open(tapTab(main, "RECIPE"));
            assertWeek(recipe);
            assertEquals("第39周  2024-09-23至2024-09-27", ((TextView) recipe.findViewById(R.id.time_text)).getText().toString());
            // A table-form week hides the picture view.
            assertEquals(View.GONE, recipe.findViewById(R.id.recipe_pic).getVisibility());

            // Waits until ConfigCacheDao has stored the recipe response under its URL, so the
            // second open has something to fall back on.
            waitUntil(() -> !new ConfigCacheDao().querry(main, "Url LIKE ?", new String[] {"%getCookbookbyTeacheridchangeV2%"}, null).isEmpty());
            // Stopping the server and reporting no active network makes the second open rely on
            // the cache and show the no-network toast.
            StubServer.stop();
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            assertWeek(open(tapTab(main, "RECIPE")));
            assertEquals("没有网络连接哦", ShadowToast.getTextOfLatestToast());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class PictureForm {
        @Rule
        public StubbedAppRule app = new StubbedAppRule("\"ISPICTURE\": \"FALSE\"", "\"ISPICTURE\": \"TRUE\"");

        @Test
        public void showsThePictureThatOpensInThePictureBrowser() throws Exception {
            RecipeActivity recipe = open(tapTab(mainScreen(), "RECIPE"));
            View picture = recipe.findViewById(R.id.recipe_pic);
            // The picture view becomes visible only once the recipe has loaded.
            waitUntil(() -> picture.getVisibility() == View.VISIBLE);
            picture.performClick();
            Intent browser = shadowOf(recipe).getNextStartedActivity();
            assertEquals(PictureBrowerAcitivty.class.getName(), browser.getComponent().getClassName());
            assertEquals(Arrays.asList("http://static.kidcampus.example/seed/pic3.png"), browser.getStringArrayListExtra("Pic_List"));
            // The browser is opened too, to check that it starts with these extras.
            open(browser);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class UnknownClass {
        /** The teacher's class C01 is not among the stub's classes. */
        @Rule
        public StubbedAppRule app = new StubbedAppRule("{\"CLASS_ID\": \"C01\", \"CLASS_GRADE\"", "{\"CLASS_ID\": \"C09\", \"CLASS_GRADE\"");

        @Test
        public void showsTheServersReason() throws Exception {
            open(tapTab(mainScreen(), "RECIPE"));
            // The server's message arrives asynchronously, so the toast is polled for.
            waitUntil(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
