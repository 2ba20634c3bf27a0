/*
 * Plays one audio source at a time through a single MediaPlayer, either a stream URL or a file
 * inside the app's assets, and hands itself to bound clients through LocalBinder. playOrPause
 * either toggles the loaded source or throws it away and prepares a new one asynchronously. The
 * status string is the state every other method reads: it stays LOADING until onPrepared starts
 * playback, and seekTo, getCurrentPosition and getDuration do nothing or return 0 while no player
 * exists or it is still loading. Errors release the player and leave status at ERROR.
 */
package com.cylanix.cylanix.player;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

//Toca a rádio ou a música (online ou dos assets) com o MediaPlayer
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Values of status reported by getStatus; callers compare them with equals, as the tests do
     * with these constants.
     */
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String ERROR = "PlaybackStatus_ERROR";

    private static final String ASSET = "file:///android_asset/";

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    /**
     * Only compared with a new request while a player exists, so its empty start value never
     * causes a toggle.
     */
    private String url = "";
    private String status = STOPPED;

    public class LocalBinder extends Binder {
        RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public String getStatus() {
        return status;
    }

    //A URL que está carregada pausa ou continua; outra para a atual e começa
    public void playOrPause(String url) {
        // While the same source is still LOADING a second call does nothing, because MediaPlayer
        // may not start before preparation ends; after completion (STOPPED) the call starts the
        // kept player again.
        if (player != null && url.equals(this.url)) {
            if (player.isPlaying()) {
                player.pause();
                status = PAUSED;
            } else if (!status.equals(LOADING)) {
                player.start();
                status = PLAYING;
            }
            return;
        }
        // A different URL, or no player after an error, drops the old player first, so at most one
        // MediaPlayer is held.
        release();
        this.url = url;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // Set before prepareAsync so isPrepared answers false until onPrepared runs.
        status = LOADING;
        try {
            if (url.startsWith(ASSET)) {
                // The descriptor is closed once setDataSource has it; the offset and length pick
                // the file's slice inside the APK.
                try (AssetFileDescriptor descriptor = getAssets().openFd(url.replace(ASSET, ""))) {
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                }
            } else {
                player.setDataSource(url);
            }
            // Returns at once; onPrepared later starts playback on the main looper.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A source that cannot be read goes down the same path as a player error: released
            // player, status ERROR.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void seekTo(int position) {
        if (isPrepared()) {
            player.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    /**
     * Also true in PAUSED and STOPPED; after an error the player is null, so false.
     */
    private boolean isPrepared() {
        return player != null && !status.equals(LOADING);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        status = PLAYING;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // With player null the next playOrPause builds a new player even for the same URL;
        // returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        release();
        status = ERROR;
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is kept, so playOrPause with the same URL replays it rather than reloading.
        status = STOPPED;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
