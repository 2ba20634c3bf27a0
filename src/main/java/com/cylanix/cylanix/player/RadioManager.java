/*
 * Connects screens to RadioService and forwards play, pause, seek and position calls to it. bind()
 * starts the binding, and the connection callback fills the shared static service field, so every
 * forwarding method needs that callback to have run first, as each one reads the field directly.
 * After a disconnection the field is null again. Progress is converted between milliseconds and a
 * 0–100 percentage, and each read is stored in Config.PLAYLIST_PROGRESS.
 */
package com.cylanix.cylanix.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cylanix.cylanix.settings.Config;

//Liga as telas ao RadioService, que toca a rádio e as músicas
public class RadioManager {

    private static RadioService service;

    private final Context context;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private RadioManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RadioManager with(Context context) {
        return new RadioManager(context);
    }

    public static RadioService getService() {
        return service;
    }

    public void bind() {
        context.bindService(new Intent(context, RadioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void playOrPause(String url) {
        service.playOrPause(url);
    }

    //Posição em porcentagem da duração, guardada em Config.PLAYLIST_PROGRESS
    public long getProgress() {
        int duration = getDuration();
        // For example, 30000 ms of 120000 ms gives 30000*100/120000 = 25. The long multiply avoids
        // int overflow, and a zero duration yields 0 instead of a division by zero.
        Config.PLAYLIST_PROGRESS = duration > 0 ? getCurrentPosition() * 100L / duration : 0;
        return Config.PLAYLIST_PROGRESS;
    }

    public void setProgress(int progress) {
        // For example, progress 25 on a 120000 ms track seeks to 30000 ms.
        service.seekTo((int) (getDuration() * (long) progress / 100));
    }

    //Em milissegundos
    public int getCurrentPosition() {
        return service.getCurrentPosition();
    }

    //Em milissegundos
    public int getDuration() {
        return service.getDuration();
    }
}
