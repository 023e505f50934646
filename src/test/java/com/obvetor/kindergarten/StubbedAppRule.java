package com.obvetor.kindergarten;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.Request;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.db.DbConfig;
import com.obvetor.kindergarten.common.db.SQLiteHelper;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.VolleyHelper;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;
import com.obvetor.kindergarten.service.PickUpNotificationVoiceService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test of the app against a fresh stub server (seeded from stubs/server/seed.json, or a
 * copy with one text replaced), as a new app process on a device: the login the app keeps in
 * static fields, the event bus's subscribers, the push client and the voice service's queue of
 * sounds are forgotten, and the system
 * answers binds to the app's voice service. The database starts empty, as Robolectric's fresh app
 * files would have it: SQLiteHelper's static helpers keep an earlier test's open, whose cached
 * answers the screens would show first. Volley's queue outlives a test, and it holds every
 * later request to a path behind one whose answer was never delivered, so each test ends once the
 * requests it started are answered and the sounds it queued have played, whose completion
 * would otherwise take another test's sound off the queue. The push client signs out before the stub stops, so that the
 * end of its connection reports nothing into the next test.
 */
public class StubbedAppRule extends ExternalResource {

    /** The app's pick-up voice service, as the system binds it for the receivers and services. */
    public static final String VOICE_SERVICE = "com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.VOICES_ERVICE";

    /** The requests still open when the test began (left by earlier tests). */
    private static final Set<Request<?>> earlier = Collections.newSetFromMap(new IdentityHashMap<Request<?>, Boolean>());

    private final String[] seedReplacement;

    public StubbedAppRule(String... seedReplacement) {
        this.seedReplacement = seedReplacement;
    }

    @Override
    protected void before() throws Exception {
        KindergartenApplication.UserLoginBean = null;
        KindergartenApplication.localUserBean = null;
        Field bus = EventBus.class.getDeclaredField("sDefault");
        bus.setAccessible(true);
        bus.set(null, null);
        for (Class<?> table : DbConfig.DB_ENTITIES) {
            SQLiteHelper.getInstanceUpsert(RuntimeEnvironment.getApplication()).delete(table, null);
        }
        voiceQueue().clear();
        Field speaking = PickUpNotificationVoiceService.class.getDeclaredField("isSpeech");
        speaking.setAccessible(true);
        speaking.set(null, false);
        earlier.clear();
        eachRunning(earlier::add);
        bindVoiceService();
        startStub(seedReplacement);
    }

    /** (Re)starts the stub from the seed, with every copy of one text in it replaced when given (text, replacement). */
    public static void startStub(String... replacement) throws IOException {
        File seed = new File(System.getProperty("stub.seed"));
        if (replacement.length == 2) {
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
            seed = File.createTempFile("seed", ".json");
            seed.deleteOnExit();
            Files.write(seed.toPath(), text.replace(replacement[0], replacement[1]).getBytes(StandardCharsets.UTF_8));
        }
        StubServer.start(Integer.getInteger("stub.http.port"), Integer.getInteger("stub.push.port", 8390), seed);
    }

    @Override
    protected void after() {
        try {
            waitForRequests();
            waitUntil(() -> voiceQueue().isEmpty());
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            if (KindergartenApplication.getSocketHelper() != null) {
                KindergartenApplication.getSocketHelper().signout();
                KindergartenApplication.setSocketHelper(null);
            }
            StubServer.stop();
        }
    }

    /** The voice service's static queue of sounds, the head being the one that plays. */
    private static List<?> voiceQueue() throws Exception {
        Field sounds = PickUpNotificationVoiceService.class.getDeclaredField("threads");
        sounds.setAccessible(true);
        return (List<?>) sounds.get(null);
    }

    /** Visits the queue's requests that are not finished yet. */
    private static void eachRunning(Consumer<Request<?>> action) {
        VolleyHelper.getRequestQueue().cancelAll(request -> {
            action.accept(request);
            return false;
        });
    }

    /** Waits until the requests the test started are answered and their answers delivered. */
    public static void waitForRequests() throws Exception {
        waitUntil(() -> {
            boolean[] running = {false};
            eachRunning(request -> running[0] |= !earlier.contains(request));
            return !running[0];
        });
    }

    /** Answers binds to the pick-up voice service with a new instance's binder, as the system would. */
    public static PickUpNotificationVoiceService bindVoiceService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(VOICE_SERVICE).setPackage(app.getPackageName());
        PickUpNotificationVoiceService service = Robolectric.buildService(PickUpNotificationVoiceService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PickUpNotificationVoiceService.class), service.onBind(bind));
        return service;
    }

    /** Delivers a JPush custom message as the JPush service does: to the manifest's receiver, in the app's category. */
    public static void jpush(String message) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.obvetor.kindergarten").putExtra(JPushInterface.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs a form to a path of the stub's API from outside the app and returns the answer. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(HttpAPI.HOST_URL + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs the seed teacher 13800000001 in on another device, which ends the app's session (NOLOGIN). */
    public static void logInElsewhere() throws Exception {
        logInElsewhere("13800000001", "123456");
    }

    /** Logs a teacher in on another device and returns the stub's answer, which holds the new SESSION_ID. */
    public static String logInElsewhere(String user, String password) throws Exception {
        String answer = post("round3/login.do", "USERNAME=" + user + "&PASSWORD=" + password);
        if (!answer.contains("\"RESULT\":\"OK\"")) {
            fail(answer);
        }
        return answer;
    }

    /** The bytes the stub serves at a file URL. */
    public static byte[] served(String url) throws Exception {
        HttpURLConnection file = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, file.getResponseCode());
        return file.getInputStream().readAllBytes();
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
