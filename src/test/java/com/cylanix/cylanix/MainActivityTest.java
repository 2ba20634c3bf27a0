/*
 * Tests MainActivity's start page and what each kind of link does when its WebViewClient gets it.
 * Links are read from the assets' index.html through link(), so the tests follow the page as it
 * is. Share, viewer and caption links must build intents for ShareActivity or CustomShareActivity,
 * playlist links set the static Config fields, outside links leave as ACTION_VIEW, and counted
 * pages drive main.counter. The last test calls the page's JavaScript interface to start a
 * playlist in RadioService, reached through the binding Host.start set up.
 */
package com.cylanix.cylanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.cylanix.cylanix.player.RadioManager;
import com.cylanix.cylanix.player.RadioService;
import com.cylanix.cylanix.settings.Config;
import com.cylanix.cylanix.settings.WebAppInterface;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivityTest extends AppScreens {

    @Test
    public void showsStartPageAndBannerAndAsksForReviewAfterFirstRun() {
        // The first start loads pagina_inicial, puts an AdView in the banner container and records
        // the first run as "NO", so no review is asked for yet.
        MainActivity main = startMain();
        WebView webView = main.findViewById(R.id.webview);
        assertEquals(main.getString(R.string.pagina_inicial), shadowOf(webView).getLastLoadedUrl());
        FrameLayout banner = main.findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("NO", new SharedPreferences(main).getApp_runFirst());
        // Review requests are seen only through log lines tagged ReviewManager.
        assertTrue(ShadowLog.getLogsForTag("ReviewManager").isEmpty());

        // A second main screen in the same test finds the first run already recorded and asks for
        // a review once.
        startMain();
        assertEquals(1, ShadowLog.getLogsForTag("ReviewManager").size());
    }

    @Test
    public void shareInstantLinkOpensShareSheetWithLineBreaks() throws Exception {
        MainActivity main = startMain();
        // follow calls shouldOverrideUrlLoading directly, as the WebView would on a tap.
        follow(main, link("Compartilhar mensagem"));
        Intent send = shared(main);
        assertEquals("text/plain", send.getType());
        // The expected text holds a real line break between the verse and its reference.
        assertEquals("Deus é amor.\n1 João 4:8", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void viewerLinkOpensShareActivityForText() throws Exception {
        MainActivity main = startMain();
        follow(main, link("Ver mensagem"));
        Intent intent = started(main);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // A text message goes to ShareActivity with file_mime "text" and the message in
        // file_subtitle.
        assertEquals("O Senhor é o meu pastor; nada me faltará.", intent.getStringExtra("file_subtitle"));
        assertEquals("text", intent.getStringExtra("file_mime"));
    }

    @Test
    public void captionLinksOpenShareActivityForLocalOrOnlineFile() throws Exception {
        MainActivity main = startMain();
        follow(main, link("Compartilhar imagem"));
        Intent image = started(main);
        assertEquals(ShareActivity.class.getName(), image.getComponent().getClassName());
        // For an asset image, file_name_path is the full asset URL, file_name its last path part,
        // file_format comes from the extension and file_method is "local".
        assertEquals("file:///android_asset/www/img/foto1.jpg", image.getStringExtra("file_name_path"));
        assertEquals("foto1.jpg", image.getStringExtra("file_name"));
        assertEquals("image/jpg", image.getStringExtra("file_format"));
        assertEquals("local", image.getStringExtra("file_method"));
        assertEquals("Bom dia!", image.getStringExtra("file_subtitle"));

        follow(main, link("Compartilhar áudio"));
        Intent audio = started(main);
        assertEquals("audio", audio.getStringExtra("file_mime"));
        assertEquals("local", audio.getStringExtra("file_method"));

        // A caption link off the device is "online", and its .png ending gives image/png.
        follow(main, "https://fotos.example/foto.png?caption=Oi");
        Intent online = started(main);
        assertEquals("online", online.getStringExtra("file_method"));
        assertEquals("image/png", online.getStringExtra("file_format"));
    }

    @Test
    public void customCaptionLinkOpensCustomShareWithGallery() throws Exception {
        MainActivity main = startMain();
        follow(main, link("Criar imagem com legenda"));
        Intent intent = started(main);
        assertEquals(CustomShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Paz seja convosco", intent.getStringExtra("file_subtitle"));
        // The gallery is passed on as one comma-separated string of full asset URLs.
        assertEquals("file:///android_asset/www/img/foto1.jpg,file:///android_asset/www/img/foto2.png",
                intent.getStringExtra("gallery"));
    }

    @Test
    public void playlistLinksOpenPlayerInRadioOrMusicMode() throws Exception {
        MainActivity main = startMain();
        // Both playlist links open PlayerActivity; PLAYER_TYPE starts each test as "radio" from
        // startHost, so this checks the link sets it.
        follow(main, link("Rádio"));
        assertEquals(PlayerActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("radio", Config.PLAYER_TYPE);

        follow(main, link("Músicas"));
        assertEquals(PlayerActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("music", Config.PLAYER_TYPE);
        // The music link stores the playlist JSON and index 0, and its first track is the asset
        // louvor.mp3.
        assertTrue(Config.PLAYLIST_JSON.startsWith("[{\"playlist\":[{\"url\":\"file:///android_asset/www/audio/louvor.mp3\""));
        assertEquals(0, Config.PLAYLIST_INDEX);

        // a main screen made while the playlist is on goes on to the player
        assertEquals(PlayerActivity.class.getName(), started(startMain()).getComponent().getClassName());
    }

    @Test
    public void storeMailAndWhatsappLinksGoToOtherApps() {
        MainActivity main = startMain();
        // Store, mail and WhatsApp links each leave as ACTION_VIEW with the URL unchanged and
        // count as handled.
        for (String url : new String[]{"market://details?id=com.cylanix.cylanix", "mailto:contato@cylanix.example",
                "https://api.whatsapp.com/send?text=Paz"}) {
            assertTrue(follow(main, url));
            Intent intent = started(main);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // with no app that takes the link, the main screen stays as it is
        shadowOf(app).checkActivities(true);
        // With checkActivities on, no app resolves the mail link, so the start fails and the
        // screen must not finish.
        assertTrue(follow(main, "mailto:contato@cylanix.example"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void chatAndPrayerLinksOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        assertTrue(follow(main, link("Chat")));
        assertEquals(ChatActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(follow(main, link("Pedido de oração")));
        assertEquals(PedidodeOracaoActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void downloadSiteLoadsWhenOnlineElseNoInternetPage() throws Exception {
        MainActivity main = startMain();
        // While online, false lets the WebView load the download site itself.
        assertFalse(follow(main, link("Baixar aplicativos")));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline; the link is then handled by loading
        // internet.html instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(follow(main, link("Baixar aplicativos")));
        WebView webView = main.findViewById(R.id.webview);
        assertEquals("file:///android_asset/www/internet.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void everyThirdCountedPageWrapsTheCountAndNaoContarPagesResetIt() {
        MainActivity main = startMain();
        String page = "file:///android_asset/www/hinos.html";
        // Each counted page adds one and the third wraps: 1, 2, then 0.
        follow(main, page);
        follow(main, page);
        assertEquals(2, main.counter);
        follow(main, page);
        assertEquals(0, main.counter);

        // One more makes 1; the nao_contar_06 page sets it back to 0, and an outside link leaves
        // it at 0.
        follow(main, page);
        follow(main, main.getString(R.string.nao_contar_06));
        assertEquals(0, main.counter);
        follow(main, "https://fora.example/");
        assertEquals(0, main.counter);
    }

    @Test
    public void backGoesBackInHistoryElseAsksToLeave() {
        MainActivity main = startMain();
        WebView webView = main.findViewById(R.id.webview);
        // Two entries give canGoBack true, so the Back key is consumed after one goBack.
        shadowOf(webView).pushEntryToHistory(main.getString(R.string.pagina_inicial));
        shadowOf(webView).pushEntryToHistory("file:///android_asset/www/hinos.html");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // Back at the first entry, onBackPressed shows a leave dialog instead of going back.
        assertFalse(webView.canGoBack());
        main.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pageStartsPlaylistWithoutLeaving() throws Exception {
        MainActivity main = startMain();
        String startPage = asset("www/index.html");
        // The JSON is taken from the start page's own script, so the test passes what the page
        // passes.
        Matcher script = Pattern.compile("var musicas = '([^']*)'").matcher(startPage);
        assertTrue(script.find());
        assertTrue(startPage.contains("Android.startPlaylist(musicas, 1)"));
        // The main screen binds RadioService at start, reaching the binder that Host.start
        // registered.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        WebView webView = main.findViewById(R.id.webview);
        // The same object the page reaches as window.Android.
        WebAppInterface page = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");

        // Index 1 picks the second track: a toast, the online URL given to MediaPlayer (seen in
        // Host.played), and its title, subtitle and index stored in Config.
        page.startPlaylist(script.group(1), 1);
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        assertEquals(DataSource.toDataSource("https://musica.example/hino.mp3"), Host.played.get(0));
        assertEquals("Hino", Config.PLAYER_TITLE);
        assertEquals("Faixa online", Config.PLAYER_SUBTITLE);
        assertEquals(1, Config.PLAYLIST_INDEX);
        // Preparation is asynchronous, so idling runs onPrepared, which sets PLAYING; no activity
        // is started, so the page stays in front.
        idle();
        assertEquals(RadioService.PLAYING, RadioManager.getService().getStatus());
        assertNull(started(main));

        // A track with an empty url is ignored: nothing new reaches MediaPlayer and the current
        // track keeps playing.
        page.startPlaylist("[{\"playlist\":[{\"url\":\"\",\"title\":\"Vazio\",\"subtitle\":\"\"}]}]", 0);
        assertEquals(1, Host.played.size());
        assertEquals(RadioService.PLAYING, RadioManager.getService().getStatus());
    }
}
