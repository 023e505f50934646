/*
 * Opens the candy treasure menu from the main screen's tab and taps each button. It checks that
 * each button starts CandyTreasureFromUrlActivity with a fixed address, and that the "3-6" button
 * opens its own menu whose topics do the same. tap checks which screen a button starts; shown
 * opens that screen and reads the address its WebView last loaded.
 */
package com.obvetor.kindergarten.module.candytreasure;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Candy treasure (CANDYTREASURE tab): each button shows its page, "3-6" a menu of its own. */
@RunWith(RobolectricTestRunner.class)
public class CandyTreasureActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** Taps the button and returns the screen it starts, which must be the page screen. */
    private static Intent tap(Activity menu, int button) {
        // The click starts the next activity, which the shadow records and getNextStartedActivity
        // returns.
        menu.findViewById(button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Every button here must start the page screen; any other target fails the test.
        assertEquals(CandyTreasureFromUrlActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The address the page screen asks its WebView for. */
    private static String shown(Intent intent) throws Exception {
        // open turns the started intent into a running activity through the rule.
        CandyTreasureFromUrlActivity page = open(intent);
        assertEquals("糖果宝库", ((TextView) page.findViewById(R.id.kindergarten_title)).getText().toString());
        // The Robolectric WebView shadow records the last URL passed to loadUrl.
        return shadowOf((WebView) page.findViewById(R.id.candytreasure_webView)).getLastLoadedUrl();
    }

    @Test
    public void eachButtonOpensItsPage() throws Exception {
        CandyTreasureActivity menu = open(tapTab(mainScreen(), "CANDYTREASURE"));
        // buttons and pages are parallel arrays: button i must open page i.
        int[] buttons = { R.id.candytreasure_ChildrenSong, R.id.candytreasure_Story, R.id.candytreasure_Listen,
                R.id.candytreasure_Mp3, R.id.candytreasure_PrenatalEducationMusic, R.id.candytreasure_ParentChildGame,
                R.id.candytreasure_ParentingTool, R.id.candytreasure_ParentingInformation, R.id.candytreasure_BadyBook,
                R.id.candytreasure_Food };
        String[] pages = { "http://m.beva.com/erge/", "http://m.beva.com/gushi/", "http://t.m.beva.com/tingting/",
                "http://t.m.beva.com/mp3/", "http://t.m.beva.com/taijiao/", "http://m.beva.com/qinzi/",
                "http://m.beva.com/tools/", "http://m.beva.com/zixun/", "http://m.beva.com/baike/",
                "http://m.beva.com/meishi/" };
        // Only the first button's page is opened and its WebView address checked; the others are
        // checked by the intent's "url" extra alone.
        assertEquals(pages[0], shown(tap(menu, buttons[0])));
        for (int i = 1; i < buttons.length; i++) {
            assertEquals(pages[i], tap(menu, buttons[i]).getStringExtra("url"));
        }

        // The "3-6" button starts Three2SixActivity instead of a page.
        menu.findViewById(R.id.candytreasure_Three2Six).performClick();
        Three2SixActivity three2Six = open(shadowOf(menu).getNextStartedActivity());
        int[] topics = { R.id.candytreasure_three2six_Food, R.id.candytreasure_three2six_Healthcare,
                R.id.candytreasure_three2six_BehavioralHabit, R.id.candytreasure_three2six_CharacterBuilding,
                R.id.candytreasure_three2six_SafetyProtection, R.id.candytreasure_three2six_EarlyEducation,
                R.id.candytreasure_three2six_DiseaseImmune, R.id.candytreasure_three2six_ParentingTalent,
                R.id.candytreasure_three2six_SexEducation };
        // numbers is parallel to topics: topic i opens the page with numbers[i] in its name.
        String[] numbers = { "36", "37", "38", "39", "40", "41", "42", "45", "47" };
        // As above, the first topic is opened in full and the rest are checked by their "url"
        // extra.
        assertEquals("http://m.beva.com/meima/xuelingqian/36.html", shown(tap(three2Six, topics[0])));
        for (int i = 1; i < topics.length; i++) {
            assertEquals("http://m.beva.com/meima/xuelingqian/" + numbers[i] + ".html",
                    tap(three2Six, topics[i]).getStringExtra("url"));
        }
    }
}
