/*
 * Drives the personal centre opened from the main screen's 设置 button and the rows on it.
 * personalCentre and tapRow are shared with other screens' tests for reaching a row's screen. The
 * tests cover the feedback and introduction pages with the version row; the per-teacher voice
 * setting, which decides whether a pushed card binds the voice service; cache clearing on disk and
 * in the resource table; logout, which clears the push alias, the saved login and the push socket;
 * and quitting, which finishes every screen and calls System.exit(0), caught here by a temporary
 * SecurityManager.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetor.gopush.cli.GoPushCliHelper;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.ResourceManageBean;
import com.obvetor.kindergarten.common.db.dao.ResourceManageDao;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.candytreasure.CandyTreasureFromUrlActivity;
import com.obvetor.kindergarten.module.SplashActivity;
import com.obvetor.kindergarten.service.ImPushService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.jpush;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre that the main screen's 设置 button opens, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** Logs in as the seed teacher and taps 设置 on the main screen. */
    static PersonalCenterActivity personalCentre() throws Exception {
        // The seed teacher's credentials are used; the two-argument form takes any teacher's.
        return personalCentre("13800000001", "123456");
    }

    static PersonalCenterActivity personalCentre(String user, String password) throws Exception {
        MainActivity main = mainScreen(user, password);
        main.findViewById(R.id.main_setting).performClick();
        // The 设置 tap starts the centre, and open builds the activity from that intent.
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Taps a row of the personal centre and opens the screen it starts. */
    static <T extends Activity> T tapRow(PersonalCenterActivity centre, int row) throws Exception {
        centre.findViewById(row).performClick();
        // The returned type is inferred from the caller's variable, so a row that opens another
        // screen fails with a ClassCastException.
        return open(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void theFeedbackAndIntroductionRowsOpenTheirPagesAndTheUpdateCheckFindsNone() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        CandyTreasureFromUrlActivity form = tapRow(centre, R.id.setting_feedback);
        assertEquals("https://forms.example/f/feedback",
                shadowOf((WebView) form.findViewById(R.id.candytreasure_webView)).getLastLoadedUrl());
        IntroductionActivity introduction = tapRow(centre, R.id.about_function_introduction);
        assertEquals("http://test.teacher.app.example/fundesc.html",
                shadowOf((WebView) introduction.findViewById(R.id.user_activity_function_introduction_web)).getLastLoadedUrl());

        String version = centre.getPackageManager().getPackageInfo(centre.getPackageName(), 0).versionName;
        assertEquals("糖果园   v" + version, ((TextView) centre.findViewById(R.id.version)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        // Services started earlier are cleared, so the check below sees only what the version
        // row's tap starts.
        shadowOf(centre).clearStartedServices();
        centre.findViewById(R.id.linear_about_version).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(centre).getNextStartedService());
    }

    /** A parent's card swipe for the teacher's class as JPush delivers it to the manifest's receiver. */
    private static void cardSwiped(String teacher) {
        // The payload is built by hand with the current time and a parent identity; only the
        // teacher id changes between calls.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        jpush("{\"TYPE\":\"CARD\","
                + "\"TEACHERID\":\"" + teacher + "\",\"MACHINETYPE\":\"0\",\"IDENTITY\":\"妈妈(家长)\",\"PRINTCARD\":\"NO\","
                + "\"CARDTIME\":\"" + now + "\",\"CHILDRENSTATUS\":\"NOTLEAVE\",\"CHILDRENNAME\":\"张小明\"}");
    }

    private static final String VOICE_SERVICE = "com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.VOICES_ERVICE";

    /** Every bind the pick-up receiver has made to the voice service so far, unbound again or not. */
    private static int bindsMade() {
        // Every service intent the application has started with the voice action is counted,
        // unbound or not, so the number only grows and tests compare it against a baseline taken
        // beforehand.
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(intent -> VOICE_SERVICE.equals(intent.getAction())).count();
    }

    private static int voiceButton(PersonalCenterActivity centre) {
        // The button's state is read from the drawable resource its background was created from,
        // open or close.
        return shadowOf(centre.findViewById(R.id.tips_voice).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theVoiceTipIsStoredForTheTeacherAndThePickUpReceiverFollowsIt() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        int bound = bindsMade();
        assertEquals(R.drawable.setting_btn_open, voiceButton(centre));

        // One tap turns voice off, and the setting is stored as a serialized LocalUserBean under
        // the teacher's id T01.
        centre.findViewById(R.id.tips_voice).performClick();
        assertEquals(R.drawable.setting_btn_close, voiceButton(centre));
        LocalUserBean stored = (LocalUserBean) ObjectSerializer.deserialize(
                new SettingManagerUtils(centre).getParam("T01", ""));
        assertFalse(stored.isIsVoiceOpen());
        cardSwiped("T01");
        // With voice off, a card for T01 adds no bind.
        assertEquals(bound, bindsMade());

        centre.findViewById(R.id.tips_voice).performClick();
        assertEquals(R.drawable.setting_btn_open, voiceButton(centre));
        cardSwiped("T01");
        // With voice on again, the same card adds exactly one bind.
        assertEquals(bound + 1, bindsMade());

        // Off again, log out; the next teacher on this device has her own setting (on).
        centre.findViewById(R.id.tips_voice).performClick();
        centre.findViewById(R.id.setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // The second teacher, with her own stored setting, finds voice on, so her card adds one
        // bind even though the previous teacher left it off.
        PersonalCenterActivity next = personalCentre("13800000003", "111111");
        assertEquals(R.drawable.setting_btn_open, voiceButton(next));
        bound = bindsMade();
        cardSwiped("T03");
        assertEquals(bound + 1, bindsMade());
    }

    @Test
    public void clearingTheCacheEmptiesTheFoldersAndTheResourceRecords() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        List<File> files = new ArrayList<>();
        // A file is created in each of the three temporary folders so clearing can be checked file
        // by file.
        for (String dir : new String[] {FileUtil.genrateVideoTempFilePath(centre), FileUtil.genrateVoiceTempFilePath(centre),
                FileUtil.genrateFilePath(centre)}) {
            File file = new File(dir, "cached.tmp");
            assertTrue(file.createNewFile());
            files.add(file);
        }
        ResourceManageDao resources = new ResourceManageDao();
        File picture = new File(centre.getFilesDir(), "picture.jpg");
        assertTrue(picture.createNewFile());
        // A file on disk is also registered in the resource table with status UP, so clearing must
        // remove both the file and its record.
        resources.AddUpdataResource(centre, picture.getPath(), "UP");

        centre.findViewById(R.id.clea_cache).performClick();
        for (File file : files) {
            assertFalse(file.exists());
        }
        assertFalse(picture.exists());
        // A query bounded by the largest date string returns nothing, which means no resource
        // record is left.
        assertTrue(resources.querryResource(centre, "9999-12-31 23:59:59").isEmpty());
        // The cache tap ends with a dialog that holds a yes button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
    }

    /** The alias the app last asked the JPush client for, as the client logs it. */
    private static String lastAlias() {
        List<ShadowLog.LogItem> aliases = ShadowLog.getLogsForTag("JPushInterface");
        // Returns the message of the last item logged under JPushInterface, or null if none was
        // logged.
        return aliases.isEmpty() ? null : aliases.get(aliases.size() - 1).msg;
    }

    @Test
    public void loggingOutSignsOutEverywhereAndTheNextStartShowsTheLoginScreen() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        Application context = RuntimeEnvironment.getApplication();
        // The push service is started so the app creates its socket helper, whose connection
        // logout has to close.
        Robolectric.buildService(ImPushService.class, new Intent(context, ImPushService.class)).create().startCommand(0, 1);
        waitUntil(() -> KindergartenApplication.getSocketHelper() != null);
        // The private socket field is read by reflection to tell an open connection from a closed
        // one.
        Field connection = GoPushCliHelper.class.getDeclaredField("socket");
        connection.setAccessible(true);
        GoPushCliHelper push = KindergartenApplication.getSocketHelper();
        assertNotNull(connection.get(push));
        // Logging in set the JPush alias to the teacher's id.
        assertEquals("alias=T01", lastAlias());

        centre.findViewById(R.id.setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定注销账号?", ((TextView) confirm.findViewById(R.id.quit_content)).getText().toString());
        confirm.findViewById(R.id.sure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(centre.isFinishing());
        // Logout resets the alias to empty, which happens asynchronously and is polled for.
        waitUntil(() -> "alias=".equals(lastAlias()));
        // The saved login object is cleared from the settings.
        assertEquals("", new SettingManagerUtils(centre).getParam(Constants.UserLoginBeanObj, ""));

        // The socket field becomes null once the connection is closed.
        waitUntil(() -> connection.get(push) == null);
        // The in-memory login is cleared as well, so the splash screen decides only from storage
        // and goes to the login screen.
        KindergartenApplication.UserLoginBean = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = open(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void quittingFinishesEveryScreenAndEndsTheApp() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        centre.findViewById(R.id.setting_quit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出后,将不会收到新的糖果园消息", ((TextView) confirm.findViewById(R.id.quit_content)).getText().toString());
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so every other check passes, and checkExit throws, so the
        // app's System.exit call surfaces as an exception here instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.findViewById(R.id.sure).performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            // The message carries the exit status, expected to be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous security manager is restored whether or not the exit happened.
            System.setSecurityManager(before);
        }
        // Every screen in the application's activity list must be finishing after the quit.
        for (Activity screen : KindergartenApplication.getInstance().activityList) {
            assertTrue(screen.isFinishing());
        }
    }
}
