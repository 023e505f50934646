/*
 * Robolectric tests push a parent's card swipe and an office notice into the stubbed app, then
 * check the speech stub's spoken list and the audio bytes reaching ShadowAudioTrack. Before each
 * test, a listener adds the byte count of every AudioTrack write to played, and tone is set to the
 * byte size of the warningTone.wav asset. A notice counts as heard once played reaches tone.
 */
package com.obvetor.kindergarten.service;

import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static com.obvetor.kindergarten.StubbedAppRule.jpush;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.PickUpMessageReceiveTest.card;
import static com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.PickUpMessageReceiveTest.spoken;
import static org.junit.Assert.assertEquals;

/** Spoken pick-up notices and the notices' warning tone. */
@RunWith(RobolectricTestRunner.class)
public class PickUpNotificationVoiceServiceTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();


    /**
     * The count builds up over the whole test, so any sound written before a notice also adds to
     * it.
     */
    private final AtomicInteger played = new AtomicInteger();
    private int tone;

    @Before
    public void listen() throws Exception {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("warningTone.wav")) {
            // This is the size of the asset file as stored on disk, not a count of decoded
            // samples.
            tone = in.readAllBytes().length;
        }
    }

    /** A notice from the office: the service plays the warning tone for it. */
    private void noticeWithTone() throws Exception {
        // In this push, TYPE "PARKS" marks an office notice, the kind that gets the warning tone.
        jpush(new JSONObject().put("TYPE", "PARKS").put("ID", "N1").put("TITLE", "明天放假").put("CONTENT", "全园放假一天").toString());
        waitUntil(() -> played.get() >= tone);
    }

    @Test
    public void aFreshParentCardIsSpokenAndANoticePlaysTheWarningTone() throws Exception {
        mainScreen();
        jpush(card("S04", "刘思思", "0", "刷卡到园(家长)").toString());
        // Matching a one-item list means the card was spoken exactly once, with its sentence
        // repeated three times in that one text.
        waitUntil(() -> spoken().equals(Collections.singletonList(
                "刘思思家长已到园!!!!!!!!!!刘思思家长已到园!!!!!!!!!!刘思思家长已到园!!")));
        noticeWithTone();
    }

    @Test
    public void withTheVoiceTipOffACardIsNotSpoken() throws Exception {
        mainScreen();
        LocalUserBean local = KindergartenApplication.getLocalUserBean(RuntimeEnvironment.getApplication());
        local.setIsVoiceOpen(false);
        // The bean is serialized and stored under "T01", so the change is saved before the card
        // arrives.
        new SettingManagerUtils(RuntimeEnvironment.getApplication()).saveParam("T01", ObjectSerializer.serialize(local));
        jpush(card("S04", "刘思思", "0", "刷卡到园(家长)").toString());
        // The service plays its sounds one after another: once the later tone has played, a
        // spoken card would have been spoken.
        noticeWithTone();
        assertEquals(0, spoken().size());
    }
}
