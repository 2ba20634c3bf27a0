/*
 * Checks under Robolectric that the main, player and share screens each carry two links: a privacy
 * link that opens the policy URL from resources as an ACTION_VIEW intent, and an ad-choices link
 * that shows the EU-only toast when the consent form fails to load.
 */
package com.cylanix.cylanix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PrivacyAndAdChoicesTest extends AppScreens {

    private static void assertLinks(Activity screen) {
        screen.findViewById(R.id.link_politica).performClick();
        Intent policy = started(screen);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(screen.getString(R.string.Privacy_Policy), policy.getDataString());

        // no consent server answers the stand-in: the form fails to load, as outside the EU
        ShadowToast.reset();
        screen.findViewById(R.id.link_choices).performClick();
        assertEquals("Only for EU user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainPlayerAndShareScreensLinkToPolicyAndAdChoices() throws Exception {
        MainActivity main = startMain();
        assertLinks(main);
        follow(main, link("Rádio"));
        // The intent that started(main) returns after each follow opens the next screen, so the
        // link label decides which screen is checked.
        assertLinks(open(PlayerActivity.class, started(main)));
        follow(main, link("Ver mensagem"));
        assertLinks(open(ShareActivity.class, started(main)));
    }
}
