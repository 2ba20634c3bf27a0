/*
 * Drives ShareActivity through each kind of content it takes: a text message, a local image, an
 * online image fetched before sharing, a local audio copied into Downloads, and an online audio
 * downloaded through DownloadManager. Each test opens the screen from a link or a URL whose
 * caption query becomes the shared text. It then presses buttons and inspects the send intent from
 * shared(share), and reads the content URI back through the resolver as the receiving app would.
 * The online-audio tests rely on granted storage permissions and on Robolectric's DownloadManager
 * shadow, which records requests rather than fetching anything.
 */
package com.cylanix.cylanix;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class ShareActivityTest extends AppScreens {

    private static Button button(ShareActivity share, int id) {
        return share.findViewById(id);
    }

    /** What the app that takes the share reads from the stream that it is given. */
    private byte[] received(Intent send) throws IOException {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The scheme is checked before reading, so a plain file path fails on a clear assertion
        // instead of inside the resolver.
        assertEquals("content", stream.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // The stream is read to its end and closed by try-with-resources, even when the
            // caller's comparison later fails.
            return in.readAllBytes();
        }
    }

    @Test
    public void sharesTheText() throws Exception {
        ShareActivity share = openFrom(ShareActivity.class, link("Ver mensagem"));
        // A text-only message hides the image view and puts the verse in the legend, and the share
        // sends that verse as EXTRA_TEXT with type text/plain.
        assertEquals(View.GONE, share.findViewById(R.id.iv_target).getVisibility());
        assertEquals("O Senhor é o meu pastor; nada me faltará.", ((TextView) share.findViewById(R.id.tv_legend)).getText().toString());
        button(share, R.id.btn_share).performClick();
        Intent send = shared(share);
        assertEquals("text/plain", send.getType());
        assertEquals("O Senhor é o meu pastor; nada me faltará.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesALocalImageThroughMediaStore() throws Exception {
        ShareActivity share = openFrom(ShareActivity.class, link("Compartilhar imagem"));
        assertNotNull(bitmap(share.findViewById(R.id.iv_target)));
        button(share, R.id.btn_share).performClick();
        Intent send = shared(share);
        // The assertion pins the exact type string the app sets, image/jpg, and not the registered
        // image/jpeg.
        assertEquals("image/jpg", send.getType());
        assertEquals("Bom dia!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void fetchesAnOnlineImageThenSharesIt() throws Exception {
        // The share button starts disabled until the online image is fetched, and waitFor polls
        // until the bitmap is in place and the button is enabled.
        ShareActivity share = openFrom(ShareActivity.class, site() + "img/foto2.png?caption=Online");
        Button shareButton = button(share, R.id.btn_share);
        assertFalse(shareButton.isEnabled());
        waitFor(shareButton::isEnabled);
        assertNotNull(bitmap(share.findViewById(R.id.iv_target)));
        shareButton.performClick();
        // The type follows the fetched file, here a png.
        assertEquals("image/png", shared(share).getType());
    }

    @Test
    public void playsALocalAudioAndSharesItsCopyInDownloads() throws Exception {
        ShareActivity share = openFrom(ShareActivity.class, link("Compartilhar áudio"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.options_audio).getVisibility());
        Button play = button(share, R.id.btn_play_audio);
        play.performClick();
        assertEquals("PAUSE", play.getText().toString());
        // Idling the main looper for one second moves the shadow player to about 1000 ms, with 100
        // ms of slack. The seek-bar label ends in the total length, " / 03:00".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1000, share.mp.getCurrentPosition(), 100);
        assertTrue(((TextView) share.findViewById(R.id.mp_seek_bar_text)).getText().toString().endsWith(" / 03:00"));
        play.performClick();
        assertEquals("PLAY", play.getText().toString());
        assertFalse(share.mp.isPlaying());

        button(share, R.id.btn_share).performClick();
        // Sharing a local audio first copies the asset into the public Downloads folder as
        // louvor.mp3. A copy of the same length as the source asset is complete, and the receiver
        // reads those same bytes back.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "louvor.mp3");
        assertEquals(new File("src/main/assets/www/audio/louvor.mp3").length(), copy.length());
        Intent send = shared(share);
        assertArrayEquals(Files.readAllBytes(copy.toPath()), received(send));
        assertEquals("audio/mp3", send.getType());
    }

    @Test
    public void onlineAudioAsksForStorageThenDownloadsAndCancels() {
        // The host is a reserved example domain, so nothing is fetched, and the download exists
        // only as a request held by the manager's shadow.
        ShareActivity share = openFrom(ShareActivity.class, "https://musica.example/hino.mp3?caption=Hino");
        Button download = button(share, R.id.btn_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertFalse(button(share, R.id.btn_share).isEnabled());
        download.performClick();
        // Without permissions the first click only asks for them. The write permission is the
        // second entry, at index 1, of the requested array.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(share).getLastRequestedPermission().requestedPermissions[1]);

        // Once both permissions are granted, the same click enqueues exactly one request. Its
        // destination ends in Download/ plus the URL's last segment, and the download button stays
        // disabled while that request exists.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        download.performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) share.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(share.getString(R.string.download_iniciado), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/Download/hino.mp3"));
        assertFalse(download.isEnabled());

        // Cancelling removes the request from the manager, re-enables the download button and
        // hides the cancel button again.
        button(share, R.id.btn_cancelar_download).performClick();
        assertEquals(0, downloads.getRequestCount());
        assertEquals(share.getString(R.string.download_cancelado), ShadowToast.getTextOfLatestToast());
        assertTrue(download.isEnabled());
        assertEquals(View.GONE, share.findViewById(R.id.btn_cancelar_download).getVisibility());
    }

    @Test
    public void onlineAudioPlaysWhileDownloadingAndGoesOnWhenItsDownloadedPartEnds() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ShareActivity share = openFrom(ShareActivity.class, "https://musica.example/hino.mp3?caption=Hino");
        // Until the completion step, calls the player would refuse in its state are handled as a
        // real player handles them, instead of failing the test.
        shadowOf(share.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        button(share, R.id.btn_download).performClick();
        // Robolectric's download cursor reports no progress: the play button that it enables is pressed as then
        Button play = button(share, R.id.btn_play_audio);
        play.performClick();
        play.performClick();
        idle();
        assertTrue(share.mp.isPlaying());
        assertEquals("PAUSE", play.getText().toString());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // the part downloaded so far ends before the audio's known length: it plays on from there,
        // with no call that the player refuses in its state
        shadowOf(share.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(share.mp).invokeCompletionListener();
        idle();
        assertTrue(share.mp.isPlaying());
        // The position stays near 5000 ms, so playback resumed where the downloaded part ended
        // rather than restarting from zero.
        assertEquals(5000, share.mp.getCurrentPosition(), 100);
    }

    @Test
    public void finishedDownloadCanBeShared() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ShareActivity share = openFrom(ShareActivity.class, "https://musica.example/hino.mp3?caption=Hino");
        button(share, R.id.btn_download).performClick();
        // what the download manager writes
        DownloadManager.Request request = shadowOf((DownloadManager) share.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        byte[] audio = {1, 2, 3};
        // The bytes written at the request's destination are what the share must later hand over,
        // so the test can compare them exactly.
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), audio);

        // The broadcast carries download id 0, which the test takes as the id of the single
        // request enqueued above. Handling it shows the finished toast and enables sharing.
        share.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertEquals(share.getString(R.string.download_acabado), ShadowToast.getTextOfLatestToast());
        Button shareButton = button(share, R.id.btn_share);
        assertTrue(shareButton.isEnabled());
        shareButton.performClick();
        Intent send = shared(share);
        // The shared URI ends in the downloaded file's name and yields exactly the three bytes
        // written, and the caption from the URL's query is the text.
        assertEquals("hino.mp3", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertArrayEquals(audio, received(send));
        assertEquals("Hino", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fullScreenStopsWhenTheScreenCloses() throws Exception {
        MainActivity main = startMain();
        follow(main, link("Ver mensagem"));
        // The full-screen check is run on the share screen opened from the intent that the main
        // screen's message link launched.
        assertFullScreenStopsWhenClosed(ShareActivity.class, started(main));
    }
}
