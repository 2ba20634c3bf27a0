package com.cylanix.cylanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cylanix.cylanix.settings.Config;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the screen tests share: the host's part, the start page's links and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {

    final Application app = RuntimeEnvironment.getApplication();
    private HttpServer site;

    @Before
    public void startHost() throws Exception {
        // Config's fields are static: each test starts the app from its own defaults
        Config.PLAYLIST_IS_ON = false;
        Config.PLAYER_TYPE = "radio";
        Config.PLAYLIST_JSON = "";
        Config.PLAYLIST_URL_LOCKED = "";
        Config.PLAYLIST_INDEX = 0;
        // This runs after the Config reset so that each test gets fresh bound services, providers
        // and an empty played list.
        Host.start();
    }

    @After
    public void stopSite() {
        // The site only exists if the test called site().
        if (site != null) {
            site.stop(0);
        }
    }

    /** A web site on this machine serving the app's www folder: the address of its root. */
    String site() throws IOException {
        // Port 0 lets the system pick a free port, and the returned address reads it back. A
        // backlog of 0 means the system default.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        site.createContext("/", exchange -> {
            // The path is taken relative to the working directory, so tests must run from the
            // module root.
            byte[] body = Files.readAllBytes(Paths.get("src/main/assets/www", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        return "http://localhost:" + site.getAddress().getPort() + "/";
    }

    /** Runs the clock and the main looper until the app has what other threads were doing for it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // There is a 10-second real-time limit, so a load that never ends fails the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            // The real sleep lets other threads finish their work. The looper then runs the
            // results they posted. At most about 500 rounds of 20 ms fit in the limit.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    MainActivity startMain() {
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** Opens the screen that a link followed on a new main screen leads to. */
    <T extends Activity> T openFrom(Class<T> screen, String url) {
        MainActivity main = startMain();
        follow(main, url);
        return open(screen, started(main));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // This fails here if the link led to some other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what setup posted to the main looper.
        idle();
        return activity;
    }

    /** Closes the screen as Android does, then checks that nothing goes on setting its window to full screen. */
    static void assertFullScreenStopsWhenClosed(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        View decor = controller.get().getWindow().getDecorView();
        controller.pause().stop().destroy();
        // Gives pending full-screen callbacks a second to fire after destroy. The reset to 0 below
        // should then last another second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        decor.setSystemUiVisibility(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, decor.getSystemUiVisibility());
    }

    /** Follows a link as the WebView does: through MainActivity's own WebViewClient. */
    static boolean follow(MainActivity main, String url) {
        WebView webView = main.findViewById(R.id.webview);
        // Returns what the client returned, which is true when the app took the link itself.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The address of the start page's link with that text, as the WebView resolves it. */
    String link(String text) throws IOException {
        // The href must come right before the link text. The text is quoted so that its characters
        // match literally.
        Matcher matcher = Pattern.compile("href=\"([^\"]*)\">" + Pattern.quote(text) + "<").matcher(asset("www/index.html"));
        assertTrue(text, matcher.find());
        String href = matcher.group(1).replace("&amp;", "&");
        // An href with a scheme, such as "market:", stays as is. Relative ones resolve against the
        // www folder, as the page's base would.
        return href.matches("[a-z]+:.*") ? href : "file:///android_asset/www/" + href;
    }

    String asset(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent that a share sheet started by the activity offers. */
    static Intent shared(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The picture that an image view shows, or null. */
    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void idle() {
        // Runs only the messages already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
