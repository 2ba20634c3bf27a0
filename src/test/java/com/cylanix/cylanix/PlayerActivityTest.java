/*
 * Tests PlayerActivity in music and radio modes through the RadioService that RadioManager holds.
 * Robolectric's clock is moved on in whole seconds so that asynchronous preparation, the progress
 * updates and track completion get to run. Host.played records every source handed to a
 * MediaPlayer, which lets tests count loads and check their order, and Host.MEDIA_DURATION of
 * 180000 ms gives every track a length of 03:00.
 */
package com.cylanix.cylanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanix.cylanix.player.RadioManager;
import com.cylanix.cylanix.player.RadioService;
import com.cylanix.cylanix.settings.Config;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PlayerActivityTest extends AppScreens {

    /**
     * The music playlist's second track, its online one.
     */
    private static final DataSource HINO = DataSource.toDataSource("https://musica.example/hino.mp3");

    private static String status() {
        return RadioManager.getService().getStatus();
    }

    private static void seconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * The row at an adapter position; the holder must already be bound or this fails.
     */
    private static View row(PlayerActivity player, int position) {
        RecyclerView list = player.findViewById(R.id.rv);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View item(PlayerActivity player, int position, int id) {
        return row(player, position).findViewById(id);
    }

    /**
     * Checks the drawable resource behind the current row's icon; the current row is
     * Config.PLAYLIST_INDEX.
     */
    private static void assertIcon(PlayerActivity player, int icon) {
        Drawable shown = ((ImageView) item(player, Config.PLAYLIST_INDEX, R.id.iv_cv_image1)).getDrawable();
        assertEquals(icon, shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void musicPlaylistPlaysPausesAndMovesAlongTheList() throws Exception {
        PlayerActivity player = openFrom(PlayerActivity.class, link("Músicas"));
        View play = player.findViewById(R.id.btnPlay);
        View pause = player.findViewById(R.id.btnPause);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_player_title).getVisibility());

        // Play gives LOADING at once and PLAYING after one second, once preparation completes.
        play.performClick();
        assertEquals(RadioService.LOADING, status());
        seconds(1);
        assertEquals(RadioService.PLAYING, status());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertIcon(player, R.drawable.ic_pause_black);
        assertNull(((ImageView) item(player, 1, R.id.iv_cv_image1)).getDrawable());

        // Pause sets PAUSED at once; the buttons and row icon change only after the looper runs.
        pause.performClick();
        assertEquals(RadioService.PAUSED, status());
        seconds(1);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertIcon(player, R.drawable.ic_play_arrow_black);

        // With two tracks, the first next loads the online track and the second leaves index 1
        // without a new source, so played holds two.
        player.findViewById(R.id.next).performClick();
        player.findViewById(R.id.next).performClick();
        assertEquals(1, Config.PLAYLIST_INDEX);
        assertEquals(2, Host.played.size());
        assertEquals(HINO, Host.played.get(1));

        // Likewise the first prev reloads louvor.mp3 (three sources) and the second does nothing.
        player.findViewById(R.id.prev).performClick();
        player.findViewById(R.id.prev).performClick();
        assertEquals(0, Config.PLAYLIST_INDEX);
        assertEquals(3, Host.played.size());
    }

    @Test
    public void seekBarSeeksTimeShowsAndNextTrackStartsAtTheEnd() throws Exception {
        PlayerActivity player = openFrom(PlayerActivity.class, link("Músicas"));
        player.findViewById(R.id.btnPlay).performClick();
        seconds(1);
        SeekBar seekBar = player.findViewById(R.id.mSeekBar);
        RadioManager radioManager = RadioManager.with(player);

        // 50 of 100 is the middle: 90000 of 180000 ms; the seek is made when tracking stops, not
        // on setProgress.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(Host.MEDIA_DURATION / 2, radioManager.getCurrentPosition());
        // After one more second the text reads 01:30 or 01:31 and the bar stays at 50, since one
        // step is 1800 ms.
        seconds(1);
        assertEquals(50, seekBar.getProgress());
        String time = ((TextView) player.findViewById(R.id.tv_duration_sound)).getText().toString();
        assertTrue(time, time.matches("01:3[01] / 03:00"));

        // 99 is 178200 ms, 1.8 s before the end, so three seconds reach completion and the next
        // track, Hino at index 1, starts and shows its title.
        seekBar.setProgress(99);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        seconds(3);
        assertEquals(1, Config.PLAYLIST_INDEX);
        assertEquals(HINO, Host.played.get(1));
        assertEquals("Hino", ((TextView) player.findViewById(R.id.tv_playlist_title)).getText().toString());
    }

    @Test
    public void buttonsFollowThePlayerWhenTheLinkIndexIsPastTheList() throws Exception {
        // An index of 2 is past the two-track list; tapping row 0 must still bring the pause
        // button once it plays.
        PlayerActivity player = openFrom(PlayerActivity.class, link("Músicas").replace("index=0", "index=2"));
        seconds(1);
        row(player, 0).performClick();
        seconds(1);
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPause).getVisibility());
    }

    @Test
    public void fullScreenStopsWhenThePlayerCloses() throws Exception {
        MainActivity main = startMain();
        follow(main, link("Rádio"));
        assertFullScreenStopsWhenClosed(PlayerActivity.class, started(main));
    }

    @Test
    public void radioModeHidesTitleProgressAndShare() throws Exception {
        // Radio mode hides the title, the progress bar and each row's share icon.
        PlayerActivity player = openFrom(PlayerActivity.class, link("Rádio"));
        assertEquals(View.GONE, player.findViewById(R.id.ll_player_title).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ll_player_progressbar).getVisibility());
        assertEquals(View.GONE, item(player, 0, R.id.iv_cv_share).getVisibility());
    }

    @Test
    public void streamThatFailsShowsNoStream() throws Exception {
        // addException makes setDataSource throw for this URL, so playOrPause reaches onError
        // inside the click and status is ERROR at once.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://radio.example/gospel.mp3"), new IOException("offline"));
        PlayerActivity player = openFrom(PlayerActivity.class, link("Rádio"));
        player.findViewById(R.id.btnPlay).performClick();
        assertEquals(RadioService.ERROR, status());
        seconds(1);
        // The no_stream toast appears and play stays available for a retry.
        assertEquals(player.getString(R.string.no_stream), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void upArrowClosesThePlayer() throws Exception {
        PlayerActivity player = openFrom(PlayerActivity.class, link("Rádio"));
        ActionBar actionBar = player.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(player.isFinishing());
    }

    @Test
    public void tappingAListItemPlaysIt() throws Exception {
        PlayerActivity player = openFrom(PlayerActivity.class, link("Músicas"));
        // Tapping row 1 makes it current and loads the online track as the first source.
        row(player, 1).performClick();
        assertEquals(1, Config.PLAYLIST_INDEX);
        assertEquals(HINO, Host.played.get(0));
    }

    @Test
    public void shareIconOpensShareActivityForTheLocalOrOnlineTrack() throws Exception {
        PlayerActivity player = openFrom(PlayerActivity.class, link("Músicas"));
        // The local track's share opens ShareActivity with play enabled and no download button.
        item(player, 0, R.id.iv_cv_share).performClick();
        Intent local = started(player);
        assertEquals("local", local.getStringExtra("file_method"));
        assertEquals("louvor.mp3", local.getStringExtra("file_name"));
        ShareActivity share = open(ShareActivity.class, local);
        assertTrue(share.findViewById(R.id.btn_play_audio).isEnabled());
        assertEquals(View.GONE, share.findViewById(R.id.btn_download).getVisibility());

        // After next, row 1's online track shows the download button.
        player.findViewById(R.id.next).performClick();
        item(player, 1, R.id.iv_cv_share).performClick();
        Intent online = started(player);
        assertEquals("online", online.getStringExtra("file_method"));
        assertEquals("hino.mp3", online.getStringExtra("file_name"));
        share = open(ShareActivity.class, online);
        assertEquals(View.VISIBLE, share.findViewById(R.id.btn_download).getVisibility());
    }
}
