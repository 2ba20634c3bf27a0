/*
 * Checks ChatActivity and PedidodeOracaoActivity in the same way: each is opened from its start
 * page link and must load its own address, keep links under that address inside its WebView, send
 * other links to an outside app, step back through history on Back, and stay open when no app
 * takes a link.
 */
package com.cylanix.cylanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class ChatAndPrayerActivityTest extends AppScreens {

    /** Opens the page's screen from its start page link and checks that its own links stay inside. */
    private void keepsItsOwnPagesInside(Class<? extends Activity> screen, String linkText, int page) throws Exception {
        // openFrom follows the link on a new main screen and builds this screen from the intent
        // that started.
        Activity activity = openFrom(screen, link(linkText));
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // The expected address comes from the string resource passed in, so one check serves both
        // screens.
        String address = activity.getString(page);
        assertEquals(address, shadow.getLastLoadedUrl());

        // A link under the screen's own address is loaded in the same WebView and reported
        // handled.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, address + "/sala"));
        assertEquals(address + "/sala", shadow.getLastLoadedUrl());
        // An outside link is also reported handled, but leaves as an ACTION_VIEW intent with the
        // URL unchanged.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://outro.example/"));
        Intent other = started(activity);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://outro.example/", other.getDataString());

        // Two history entries make canGoBack true, so Back is consumed by one goBack.
        shadow.pushEntryToHistory(address);
        shadow.pushEntryToHistory(address + "/sala");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());

        // a link that no installed app takes leaves the screen as it is
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an activity that nothing resolves fails, yet the link
        // still counts as handled.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "semapp:pedido"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chatPageKeepsItsOwnLinksInside() throws Exception {
        keepsItsOwnPagesInside(ChatActivity.class, "Chat", R.string.chatchat);
    }

    @Test
    public void prayerRequestPageKeepsItsOwnLinksInside() throws Exception {
        keepsItsOwnPagesInside(PedidodeOracaoActivity.class, "Pedido de oração", R.string.pedidodeoracao);
    }
}
