package com.cylanix.cylanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's part that Robolectric leaves to its caller (see README): it creates the manifest's
 * content providers and bound services, gives each media source a length, as decoding
 * would, noting the source in played, and gives the run one shared storage that holds the
 * public folders (Download...), as a device has.
 */
final class Host {

    /**
     * 180 000 ms reads as 03:00 on the player. Half of it, 90 000 ms, is where a seek to 50%
     * lands.
     */
    static final int MEDIA_DURATION = 180_000;

    /** Each media source given to a MediaPlayer, in order. */
    static final List<DataSource> played = new ArrayList<>();

    private Host() {
    }

    @SuppressWarnings("unchecked")
    static void start() throws Exception {
        // A single folder under target serves as both external storage and the public folders, so
        // files stay with the build output.
        Path storage = Paths.get("target", "external-storage").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        for (ServiceInfo serviceInfo : info.services) {
            ComponentName name = new ComponentName(app, serviceInfo.name);
            Service service = Robolectric.buildService((Class<Service>) Class.forName(serviceInfo.name)).create().get();
            // Each service is created once, and its binder is registered so that bindService
            // connects to that same instance.
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
        }
        // The list is static and outlives each test in the same run, so it starts empty here.
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // The second value is the preparation delay. At 0, prepareAsync completes as soon as
            // the looper runs.
            return new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0);
        });
    }
}
