package com.obvetor.kindergarten;

import android.os.Looper;

import com.obvetor.kindergarten.application.KindergartenApplication;

import org.junit.rules.ExternalResource;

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
}
