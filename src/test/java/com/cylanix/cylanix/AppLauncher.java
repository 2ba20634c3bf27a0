package com.cylanix.cylanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command of the README (not a test): starts the app as Android does, from the
 * manifest's launcher, lets each screen run for 15 seconds of Robolectric's clock, and
 * prints each screen reached and the page that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The providers and bound services must exist before the first screen is built and binds
        // to them.
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each loop builds the screen that the previous one started. The loop ends when a screen
        // starts nothing within its 15 seconds.
        while (intent != null) {
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
            WebView webView = activity.findViewById(R.id.webview);
            if (webView != null) {
                System.out.println("Page: " + shadowOf(webView).getLastLoadedUrl());
            }
            // This advances Robolectric's clock rather than waiting in real time. Delayed messages
            // due within 15 seconds run before the next intent is read.
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
