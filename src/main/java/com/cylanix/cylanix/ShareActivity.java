/*
 * Shows one shared item (an image, a text or an audio clip) described by intent extras, either
 * packed in the app's assets or reached over HTTP, and lets the user share it through the system
 * chooser or download it into the public Downloads folder. onCreate binds views, wires listeners
 * and creates the MediaPlayer, reads the extras, sets buttons by mime and method, then keeps the
 * window immersive. Remote audio goes through DownloadManager; a polling thread feeds the download
 * percentage back to the UI, which gates the play button and seeking. The player plays the file as
 * it grows and is restarted when the download completes. A banner ad is loaded on every resume,
 * and a consent form can be opened on demand to pick personalized or non-personalized ads.
 */
package com.cylanix.cylanix;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Expects extras file_name, file_name_path, file_format, file_mime, file_method and file_subtitle.
 * Most of its state lives in package-private fields shared by the listeners below, so the order of
 * calls in onCreate matters.
 */
public class ShareActivity extends AppCompatActivity {

    /**
     * View references, null until finds() runs at the start of onCreate.
     */
    TextView tv_legend;
    TextView mp_seek_bar_text;
    ImageView iv_target;
    Button btn_download, btn_share, btn_cancelar_download, btn_play_audio;
    LinearLayout options_audio;
    SeekBar mp_seek_bar;

    String file_name_path, file_name, file_format, file_mime, download_file_path;

    /**
     * file_method is compared with "local" and "online" to pick the asset or remote branch.
     * file_subtitle is shown as the legend and sent as EXTRA_TEXT.
     */
    String file_subtitle, file_method;

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's storage request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    private DownloadManager mDownloadManager;

    /**
     * Id returned by DownloadManager.enqueue; null when no download is in progress. cancelDownload
     * uses null to decide whether there is anything to remove and any receiver to unregister.
     */
    private Long mOnGoingDownload;

    /**
     * Filled either synchronously from assets or by DownloadImage on its worker thread; read by
     * the share button to insert the image into MediaStore.
     */
    Bitmap file_bitmap;

    /**
     * The single player used for both asset and downloaded audio; every listener reuses it, and
     * onDestroy releases it and sets it to null.
     */
    MediaPlayer mp;

    /**
     * Built in requestConsent and shown by showForm once its listener reports the form loaded.
     */
    private ConsentForm form;

    int counter = 0;
    LinearLayout panelDrawable;

    /**
     * Created with the activity on the main thread, so UpdateSongTime runs there and may touch
     * views.
     */
    private Handler mHandler = new Handler();

    /**
     * Both in milliseconds. currentTime follows the seek bar progress through onProgressChanged;
     * finalTime is the player's duration from adjustSeekBar and stays 0 until a source has been
     * prepared, which the online play branch uses to tell whether the player is ready.
     */
    private double currentTime = 0;
    private double finalTime = 0;

    /**
     * One-way latch so the play button is enabled only once, on the first progress update above
     * 0%.
     */
    private boolean LIMITE_TO_PLAY = false;

    /**
     * Latest download percentage, written on the UI thread by the polling thread's runnable;
     * onStopTrackingTouch uses it to cap how far the user can seek.
     */
    private int porcentagem_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must be bound before listeners use them, the player is
        // created in setsAndListeners before targetMedia prepares it, and targetMedia reads
        // file_mime and file_method set by getExtrasParams.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        finds();

        setsAndListeners();

        getExtrasParams();

        targetMedia();

        callFullScreen();

    }

    /**
     * Sets up audio controls and button states from file_mime and file_method. Both must be
     * non-null, since equals is called on them.
     */
    private void targetMedia() {

        if(file_mime.equals("audio")){

            options_audio.setVisibility(View.VISIBLE);

        }

        if (file_method.equals("local")){

            if(file_mime.equals("audio")){
                // openFd takes a path relative to the assets root, so the asset URI prefix is
                // stripped. The descriptor's offset and length let the player read just this asset
                // out of the APK; try-with-resources closes it once prepare has read what it
                // needs.
                try (AssetFileDescriptor descriptor = this.getAssets().openFd(file_name_path.replace("file:///android_asset/", ""))) {
                    mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.prepare();
                    btn_play_audio.setEnabled(true);
                    // Must follow prepare, because adjustSeekBar reads the duration to set
                    // finalTime and the seek bar maximum.
                    adjustSeekBar();

                    // On a fresh screen the progress is 0, so this places the player at the start.
                    currentTime = mp_seek_bar.getProgress();

                    startMediaSeek((int) currentTime);
                } catch (IOException e) {
                    // On an IOException the player stays unprepared, but the share and play
                    // buttons below are still set.
                    e.printStackTrace();
                }
                btn_share.setEnabled(true);
                btn_download.setVisibility(View.GONE);
                btn_play_audio.setEnabled(true);

            }
        }else{

            // A remote image keeps sharing disabled until DownloadImage finishes and setImage
            // enables it. Any other remote type offers the download button, and sharing waits for
            // the completion receiver.
            if(file_mime.equals("image")){

                btn_share.setEnabled(false);
                btn_download.setEnabled(false);
                btn_download.setVisibility(View.GONE);

            }else{

                btn_share.setEnabled(false);
                btn_download.setEnabled(true);
                btn_download.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Copies the extras into fields. With no extras bundle every field stays null, and targetMedia
     * then fails on file_mime.
     */
    private void getExtrasParams() {

        Bundle bundle = getIntent().getExtras();

        if (!(bundle == null)) {

            file_format = bundle.getString("file_format");
            file_subtitle = bundle.getString("file_subtitle");

            file_name = bundle.getString("file_name");
            file_name_path = bundle.getString("file_name_path");

            file_format = bundle.getString("file_format");
            file_method = bundle.getString("file_method");

            file_mime = bundle.getString("file_mime");

            // file_subtitle must be present; an empty string leaves the legend hidden.
            if (!file_subtitle.equals("")) {
                tv_legend.setVisibility(View.VISIBLE);
                tv_legend.setText(file_subtitle);
            }

            // Any path containing "http" is treated as remote. Only images are fetched at once;
            // remote audio and other types wait for the download button.
            if (file_name_path.contains("http")) {

                if (file_mime.equals("image")) {

                    // Decodes on a background thread; onPostExecute then shows the image on the UI
                    // thread.
                    new DownloadImage().execute(file_name_path);

                }

            } else {

                // Asset images are decoded synchronously on the UI thread, so sharing can be
                // enabled right away.
                if(file_mime.equals("image")){

                    file_bitmap = getImageFromAssetsFile(ShareActivity.this, file_name_path);

                    btn_share.setEnabled(true);
                    btn_download.setEnabled(false);
                    btn_download.setVisibility(View.GONE);

                    iv_target.setImageBitmap(file_bitmap);

                }else if(file_mime.equals("text")){

                    btn_share.setEnabled(true);
                    btn_download.setEnabled(false);
                    btn_download.setVisibility(View.GONE);

                    iv_target.setVisibility(View.GONE);

                }

            }

        }

    }

    /**
     * Creates the DownloadManager handle and the MediaPlayer, and attaches every click, seek and
     * completion listener. The seek bar starts hidden and not clickable.
     */
    private void setsAndListeners() {

        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        mp = new MediaPlayer();

        mp_seek_bar.setClickable(false);
        mp_seek_bar.setVisibility(View.GONE);

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Downloads need both storage permissions. If they are missing, only the request
                // is made; after granting, the user must tap again because
                // onRequestPermissionsResult does not start the download.
                if (checkPermission()) {

                    try {

                        // An empty user agent is sent, and file_format becomes the download's MIME
                        // type.
                        startDownload(file_name_path, "", file_format);

                    }catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "ERROR " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }else {

                    requestPermission();

                }

            }
        });

        // Cancels any download in progress, stops the position updates, rewinds the player and
        // restores the initial labels. Play is disabled because the partial file is removed along
        // with the download.
        btn_cancelar_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Does nothing when no download is in progress, so pressing it twice is harmless.
                cancelDownload();

                mHandler.removeCallbacks(UpdateSongTime);

                mp.pause();

                mp.seekTo(0);
                mp_seek_bar.setProgress(0);
                mp_seek_bar_text.setText("00:00 / 00:00");

                btn_play_audio.setEnabled(false);
                btn_play_audio.setText("PLAY");

                btn_cancelar_download.setVisibility(View.GONE);


                btn_download.setEnabled(true);
                btn_download.setText("DONWLOAD");


            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("teste", "file: " + file_bitmap);

                // Asset audio is copied to Downloads and shared as a file; text is shared as plain
                // text; anything else is treated as an image already decoded into file_bitmap.
                if (file_method.equals("local")) {

                    if (file_mime.equals("audio")) {

                        shareFileOnWhatsapp(ShareActivity.this);

                    }else if (file_mime.equals("text")) {

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");

                            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.compartilhar));

                            share.putExtra(Intent.EXTRA_TEXT, file_subtitle);

                            startActivity(Intent.createChooser(share, getString(R.string.compartilhar)));

                    }else {

                            try {

                                // insertImage adds the bitmap to the device's image collection
                                // under file_name and returns a content URI string that the
                                // receiving app can open.
                                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file_bitmap, file_name, null));

                                Intent share = new Intent(Intent.ACTION_SEND);

                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                share.setType(file_format);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                share.putExtra(Intent.EXTRA_TEXT, file_subtitle);

                                startActivity(Intent.createChooser(share, getString(R.string.compartilhar)));

                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "ERROR " + e.getMessage(), Toast.LENGTH_LONG).show();

                            }

                    }

                } else {

                    // Remote items: audio shares the downloaded file through FileProvider, so
                    // download_file_path must already be set by startDownload; images are inserted
                    // into MediaStore from file_bitmap. Any exception is shown as a toast.
                    try {

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (file_mime.equals("audio")) {
                            share.putExtra(Intent.EXTRA_STREAM, getShareUri(download_file_path));
                        }else{
                            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file_bitmap, file_name, null));
                            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        }



                        share.setType(file_format);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        share.putExtra(Intent.EXTRA_TEXT, file_subtitle);

                        startActivity(Intent.createChooser(share, "COMPARTILHAR"));

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "ERROR " + e.getMessage(), Toast.LENGTH_LONG).show();

                    }


                }

            }
        });

        // For online audio, a completion before the position reaches finalTime stops and resets
        // the player, then prepares download_file_path again from that position so playback
        // resumes on the longer file. reset is needed because setDataSource is only accepted in
        // the idle state.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                if (file_method.equals("online")) {

                    int posicao_atual_do_media_player = mp.getCurrentPosition();

                    if ((posicao_atual_do_media_player < finalTime)) {

                        mp.stop();
                        mp.reset();
                        playAudioOnline(download_file_path, posicao_atual_do_media_player);
                        return;

                    }

                }

                // Otherwise the track really ended: rewind to 0 and restore the PLAY label and the
                // zeroed time text.
                mp.pause();

                mp.seekTo(0);
                mp_seek_bar.setProgress(0);
                btn_play_audio.setText("PLAY");

                mp_seek_bar_text.setText("00:00 / 00:00");


            }
        });

        mp_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Also fires for the programmatic setProgress calls in UpdateSongTime, which is
                // how currentTime tracks the player's position.
                currentTime = mp_seek_bar.getProgress();


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // do not seek past the part that has already been downloaded
                if (mp_seek_bar.getProgress() > (finalTime / 100) * porcentagem_time) {

                    // Example: finalTime 200000 ms and porcentagem_time 40 give a limit of 80000
                    // ms. Dropping the thumb at 120000 seeks to 2000 × 39 = 78000 ms, one percent
                    // inside the downloaded part.
                    mp.seekTo((int) ((finalTime / 100) * (porcentagem_time - 1)));

                } else {

                    currentTime = mp_seek_bar.getProgress();
                    mp.seekTo((int) currentTime);

                }

            }
        });

        // Toggles play and pause. For local audio, reaching the end (currentTime equal to
        // finalTime) first resets to the start.
        btn_play_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("teste", file_name_path);

                if (file_method.equals("local")) {

                    if (currentTime == finalTime) {

                        resetPlayer();

                    } else if (mp.isPlaying()) {

                        btn_play_audio.setText("PLAY");
                        mp.pause();

                        mHandler.removeCallbacks(UpdateSongTime);
                    } else {
                        mHandler.postDelayed(UpdateSongTime, 100);
                        mp.start();
                        btn_play_audio.setText("PAUSE");
                    }

                } else {

                    // Online audio: if finalTime is still 0 the player has never been prepared, so
                    // the first press prepares the downloaded file from position 0. Later presses
                    // just start it again and restart the 100 ms updates.
                    if (mp.isPlaying()) {

                        btn_play_audio.setText("PLAY");
                        mp.pause();

                        mHandler.removeCallbacks(UpdateSongTime);
                    } else {

                        if (finalTime > 0) {

                            mHandler.postDelayed(UpdateSongTime, 100);
                            mp.start();
                            btn_play_audio.setText("PAUSE");

                        } else {

                            playAudioOnline(download_file_path, 0);

                        }

                    }

                }

            }
        });

    }

    /**
     * Every 100 ms copies the player position into the seek bar and shows "elapsed / total". The
     * right-hand value is finalTime, the full duration, not the time left. It stops rescheduling
     * itself once currentTime equals finalTime.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {

            if (currentTime == finalTime) {

                mHandler.removeCallbacks(UpdateSongTime);
                // setProgress clamps to the maximum set by adjustSeekBar, so the bar ends exactly
                // at finalTime.
                mp_seek_bar.setProgress(mp.getDuration());

            } else {

                mp_seek_bar.setProgress(mp.getCurrentPosition());

                // Milliseconds are formatted as a date: 185000 ms is shown as "03:05".
                String timeRemaining = new SimpleDateFormat("mm:ss").format(new Date((long) finalTime));
                String timeElapsed = new SimpleDateFormat("mm:ss").format(new Date((long) currentTime));
                mp_seek_bar_text.setText(timeElapsed + " / " + timeRemaining);
                mHandler.postDelayed(this, 100);

            }
        }
    };

    /**
     * Binds every view used by this class; it must run before any other setup step.
     */
    private void finds() {

        iv_target = findViewById(R.id.iv_target);
        btn_download = findViewById(R.id.btn_download);
        btn_share = findViewById(R.id.btn_share);
        btn_play_audio = findViewById(R.id.btn_play_audio);
        tv_legend = findViewById(R.id.tv_legend);
        btn_cancelar_download = findViewById(R.id.btn_cancelar_download);
        options_audio = findViewById(R.id.options_audio);
        mp_seek_bar = findViewById(R.id.mp_seek_bar);
        mp_seek_bar_text = findViewById(R.id.mp_seek_bar_text);

    }

    /**
     * Prepares the shared player asynchronously on a path or URL and starts it at the given
     * position in milliseconds. The player must be idle (new or reset); otherwise setDataSource
     * throws IllegalStateException, which is caught and only logged.
     */
    public void playAudioOnline(String url, final int posicao_atual_do_media_player) {



        try {
            mp.setDataSource(url);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {

                    // Runs once preparation is done: finalTime and the seek bar maximum are
                    // refreshed from the new duration before the updates resume and playback seeks
                    // and starts.
                    adjustSeekBar();

                    mHandler.postDelayed(UpdateSongTime, 100);
                    mp.seekTo(posicao_atual_do_media_player);

                    mp.start();

                    btn_play_audio.setText("PAUSE");


                }
            });
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches a remote image off the UI thread and hands the drawable to setImage on the UI
     * thread.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Drawable> {

        @Override
        protected Drawable doInBackground(String... strings) {
            return downloadImage(strings[0]);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            setImage(drawable);
        }

        /**
         * Also stores the bitmap in file_bitmap for sharing. On any exception it logs and returns
         * null, and setImage still runs with null.
         */
        private Drawable downloadImage(String url) {
            try {

                InputStream in = new URL(url).openStream();

                BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);

                file_bitmap = bitmap;

                if (in != null) {
                    in.close();
                }

                bufferedInputStream.close();

                return new BitmapDrawable(bitmap);
            } catch (Exception e) {
                Log.e("ERROR", e.toString());
            }
            return null;
        }
    }

    /**
     * Strips the asset URI prefix and decodes the asset. Returns null if the asset can't be
     * opened, or if BitmapFactory can't decode it.
     */
    public static Bitmap getImageFromAssetsFile(Context ctx, String fileName) {
        Bitmap image = null;
        AssetManager am = ctx.getResources().getAssets();
        try {
            InputStream is = am.open(fileName.replace("file:///android_asset/", ""));
            image = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return image;
    }

    /**
     * Enables sharing for images once the downloaded drawable arrives, then shows it.
     */
    private void setImage(Drawable value) {

        if(file_mime.equals("image")){

            btn_share.setEnabled(true);

        }

        iv_target.setImageDrawable(value);

    }

    /**
     * Copies the asset audio into Downloads under file_name, turns that path into a content URI
     * and opens the chooser with file_format as the type and the subtitle as text. Any failure,
     * including the copy, ends in a toast showing the exception.
     */
    private void shareFileOnWhatsapp(Context context) {

        try {

            Uri audioUri = getShareUri(copyFiletoExternalStorage(context, file_name_path, file_name));

            Intent share = new Intent(Intent.ACTION_SEND);

            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            share.putExtra(Intent.EXTRA_STREAM, audioUri);
            share.setType(file_format);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_TEXT, file_subtitle);

            startActivity(Intent.createChooser(share, getString(R.string.compartilhar)));

        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "ERROR: " + e, Toast.LENGTH_LONG).show();

        }

    }

    //Endereço content:// do arquivo, que outro App pode abrir (FileProvider do manifest)
    private Uri getShareUri(String path) {
        // The authority, package name plus ".fileprovider", must match the provider declared for
        // the app. FileProvider throws IllegalArgumentException for a path outside the roots it is
        // configured to serve.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Copies an asset into the public Downloads folder under newpath and returns that absolute
     * path. Any old file of that name is deleted first, and the copy runs in 1024-byte chunks
     * until read returns -1. Both catch blocks log and rethrow, so the caller sees the failure.
     */
    private String copyFiletoExternalStorage(Context context, String resourceName, String newpath) throws IOException {

        String pathSDCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + newpath;

        if (isFileExists(pathSDCard)) {
            // This is the override of deleteFile at the end of the class, which takes an absolute
            // path rather than a name in the app's private files.
            deleteFile(pathSDCard);
        }

        try (InputStream myInput = context.getResources().getAssets().open(resourceName.replace("file:///android_asset/", ""));

             FileOutputStream myOutput = new FileOutputStream(pathSDCard)) {

            byte[] buffer = new byte[1024];
            int length;

            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

        } catch (FileNotFoundException e) {
            Log.e("teste", "erro1:" + e);
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            Log.e("teste", "erro2:" + e);
            e.printStackTrace();
            throw e;
        }

        return pathSDCard;
    }

    //METHODS FOR DOWNLOAD

    private boolean checkPermission() {

        // Returns true only when both read and write storage are granted.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // Asks for both permissions in one request, so grantResults holds read first and write
        // second.
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean readExternalStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Index 1 assumes both permissions came back, matching the two-item request
                    // made above.
                    boolean writeExternalStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!readExternalStoragePermission || !writeExternalStoragePermission) {

                        // On API 23 and later, if the system says a rationale should be shown for
                        // reading storage, a dialog lets the user request both again. If the user
                        // chose not to be asked again, the rationale check is false and nothing is
                        // shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("ACTIVE",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }

                    }
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        // OK runs the given listener; Cancel just closes the dialog.
        new AlertDialog.Builder(ShareActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancelar), null)
                .create()
                .show();
    }

    /**
     * Removes the active download; DownloadManager stops it and deletes any partial file.
     * clearDownloadingState then unregisters the completion receiver. The null check keeps it from
     * unregistering a receiver that isn't registered, which would throw IllegalArgumentException.
     */
    protected void cancelDownload() {

        if (mOnGoingDownload != null) {

            mDownloadManager.remove(mOnGoingDownload);

            clearDownloadingState();

            Toast.makeText(this, getString(R.string.download_cancelado), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Registered in startDownload for ACTION_DOWNLOAD_COMPLETE and unregistered on its first call,
     * so it handles one completion per download.
     */
    BroadcastReceiver mDownloadCompleteListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            clearDownloadingState();

            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            mDownloadManager.getUriForDownloadedFile(id);

            Toast.makeText(context, getString(R.string.download_acabado), Toast.LENGTH_SHORT).show();

            btn_share.setEnabled(true);
            btn_cancelar_download.setVisibility(View.GONE);

            // If the clip was played and stopped short of finalTime, the player is reset and
            // prepared again on the finished file from the same position. If it was never played,
            // both values are 0 and nothing restarts.
            if (file_mime.equals("audio")) {

                int posicao_atual_do_media_player = mp.getCurrentPosition();

                    if ((posicao_atual_do_media_player < finalTime)) {

                        mp.stop();
                        mp.reset();
                        playAudioOnline(download_file_path, posicao_atual_do_media_player);

                    }

            }

        }

    };

    /**
     * Must be paired with the registerReceiver call in startDownload, since unregistering an
     * unknown receiver throws IllegalArgumentException.
     */
    protected void clearDownloadingState() {

        unregisterReceiver(mDownloadCompleteListener);
        mOnGoingDownload = null;

    }

    /**
     * Queues the remote file with DownloadManager, records where it will land, registers the
     * completion receiver and starts a thread that polls progress. The file is saved under the
     * URL's last path segment. Example: for ".../clip.mp3" with file_name "Clip", audio keeps
     * download_file_path as Downloads/clip.mp3, while other types record Downloads/Clip.
     */
    protected void startDownload(String url, String userAgent, String mimetype) {

        String pathSDCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + file_name;

        Log.e("teste", pathSDCard);

        if (isFileExists(pathSDCard)) {
            deleteFile(pathSDCard);
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        final String filename = Uri.parse(url).getLastPathSegment();

        if (file_mime.equals("audio")) {
            download_file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + filename;
        } else {
            download_file_path = pathSDCard;
        }

        // Passes any cookies the WebView cookie store holds for this URL as a request header.
        String cookies = CookieManager.getInstance().getCookie(url);

        request.setDescription("DONWLOAD TO " + getString(R.string.app_name))
                .setTitle(file_name)
                .setMimeType(mimetype)
                .addRequestHeader("cookie", cookies)
                .addRequestHeader("User-Agent", userAgent)
                .allowScanningByMediaScanner();

        // Keeps the system notification visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Makes sure the public Downloads folder exists before DownloadManager writes into it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        Toast.makeText(this, getString(R.string.download_iniciado), Toast.LENGTH_SHORT).show();

        btn_cancelar_download.setVisibility(View.VISIBLE);

        btn_download.setEnabled(false);

        // The receiver is registered before enqueue so a fast completion cannot be missed.
        registerReceiver(mDownloadCompleteListener, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        mOnGoingDownload = mDownloadManager.enqueue(request);

        try {

            // Polls the download's row until it reports success or any exception occurs. After a
            // cancel the row is gone, so reading the empty cursor throws and ends the loop. The
            // cursor is closed after every pass.
            new Thread(new Runnable() {

                public void run() {

                    boolean downloading = true;
                    while (downloading) {
                        Cursor cursor = null;
                        try {

                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(mOnGoingDownload);
                            cursor = mDownloadManager.query(q);
                            cursor.moveToFirst();
                            int bytes_downloaded = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }
                            // The 100l multiply runs in long arithmetic: 1536000 of 4096000 bytes
                            // gives 153600000 / 4096000 = 37. An int product would overflow once
                            // more than about 21 MB had arrived.
                            final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);

                            // Field and view updates are posted to the UI thread, so
                            // porcentagem_time and LIMITE_TO_PLAY are only touched there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    porcentagem_time = dl_progress;

                                    if (dl_progress <= 100) {

                                        btn_download.setText("DONWLOADING (" + dl_progress + "%)");

                                        if (dl_progress > 0) {

                                            if (!LIMITE_TO_PLAY) {

                                                LIMITE_TO_PLAY = true;

                                                btn_play_audio.setEnabled(true);

                                            }

                                        }

                                    } else {

                                        // Reached only for a percentage above 100.
                                        btn_download.setText(getString(R.string.download_acabado));
                                        btn_download.setEnabled(false);

                                    }

                                }
                            });

                        } catch (Exception e) {
                            downloading = false;
                        } finally {
                            if (cursor != null) cursor.close();
                        }

                    }

                }
            }).start();

        } catch (Exception e) {
        }

    }

    public boolean isFileExists(String path) {

        File file = new File(path);

        return file.exists();
    }

    /**
     * Overrides Context.deleteFile to take an absolute path; returns false if nothing was deleted.
     */
    @Override
    public boolean deleteFile(String path) {
        File file = new File(path);

        return file.delete();
    }

    /**
     * getDuration is in milliseconds, so the seek bar's range and progress are milliseconds too.
     * Call it only after the player is prepared.
     */
    private void adjustSeekBar() {

        finalTime = mp.getDuration();

        mp_seek_bar.setMax((int) finalTime);

    }

    /**
     * setProgress(0) fires onProgressChanged, which sets currentTime to 0. The label written after
     * it then reads "00:00 / " plus the total duration, replacing the zeroed text set just before.
     */
    private void resetPlayer() {

        mHandler.removeCallbacks(UpdateSongTime);
        mp.pause();
        mp.seekTo(0);
        mp_seek_bar.setProgress(0);
        mp_seek_bar_text.setText("00:00 / 00:00");

        btn_play_audio.setEnabled(true);
        btn_play_audio.setText("PLAY");

        String timeRemaining = new SimpleDateFormat("mm:ss").format(new Date((long) finalTime));
        String timeElapsed = new SimpleDateFormat("mm:ss").format(new Date((long) currentTime));
        mp_seek_bar_text.setText(timeElapsed + " / " + timeRemaining);

    }

    public void startMediaSeek(int progress) {
        mp.seekTo(progress);
    }

    /**
     * Cancels any download, which also unregisters the receiver, stops the position updates and
     * releases the player; mp is null afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();



        cancelDownload();

        mHandler.removeCallbacks(UpdateSongTime);

        mp.stop();
        mp.release();
        mp = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume. The Mobile Ads SDK is initialized with the app id, and ad audio is
        // muted with app volume 0.
        MobileAds.initialize(this, getString(R.string.admob_id));
        MobileAds.setAppVolume(0.0f);

        // Devices listed from string resources receive test ads instead of live ones; the same
        // list is repeated in both consent-based ad loaders below.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addTestDevice(getString(R.string.admob_test_5))
                .addTestDevice(getString(R.string.admob_test_6))
                .addTestDevice(getString(R.string.admob_test_7))
                .addTestDevice(getString(R.string.admob_test_8))
                .addTestDevice(getString(R.string.admob_test_9))
                .addTestDevice(getString(R.string.admob_test_10))
                .addTestDevice(getString(R.string.admob_test_11))
                .addTestDevice(getString(R.string.admob_test_12))
                .addTestDevice(getString(R.string.admob_test_13))
                .addTestDevice(getString(R.string.admob_test_14))
                .addTestDevice(getString(R.string.admob_test_15))
                .addTestDevice(getString(R.string.admob_test_16))
                .addTestDevice(getString(R.string.admob_test_17))
                .addTestDevice(getString(R.string.admob_test_18))
                .addTestDevice(getString(R.string.admob_test_19))
                .addTestDevice(getString(R.string.admob_test_20))
                .addTestDevice(getString(R.string.admob_test_21))
                .addTestDevice(getString(R.string.admob_test_22))
                .addTestDevice(getString(R.string.admob_test_23))
                .addTestDevice(getString(R.string.admob_test_24))
                .addTestDevice(getString(R.string.admob_test_25))
                .addTestDevice(getString(R.string.admob_test_26))
                .addTestDevice(getString(R.string.admob_test_27))
                .addTestDevice(getString(R.string.admob_test_28))
                .addTestDevice(getString(R.string.admob_test_29))
                .addTestDevice(getString(R.string.admob_test_30))
                .addTestDevice(getString(R.string.admob_test_31))
                .addTestDevice(getString(R.string.admob_test_32))
                .addTestDevice(getString(R.string.admob_test_33))
                .addTestDevice(getString(R.string.admob_test_34))
                .addTestDevice(getString(R.string.admob_test_35))
                .addTestDevice(getString(R.string.admob_test_36))
                .build();

        // Loads the banner with a plain request that carries no consent extras.
        AdView mAdView = findViewById(R.id.banner_admob);
        mAdView.loadAd(adRequest);

    }

    /**
     * Asks the consent SDK for the stored status, with debug geography forced to the EEA.
     * Personalized and non-personalized map directly to the loaders. Unknown shows the form inside
     * the EEA or unknown regions, and personalized ads elsewhere. A lookup failure falls back to
     * non-personalized ads.
     */
    private void checkForConsent() {

        ConsentInformation.getInstance(this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        String[] publisherIds = {getString(R.string.admob_developer_id)};

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d("ContentValues", "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d("ContentValues", "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d("ContentValues", "Requesting Consent");

                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }

                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                showNonPersonalizedAds();
            }
        });

    }

    private void requestConsent() {

        URL privacyUrl = null;
        try {
            // Note the URL is a constant, so the MalformedURLException branch is not expected to
            // run.
            privacyUrl = new URL("https://policy.example/politica");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form offers both the personalized and non-personalized options. load is
        // asynchronous, and the form is shown from onConsentFormLoaded.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d("ContentValues", "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d("ContentValues", "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("ContentValues", "Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free only logs; no banner request is made on that path.
                        if (userPrefersAdFree) {
                            Log.d("ContentValues", "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d("ContentValues", "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                // An unknown result after closing the form is treated as
                                // non-personalized.
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;

                            }

                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("ContentValues", "Requesting Consent: onConsentFormError. Error - " + errorDescription);

                        // If the form fails to load, personalized ads are loaded and a centered
                        // toast is shown.
                        showPersonalizedAds();
                        Log.d("ContentValues", "*********** Not Showing consent form");
                        Toast toast = Toast.makeText(getApplicationContext(), "Only for EU user",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        counter = 0;

                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }


    private void showPersonalizedAds() {

        // Saves the choice in the consent SDK, then loads the banner without the non-personalized
        // extra.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addTestDevice(getString(R.string.admob_test_5))
                .addTestDevice(getString(R.string.admob_test_6))
                .addTestDevice(getString(R.string.admob_test_7))
                .addTestDevice(getString(R.string.admob_test_8))
                .addTestDevice(getString(R.string.admob_test_9))
                .addTestDevice(getString(R.string.admob_test_10))
                .addTestDevice(getString(R.string.admob_test_11))
                .addTestDevice(getString(R.string.admob_test_12))
                .addTestDevice(getString(R.string.admob_test_13))
                .addTestDevice(getString(R.string.admob_test_14))
                .addTestDevice(getString(R.string.admob_test_15))
                .addTestDevice(getString(R.string.admob_test_16))
                .addTestDevice(getString(R.string.admob_test_17))
                .addTestDevice(getString(R.string.admob_test_18))
                .addTestDevice(getString(R.string.admob_test_19))
                .addTestDevice(getString(R.string.admob_test_20))
                .addTestDevice(getString(R.string.admob_test_21))
                .addTestDevice(getString(R.string.admob_test_22))
                .addTestDevice(getString(R.string.admob_test_23))
                .addTestDevice(getString(R.string.admob_test_24))
                .addTestDevice(getString(R.string.admob_test_25))
                .addTestDevice(getString(R.string.admob_test_26))
                .addTestDevice(getString(R.string.admob_test_27))
                .addTestDevice(getString(R.string.admob_test_28))
                .addTestDevice(getString(R.string.admob_test_29))
                .addTestDevice(getString(R.string.admob_test_30))
                .addTestDevice(getString(R.string.admob_test_31))
                .addTestDevice(getString(R.string.admob_test_32))
                .addTestDevice(getString(R.string.admob_test_33))
                .addTestDevice(getString(R.string.admob_test_34))
                .addTestDevice(getString(R.string.admob_test_35))
                .addTestDevice(getString(R.string.admob_test_36))
                .build();

        AdView mAdView = findViewById(R.id.banner_admob);
        mAdView.loadAd(adRequest);

        Log.d("ContentValues", "PERSONALIZADO *******************************");

    }

    private void showNonPersonalizedAds() {

        // Saves the choice, then loads the banner with the AdMobAdapter extras bundle from
        // getNonPersonalizedAdsBundle.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addTestDevice(getString(R.string.admob_test_5))
                .addTestDevice(getString(R.string.admob_test_6))
                .addTestDevice(getString(R.string.admob_test_7))
                .addTestDevice(getString(R.string.admob_test_8))
                .addTestDevice(getString(R.string.admob_test_9))
                .addTestDevice(getString(R.string.admob_test_10))
                .addTestDevice(getString(R.string.admob_test_11))
                .addTestDevice(getString(R.string.admob_test_12))
                .addTestDevice(getString(R.string.admob_test_13))
                .addTestDevice(getString(R.string.admob_test_14))
                .addTestDevice(getString(R.string.admob_test_15))
                .addTestDevice(getString(R.string.admob_test_16))
                .addTestDevice(getString(R.string.admob_test_17))
                .addTestDevice(getString(R.string.admob_test_18))
                .addTestDevice(getString(R.string.admob_test_19))
                .addTestDevice(getString(R.string.admob_test_20))
                .addTestDevice(getString(R.string.admob_test_21))
                .addTestDevice(getString(R.string.admob_test_22))
                .addTestDevice(getString(R.string.admob_test_23))
                .addTestDevice(getString(R.string.admob_test_24))
                .addTestDevice(getString(R.string.admob_test_25))
                .addTestDevice(getString(R.string.admob_test_26))
                .addTestDevice(getString(R.string.admob_test_27))
                .addTestDevice(getString(R.string.admob_test_28))
                .addTestDevice(getString(R.string.admob_test_29))
                .addTestDevice(getString(R.string.admob_test_30))
                .addTestDevice(getString(R.string.admob_test_31))
                .addTestDevice(getString(R.string.admob_test_32))
                .addTestDevice(getString(R.string.admob_test_33))
                .addTestDevice(getString(R.string.admob_test_34))
                .addTestDevice(getString(R.string.admob_test_35))
                .addTestDevice(getString(R.string.admob_test_36))
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();

        AdView mAdView = findViewById(R.id.banner_admob);
        mAdView.loadAd(adRequest);

        Log.d("ContentValues", "NAO PERSONALIZADO *******************************");

    }

    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Shows the consent form if requestConsent has built it; otherwise only logs.
     */
    private void showForm() {
        if (form == null) {
            Log.d("ContentValues", "Consent form is null");
        }
        if (form != null) {
            Log.d("ContentValues", "Showing consent form");
            form.show();
        } else {
            Log.d("ContentValues", "Not Showing consent form");
        }
    }

    //METHODS FOR FULL SCREEN

    private void callFullScreen() {

        // The runnable reapplies the immersive flags every 500 ms until the activity is destroyed,
        // so the system bars are hidden again after they are revealed.
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {

                activeFullScreen();

                if (!isDestroyed()) handler.postDelayed(this, 500);

            }
        });
    }

    public void activeFullScreen() {

        // IMMERSIVE_STICKY needs API 19, so older devices keep their normal system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onBackPressed() {

        // Closes the screen directly; teardown happens in onDestroy.
        finish();

    }

    public void choices(View view) {

        // Opens the consent form again so the user can change the ad choice.
        requestConsent();

    }

    public void politica(View view) {

        // Opens the privacy policy address from resources in whatever app handles ACTION_VIEW;
        // startActivity throws ActivityNotFoundException if none does.
        Uri uri = Uri.parse(getString(R.string.Privacy_Policy));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }

}
