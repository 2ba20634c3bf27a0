/*
 * Shows an image with an optional caption, loaded from a web address or from app assets, and
 * shares it either as a snapshot image or as plain text. onCreate reads intent extras into fields
 * and fills the large image and up to ten thumbnails. Thumbnail taps swap the large image and
 * highlight the tapped thumbnail, and the seek bar sets the caption size. takeScreenshot renders
 * panelDrawable to a 600x600 JPEG in private storage, re-reads it, inserts it into the MediaStore
 * through getImageUri and shares the returned URI. Storage permissions are requested at startup on
 * API 23+, and a rationale dialog appears after a read denial.
 */
package com.cylanix.cylanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.cylanix.cylanix.settings.Config;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CustomShareActivity extends AppCompatActivity {
    /**
     * Filled from intent extras in onCreate. file_subtitle is both the caption and the body of the
     * text-only share, and gallery is a comma-separated list of image locations, with an empty
     * string meaning a single image.
     */
    String file_name, file_name_path, file_format, file_subtitle, file_method, file_mime, gallery;
    Bitmap file_bitmap;
    ImageView iv_galery_photo1, iv_galery_photo2, iv_galery_photo3, iv_galery_photo4, iv_galery_photo5, iv_galery_photo6, iv_galery_photo7, iv_galery_photo8, iv_galery_photo9, iv_galery_photo10, iv_target;
    Button btn_share, btn_share_only_text;
    TextView tv_legend;
    /**
     * takeScreenshot captures this layout's drawing cache, so whatever it shows at tap time is
     * what gets shared.
     */
    FrameLayout panelDrawable;
    /**
     * arr_urls and arr_views pair by index: entry i of arr_urls is drawn into arr_views.get(i).
     */
    ArrayList<String> arr_urls;
    ArrayList<ImageView> arr_views;
    SeekBar seekBarTextSize;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own storage
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_share);
        // Runtime permissions exist only from API 23. The request is asynchronous, so onCreate
        // carries on loading images before the user answers.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!checkPermission()) {
                requestPermission();
            }
        }
        // Installs a VM policy built with no checks enabled, replacing whatever VM policy was
        // active for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        arr_views = new ArrayList<ImageView>();
        arr_urls = new ArrayList<String>();
        // initFinds must run before initOnListeners and before the arr_views.add calls, since both
        // read the view fields it assigns.
        initFinds();
        initOnListeners();
        arr_views.add(iv_galery_photo1);
        arr_views.add(iv_galery_photo2);
        arr_views.add(iv_galery_photo3);
        arr_views.add(iv_galery_photo4);
        arr_views.add(iv_galery_photo5);
        arr_views.add(iv_galery_photo6);
        arr_views.add(iv_galery_photo7);
        arr_views.add(iv_galery_photo8);
        arr_views.add(iv_galery_photo9);
        arr_views.add(iv_galery_photo10);

        // Without extras nothing is loaded and the views keep their layout defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            file_format = extras.getString("file_format");
            file_subtitle = extras.getString("file_subtitle");
            file_name = extras.getString("file_name");
            file_name_path = extras.getString("file_name_path");
            file_format = extras.getString("file_format");
            file_method = extras.getString("file_method");
            file_mime = extras.getString("file_mime");
            gallery = extras.getString("gallery");
            // file_subtitle, file_name_path, file_mime and gallery are all dereferenced below, so
            // the caller must supply each one. An empty subtitle leaves the caption at its layout
            // visibility.
            if(!file_subtitle.equals("")){
                tv_legend.setVisibility(View.VISIBLE);
                tv_legend.setText(file_subtitle);
            }


            // Any path containing "http" anywhere is loaded asynchronously by Picasso; other paths
            // are read from assets. A mime other than "image" loads nothing in either branch.
            if(file_name_path.contains("http")){
                if(file_mime.equals("image")){
                    if(gallery.equals("")){
                        Picasso.get().load(file_name_path).into(iv_target);
                    }else{
                        // With gallery "a.jpg,b.jpg", arr_urls becomes [a.jpg, b.jpg]. a.jpg fills
                        // iv_target and thumbnails 1 and 2 get both images, while the other
                        // thumbnails stay empty. In this branch file_name_path itself is not
                        // displayed.
                        arr_urls.addAll(Arrays.asList(gallery.split(",")));
                        Picasso.get().load(arr_urls.get(0)).into(iv_target);
                        for (int i = 0; i < arr_urls.size(); i++) {
                            Picasso.get().load(arr_urls.get(i)).into(arr_views.get(i));
                        }
                    }
                }

            }else{
                if(file_mime.equals("image")){
                    // getImageFromAssetsFile returns null when the asset can't be opened, and
                    // setImageBitmap(null) then leaves the view empty.
                    file_bitmap = getImageFromAssetsFile(this,file_name_path);
                    if(gallery.equals("")) {
                        iv_target.setImageBitmap(file_bitmap);
                    }else{
                        arr_urls.addAll(Arrays.asList(gallery.split(",")));
                        iv_target.setImageBitmap(file_bitmap);
                        for (int i = 0; i < arr_urls.size(); i++) {
                            // file_bitmap is reused for each entry, so after the loop it holds the
                            // last gallery image, not the main one.
                            file_bitmap = getImageFromAssetsFile(this,arr_urls.get(i));
                            ImageView iv = arr_views.get(i);
                            iv.setImageBitmap(file_bitmap);
                        }
                    }
                }

            }
        }
    }

    private void initOnListeners(){
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeScreenshot();
            }
        });
        btn_share_only_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The shared text is the credits, a blank line, then the caption; with
                    // file_subtitle "Hello" it is APP_CREDITS + "\n\nHello".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, Config.APP_CREDITS + "\n\n" + file_subtitle);
                    startActivity(Intent.createChooser(intent, "Compartilhar"));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Não foi possivel compartilhar, erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is used directly as the size in sp, so progress 0 gives a 0 sp caption.
                tv_legend.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Copies the thumbnail's current drawable into iv_target. A thumbnail that was never
        // filled has no drawable and clears the large image.
        iv_galery_photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo1.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo2.getDrawable());
                setOpacity(v);

            }
        });
        iv_galery_photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo3.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo4.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo5.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo6.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo7.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo8.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo9.getDrawable());
                setOpacity(v);
            }
        });
        iv_galery_photo10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_target.setImageDrawable(iv_galery_photo10.getDrawable());
                setOpacity(v);
            }
        });
        // Starts the caption at the seek bar's initial progress so the two agree before any drag.
        tv_legend.setTextSize(TypedValue.COMPLEX_UNIT_SP,seekBarTextSize.getProgress());
    }

    /**
     * Changes tv_legend's existing layout params in place, which requires its parent to use
     * FrameLayout.LayoutParams or the cast fails.
     */
    public void setGravity(int value) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_legend.getLayoutParams();
        layoutParams.gravity = value;
    }
    /**
     * Dims all ten thumbnails to half opacity, then restores the given view, so exactly one
     * thumbnail looks selected when it is one of them.
     */
    public void setOpacity(View view) {
        iv_galery_photo1.setAlpha(0.5f);
        iv_galery_photo2.setAlpha(0.5f);
        iv_galery_photo3.setAlpha(0.5f);
        iv_galery_photo4.setAlpha(0.5f);
        iv_galery_photo5.setAlpha(0.5f);
        iv_galery_photo6.setAlpha(0.5f);
        iv_galery_photo7.setAlpha(0.5f);
        iv_galery_photo8.setAlpha(0.5f);
        iv_galery_photo9.setAlpha(0.5f);
        iv_galery_photo10.setAlpha(0.5f);
        view.setAlpha(1f);
    }

    private void initFinds() {
        iv_target = findViewById(R.id.iv_target);
        iv_galery_photo1 = findViewById(R.id.iv_galery_photo1);
        iv_galery_photo2 = findViewById(R.id.iv_galery_photo2);
        iv_galery_photo3 = findViewById(R.id.iv_galery_photo3);
        iv_galery_photo4 = findViewById(R.id.iv_galery_photo4);
        iv_galery_photo5 = findViewById(R.id.iv_galery_photo5);
        iv_galery_photo6 = findViewById(R.id.iv_galery_photo6);
        iv_galery_photo7 = findViewById(R.id.iv_galery_photo7);
        iv_galery_photo8 = findViewById(R.id.iv_galery_photo8);
        iv_galery_photo9 = findViewById(R.id.iv_galery_photo9);
        iv_galery_photo10 = findViewById(R.id.iv_galery_photo10);
        btn_share = findViewById(R.id.btn_share);
        btn_share_only_text = findViewById(R.id.btn_share_only_text);
        tv_legend = findViewById(R.id.tv_legend);
        panelDrawable = findViewById(R.id.panelDrawable);
        seekBarTextSize = findViewById(R.id.seekBarTextSize);
    }

    private void takeScreenshot() {
        Date now = new Date();
        // The file name comes from the current time down to the second, so two shares within the
        // same second reuse one name and MODE_PRIVATE overwrites the earlier file.
        CharSequence nome = android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // render the panel into the app's private files, then re-read it for sharing
            panelDrawable.destroyDrawingCache();
            FileOutputStream fOut = openFileOutput(nome+".jpg", MODE_PRIVATE);
            panelDrawable.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the bitmap stays valid after the cache is
            // destroyed on a later share.
            Bitmap b = Bitmap.createBitmap(panelDrawable.getDrawingCache());
            // The output is always 600x600 whatever the panel's shape. A 1200x900 panel is scaled
            // by 0.5 horizontally and about 0.67 vertically, which stretches the content.
            b = getResizedBitmap(b,600,600);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            // Decoding the saved file gives the bitmap after JPEG encoding, so the shared image
            // matches the stored one.
            Bitmap myImage = BitmapFactory.decodeFile(getFilesDir().toString()+"/"+nome+".jpg");
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("image/jpg");
                // getImageUri inserts the bitmap into the shared image collection and returns a
                // content URI that the receiving app reads.
                intent.putExtra(Intent.EXTRA_STREAM, getImageUri(this, myImage));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, Config.APP_CREDITS);
                startActivity(Intent.createChooser(intent, "Compartilhar"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Não foi possivel compartilhar, erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Não foi possivel compartilhar, erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * MediaStore.Images.Media.insertImage stores the bitmap as a new image with an empty title and
     * returns the new row's URI as a string, which is parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "", null);
        return Uri.parse(path);
    }

    /**
     * Scales by separate x and y factors around the origin, so the whole source maps onto the
     * whole target. For a 300x200 source and a 600x600 target, sx is 2 and sy is 3. The new bitmap
     * uses the source's pixel config.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap mutableBitmap = Bitmap.createBitmap(newWidth, newHeight, bm.getConfig());
        float sx = ((float) newWidth/bm.getWidth());
        float sy = ((float) newHeight/bm.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, 0, 0);

        Canvas canvas = new Canvas(mutableBitmap);
        canvas.setMatrix(matrix);

        // Bitmap filtering, anti-aliasing and dithering smooth the pixels when the image is scaled
        // up or down.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        canvas.drawBitmap(bm, 0, 0, paint);
        return mutableBitmap;
    }

    /**
     * Returns null on any IOException after printing the trace, so callers must accept a null
     * bitmap.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        Bitmap image = null;
        try {
            is = am.open(fileName.replace("file:///android_asset/", ""));
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
    /**
     * Only true when both read and write storage are granted; one alone still counts as missing.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An interrupted request delivers empty results, which are ignored. Index 0 is
                // read and index 1 is write, matching the order used in requestPermission.
                if (grantResults.length > 0) {
                    boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!readAccepted || !writeAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The dialog appears only when read access was denied and the system
                            // still allows a rationale. A denied write with read granted, or a
                            // "don't ask again" denial, shows nothing.
                            if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("Ative a permissão de leitura para compartilhar este aquivo!",
                                        new DialogInterface.OnClickListener() {
                                            @SuppressLint("NewApi")
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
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

    /**
     * The Cancel button has no listener, so it only dismisses the dialog and no further request is
     * made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
    }
}
