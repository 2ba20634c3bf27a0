/*
 * Starts the app the way the launcher does and checks the splash countdown. The launch intent must
 * resolve to SplashActivity, which shows its background and loading views, logs that ads are
 * requested without personalization, and after fifteen seconds of looper time opens MainActivity
 * and finishes. A second test pauses part-way and shows that time spent paused is not counted, so
 * only the remainder runs after resume.
 */
package com.cylanix.cylanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppScreens {

    private ActivityController<SplashActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must name the splash screen, not the main one, before the activity is
        // built from that same intent.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    @Test
    public void launcherShowsSplashThenMainAfterFifteenSeconds() {
        SplashActivity splash = launch().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.background).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading).getVisibility());
        // no consent server answers: ads are asked for without personalization
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ContentValues.TAG);
        assertEquals("#############: ANÚNCIO NAO PERSONALIZADO", logs.get(logs.size() - 1).msg);

        // Idling 14 s and then 1 s brackets the deadline: nothing is started at 14 s, and
        // MainActivity is started at 15 s.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertNull(started(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void countdownStopsWhileAwayAndResumesWithWhatWasLeft() {
        ActivityController<SplashActivity> controller = launch();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        controller.pause();
        // Five seconds ran before the pause, and the 30 s spent paused start nothing. After
        // resume, 9 s still start nothing and the tenth second opens the main screen, so 5 + 10 =
        // 15 s are counted in all.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(started(controller.get()));

        controller.resume();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertNull(started(controller.get()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), started(controller.get()).getComponent().getClassName());
    }
}
