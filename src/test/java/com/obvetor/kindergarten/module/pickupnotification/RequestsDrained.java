package com.obvetor.kindergarten.module.pickupnotification;

import com.android.volley.Request;
import com.obvetor.kindergarten.common.http.volleyHelper.VolleyHelper;

import org.junit.rules.ExternalResource;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.Consumer;

import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;

/**
 * Lets the requests a test started finish before its stub server stops (use it inside the
 * StubbedAppRule: a higher rule order). Volley takes a request whose answer was never delivered
 * (the main thread's queue is emptied between tests) for one still running, and holds every later
 * request to the same path behind it for good.
 */
public class RequestsDrained extends ExternalResource {
    private final Set<Request<?>> earlier = Collections.newSetFromMap(new IdentityHashMap<Request<?>, Boolean>());

    /** Visits the queue's requests that are not finished yet. */
    private static void eachRunning(Consumer<Request<?>> action) {
        VolleyHelper.getRequestQueue().cancelAll(request -> {
            action.accept(request);
            return false;
        });
    }

    @Override
    protected void before() {
        eachRunning(earlier::add);
    }

    @Override
    protected void after() {
        try {
            waitUntil(() -> {
                boolean[] running = {false};
                eachRunning(request -> running[0] |= !earlier.contains(request));
                return !running[0];
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
