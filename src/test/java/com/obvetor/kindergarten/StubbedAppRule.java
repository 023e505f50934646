package com.obvetor.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test of the app against a fresh stub server (seeded from stubs/server/seed.json, or a
 * copy with one text replaced) and forgets the login the app keeps in static fields.
 */
public class StubbedAppRule extends ExternalResource {

    private final String[] seedReplacement;

    public StubbedAppRule(String... seedReplacement) {
        this.seedReplacement = seedReplacement;
    }

    @Override
    protected void before() throws Exception {
        KindergartenApplication.UserLoginBean = null;
        KindergartenApplication.localUserBean = null;
        File seed = new File(System.getProperty("stub.seed"));
        if (seedReplacement.length == 2) {
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
            seed = File.createTempFile("seed", ".json");
            seed.deleteOnExit();
            Files.write(seed.toPath(), text.replace(seedReplacement[0], seedReplacement[1]).getBytes(StandardCharsets.UTF_8));
        }
        StubServer.start(Integer.getInteger("stub.http.port"), Integer.getInteger("stub.push.port", 8390), seed);
    }

    @Override
    protected void after() {
        StubServer.stop();
    }

    /** Runs the main thread's work, letting time pass, until the condition holds (at most 10 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    /** Logs in on the login screen and returns the intent it opens the main screen with. */
    public static Intent logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_uid)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.user_login_btn).performClick();
        final Intent[] main = new Intent[1];
        waitUntil(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        return main[0];
    }

    /** Logs in as the seed's teacher 13800000001 and shows the main screen with its tabs loaded. */
    public static MainActivity mainScreen() throws Exception {
        return mainScreen("13800000001", "123456");
    }

    public static MainActivity mainScreen(String user, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(user, password)).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        return main;
    }

    /** Taps the main screen's tab of that TABNAME; returns the screen it started, or null. */
    public static Intent tapTab(MainActivity main, String tab) {
        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainTabBean) grid.getAdapter().getItem(i)).getTABNAME().equals(tab)) {
                grid.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Opens the activity an intent names, as the system would start it. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        return activity;
    }
}
