/*
 * Hosts the app's main WebView screen and turns specially shaped page URLs into native actions
 * inside shouldOverrideUrlLoading: share sheets, two share screens, the player screen (fed through
 * static Config fields), external apps and two other activities. Ordinary asset-page navigations
 * feed a counter that shows a preloaded interstitial on every third counted page. The counter is
 * also reset by the consent form's error callback. Alongside this, onCreate sets up an adaptive
 * banner, asks for a Play review on launches after the first, and exposes WebAppInterface to page
 * scripts with the RadioManager that onResume binds. The consent methods choose between
 * personalized and non-personalized banner requests. Back navigation walks the WebView history
 * first and then asks before exiting.
 */
package com.cylanix.cylanix;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.cylanix.cylanix.player.RadioManager;
import com.cylanix.cylanix.settings.Config;
import com.cylanix.cylanix.settings.WebAppInterface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener, Handler.Callback {
    /**
     * Log tag used by the consent methods and the two banner-request helpers.
     */
    private static final String TAG = "ContentValues";
    private WebView webView;
    private WebViewClient client;
    /**
     * Built with this activity as its Callback, so the delayed messages posted from onTouch are
     * handled by handleMessage on the thread that created the activity.
     */
    private final Handler handler = new Handler(this);
    /**
     * Cleared by handleMessage when a delayed touch message arrives; nothing in this class sets it
     * back to true.
     */
    private boolean isOnMainPage = true;
    /**
     * Message codes for handler: onTouch posts CLICK_ON_URL, and handleMessage answers both codes.
     */
    private static final int CLICK_ON_URL = 0;
    private static final int CLICK_ON_WEBVIEW = 1;
    /**
     * Project preference wrapper, used here only to tell the first launch from later ones.
     */
    private SharedPreferences sharedPreferenceObj;
    RadioManager radioManager;
    /**
     * Request code used when the player is opened from a playlist URL.
     */
    private static final int RESULT_PLAYER = 1;
    /**
     * Counts asset-page navigations between interstitials. It is shared by the WebViewClient,
     * which increments, resets or shows the ad, and by the consent form error callback, which sets
     * it to 0.
     */
    int counter=0;
    /**
     * Loaded once in onCreate and reloaded after every navigation that reaches the default branch
     * of the WebViewClient, so an ad is usually ready when the counter reaches 2.
     */
    private InterstitialAd interstitial_transicao;

    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored value of FIRST is switched to NO and the review prompt is skipped. Any other
        // value calls askRatings, so the prompt is requested on every later creation of this
        // activity.
        sharedPreferenceObj = new SharedPreferences(this);

        if (sharedPreferenceObj.getApp_runFirst().equals("FIRST")) {
            sharedPreferenceObj.setApp_runFirst("NO");

        } else {
            askRatings();
        }

        // Initialize player
        radioManager = RadioManager.with(this);

        // Window features have to be requested before setContentView; otherwise Android throws, so
        // these two lines must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Starts the ads SDK with the app id from resources and mutes ad audio before any ad is
        // requested.
        MobileAds.initialize(this, getString(R.string.admob_id));
        MobileAds.setAppMuted(true);

        // The interstitial is preloaded here so that the third counted navigation can show it at
        // once; test-device ids keep those devices on test ads.
        interstitial_transicao = new InterstitialAd(this);
        interstitial_transicao.setAdUnitId(getString(R.string.admob_inter));
        interstitial_transicao.loadAd(new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .build());

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The AdView is created in code and put into the layout container. loadBanner then sets
        // its adaptive size, which has to happen before the first loadAd.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adContainerView.addView(adView);
        loadBanner();

        webView = this.findViewById(R.id.webview);
        webView.setOnTouchListener(this);
        // Each URL check below returns true to keep the WebView where it is and act natively.
        // Returning false lets the WebView load the URL itself. Branch order matters, because a
        // URL is only tested against later patterns if the earlier contains/startsWith checks
        // fail.
        client = new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every "?" is stripped first, including any inside the payload, and the text
                // after the marker is then URL-decoded. For example,
                // "page?message_to_share_instant=Hi%20there%3Cbr%3E" becomes "Hi there<br>", which
                // the line-break replacement turns into "Hi there" followed by a newline.
                if (url.contains("?message_to_share_instant=")) {
                    // Halts any load already under way; the return true at the end of the branch
                    // is what cancels this navigation.
                    webView.stopLoading();
                    String _textBuffer = url.replace("?", "");
                    _textBuffer = _textBuffer.split("message_to_share_instant=")[1];

                    try {
                        String processedTextBuffer = URLDecoder.decode(_textBuffer, "UTF-8");

                        try {

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SHARE");
                            // Only these four exact spellings of the HTML line break become
                            // newlines; other case mixes such as "<Br>" pass through unchanged.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, processedTextBuffer.replace("<BR>", "\n")
                                    .replace("<BR/>", "\n").replace("<br/>", "\n").replace("<br>", "\n"));
                            // Wrapping the intent in a chooser makes the system show the app
                            // picker titled SHARE on every share, even if the user has a default
                            // share app.
                            startActivity(Intent.createChooser(sendIntent, "SHARE"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("?message_to_share_viewer=")) {
                    webView.stopLoading();
                    String _textBuffer = url.replace("?", "");
                    _textBuffer = _textBuffer.split("message_to_share_viewer=")[1];
                    try {
                        String processedTextBuffer = URLDecoder.decode(_textBuffer, "UTF-8");
                        String tipo_arquivo = "";
                        String nome_do_arquivo = "";
                        String local_ou_online = "local";

                        openShareActivity(processedTextBuffer, tipo_arquivo, nome_do_arquivo, "text/plain", local_ou_online, "text");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("?caption=")) {
                    webView.stopLoading();
                    String _textBuffer = url.replace("?", "");
                    String[] aux = _textBuffer.split("caption=");
                    String processedTextBuffer = "";
                    try {
                        processedTextBuffer = aux[1];
                    } catch (Exception e) {
                    }

                    try {
                        aux[0] = URLDecoder.decode(aux[0], "UTF-8");
                        processedTextBuffer = URLDecoder.decode(processedTextBuffer, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (processedTextBuffer == null) {
                        processedTextBuffer = "";
                    }
                    // The file name and extension come from the decoded path. "pic.jpg" gives
                    // lastIndexOf 3 and extension "jpg", so the format becomes "image/jpg". A name
                    // with no dot gives -1, so the whole name is used as the extension.
                    File f = new File(aux[0]);
                    String nome_do_arquivo = f.getName();
                    int p = nome_do_arquivo.lastIndexOf(".");
                    String extensao_do_arquivo = nome_do_arquivo.substring(p + 1);
                    String tipo_arquivo = "";
                    String local_ou_online = "";
                    // The kind is chosen by substring anywhere in the path: .png or .jpg means
                    // image, .mp3 means audio. Any other path opens nothing, yet the branch still
                    // returns true, so the WebView stays on the current page.
                    if (aux[0].contains(".png") || aux[0].contains(".jpg")) {
                        //************ parametro - tipo_arquivo = arquivo de imagem
                        tipo_arquivo = "image";
                        if (aux[0].contains("file:///")) {
                            //************ parametro - local_ou_online = arquivo local
                            local_ou_online = "local";
                            openShareActivity(processedTextBuffer, nome_do_arquivo, aux[0], tipo_arquivo + "/" + extensao_do_arquivo, local_ou_online, tipo_arquivo);

                        } else {
                            //************ parametro - local_ou_online = arquivo online
                            local_ou_online = "online";
                            openShareActivity(processedTextBuffer, nome_do_arquivo, aux[0], tipo_arquivo + "/" + extensao_do_arquivo, local_ou_online, tipo_arquivo);

                        }
                    } else if (aux[0].contains(".mp3")) {
                        //************ parametro - tipo_arquivo = arquivo de audio
                        tipo_arquivo = "audio";
                        if (aux[0].contains("file:///")) {
                            //************ parametro - local_ou_online = arquivo local
                            local_ou_online = "local";
                            openShareActivity(processedTextBuffer, nome_do_arquivo, aux[0], tipo_arquivo + "/" + extensao_do_arquivo, local_ou_online, tipo_arquivo);

                        } else {
                            //************ parametro - local_ou_online = arquivo online
                            local_ou_online = "online";
                            openShareActivity(processedTextBuffer, nome_do_arquivo, aux[0], tipo_arquivo + "/" + extensao_do_arquivo, local_ou_online, tipo_arquivo);

                        }
                    }
                    return true;

                } else if (url.contains("?custom_caption=")) {
                    webView.stopLoading();
                    String _textBuffer = url.replace("?", "");
                    String[] aux = _textBuffer.split("custom_caption=");
                    String processedTextBuffer = "";
                    try {
                        processedTextBuffer = aux[1];
                    } catch (Exception e) {
                    }

                    try {
                        aux[0] = URLDecoder.decode(aux[0], "UTF-8");
                        processedTextBuffer = URLDecoder.decode(processedTextBuffer, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String processedTextBufferGallery = "";
                    if (processedTextBuffer == null) {
                        processedTextBuffer = "";
                    } else {
                        processedTextBuffer = processedTextBuffer.replace("?", "");

                        String[] aux2 = processedTextBuffer.split("&gallery=");
                        try {
                            processedTextBuffer = aux2[0];
                            processedTextBufferGallery = aux2[1];
                        } catch (Exception e) {
                        }
                    }

                    File f = new File(aux[0]);
                    String nome_do_arquivo = f.getName();
                    int p = nome_do_arquivo.lastIndexOf(".");
                    String extensao_do_arquivo = nome_do_arquivo.substring(p + 1);
                    String tipo_arquivo = "";
                    String local_ou_online = "";
                    // Only .png and .jpg paths open CustomShareActivity. Every other path is
                    // consumed without opening anything.
                    if (aux[0].contains(".png") || aux[0].contains(".jpg")) {
                        //************ parametro - tipo_arquivo = arquivo de imagem
                        tipo_arquivo = "image";
                        if (aux[0].contains("file:///")) {
                            //************ parametro - local_ou_online = arquivo local
                            local_ou_online = "local";
                            openCustomShareActivity(processedTextBuffer, nome_do_arquivo, aux[0], tipo_arquivo + "/" + extensao_do_arquivo, local_ou_online, tipo_arquivo, processedTextBufferGallery);

                        } else {
                            //************ parametro - local_ou_online = arquivo online
                            local_ou_online = "online";
                            openCustomShareActivity(processedTextBuffer, nome_do_arquivo, aux[0], tipo_arquivo + "/" + extensao_do_arquivo, local_ou_online, tipo_arquivo, processedTextBufferGallery);

                        }
                    }
                    return true;
                }


                // The whole URL is decoded before splitting, and "?playlist=" is rewritten so one
                // split separates page from payload. For
                // "p.html?playlist=[...]&tipo_player=music&index=2", the type becomes music, the
                // JSON becomes "[...]" and the index 2. Without "&index=", nothing opens but the
                // navigation is still consumed.
                if (url.contains("?playlist=")) {
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    webView.stopLoading();
                    url = url.replace("?playlist=", "playlist=");
                    String[] aux = url.split("playlist=");

                    if (aux[1].contains("&tipo_player=music")) {
                        aux[1] = aux[1].replace("&tipo_player=music", "");
                        // These Config fields are static, so the chosen type, playlist and index
                        // stay set for the rest of the process. That includes the PLAYLIST_IS_ON
                        // check at the end of onCreate.
                        Config.PLAYER_TYPE = "music";
                    } else {
                        Config.PLAYER_TYPE = "radio";
                    }

                    if (aux[1].contains("&index=")) {
                        String[] aux2 = aux[1].split("&index=");
                        Config.PLAYLIST_JSON = aux2[0];
                        Config.PLAYLIST_INDEX = Integer.parseInt(aux2[1]);

                        if (!Config.PLAYLIST_JSON.equals("")) {

                            Config.PLAYLIST_IS_ON = true;

                            Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent, RESULT_PLAYER);

                        }
                    }
                    return true;
                }


                // The market: and mailto: schemes and the fixed https host below are each handed
                // to whichever app handles ACTION_VIEW. If none does, the exception is logged and
                // the navigation is still consumed.
                if (url.startsWith("market://")) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (url.startsWith("mailto:")) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (url.startsWith("https://api.whatsapp.com/")) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // URLs beginning with these two resource strings open native activities instead of
                // web pages.
                if (url.startsWith(getString(R.string.chatchat))) {
                    Intent i = new Intent(MainActivity.this, ChatActivity.class);
                    startActivity(i);
                    return true;
                }
                if (url.startsWith(getString(R.string.pedidodeoracao))) {
                    Intent i = new Intent(MainActivity.this, PedidodeOracaoActivity.class);
                    startActivity(i);
                    return true;
                } else if (url.startsWith("https://www.app-download.app/")) {
                    if (isNetworkAvailable()) {
                        Log.d("#############", "COM INTERNET");
                        return false;
                    } else {
                        Log.d("#############", "SEM INTERNET");
                        webView.loadUrl("file:///android_asset/www/internet.html");
                        return true;
                    }
                } else {
                    Log.d("Main", "URL : " + url);
                    // Only bundled asset pages and the literal prefix are counted. Starting from
                    // 0, three counted pages take the counter to 1 and 2, and on the third the ad
                    // shows, the counter becomes -1 and the increment brings it back to 0. So the
                    // ad appears on every third counted page.
                    if (url.startsWith("file:///android_asset/www") || url.startsWith("%%%%%%")) {
                        if (counter == 2) {
                            if (interstitial_transicao.isLoaded()) {
                                interstitial_transicao.show();
                            }
                            counter = -1;
                        }
                        // Pages that begin with any of the six nao_contar resource strings reset
                        // the counter instead of counting. The reset comes after the show check,
                        // so a counter already at 2 still shows the ad on an excluded page.
                        if (url.startsWith(getString(R.string.nao_contar_01))) {
                            counter = 0;
                        } else if (url.startsWith(getString(R.string.nao_contar_02))) {
                            counter = 0;
                        } else if (url.startsWith(getString(R.string.nao_contar_03))) {
                            counter = 0;
                        } else if (url.startsWith(getString(R.string.nao_contar_04))) {
                            counter = 0;
                        } else if (url.startsWith(getString(R.string.nao_contar_05))) {
                            counter = 0;
                        } else if (url.startsWith(getString(R.string.nao_contar_06))) {
                            counter = 0;
                        } else {
                            counter++;
                        }
                    }

                    // A fresh interstitial request is made on every default-branch navigation,
                    // whether or not the page was counted or an ad was shown.
                    interstitial_transicao.loadAd(new AdRequest.Builder()
                            .addTestDevice(getString(R.string.admob_test))
                            .addTestDevice(getString(R.string.admob_test_2))
                            .addTestDevice(getString(R.string.admob_test_3))
                            .addTestDevice(getString(R.string.admob_test_4))
                            .build());

                    return false;
                }
            }
        };
        webView.setWebViewClient(client);
        // Scripts are enabled so pages can call WebAppInterface through the name "Android". It is
        // added before the first loadUrl so the start page can already use it, and it shares the
        // same RadioManager that onResume binds.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this, webView, radioManager), "Android");
        webView.loadUrl(getString(R.string.pagina_inicial));

        // If a playlist was flagged earlier in this process, the player is opened at once and this
        // activity finishes. That happens after the full setup above has already run.
        if (Config.PLAYLIST_IS_ON){
            Intent intent = new Intent(this,PlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests review information asynchronously and starts the in-app review flow only if that
     * request succeeds; the Play review library itself decides whether a dialog actually appears.
     * The method always returns false, and onCreate ignores the result.
     */
    public boolean askRatings() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {

            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);

                flow.addOnCompleteListener(task2 -> {

                    // The flow has finished; the result is not used.

                });
            }

        });

        return false;
    }

    /**
     * Packs the six strings into a Bundle under fixed keys, which ShareActivity has to read with
     * the same names. The text branch passes empty name and path, and the caption branch passes
     * the file name and full path.
     */
    public void openShareActivity(String file_subtitle, String file_name, String file_name_path, String file_format, String file_method, String file_mime) {
        Intent intent = new Intent(MainActivity.this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("file_subtitle", file_subtitle);
        bundle.putString("file_name", file_name);
        bundle.putString("file_name_path", file_name_path);
        bundle.putString("file_format", file_format); // mime type
        bundle.putString("file_method", file_method);// local or online
        bundle.putString("file_mime", file_mime); // text, image or audio
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same keys as openShareActivity, plus "gallery", which carries the part after "&gallery=" or
     * an empty string.
     */
    private void openCustomShareActivity(String file_subtitle, String file_name, String file_name_path, String file_format, String file_method, String file_mime, String file_gallery) {
        Intent intent = new Intent(MainActivity.this, CustomShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("file_subtitle", file_subtitle);
        bundle.putString("file_name", file_name);
        bundle.putString("file_name_path", file_name_path);
        bundle.putString("file_format", file_format); // mime type
        bundle.putString("file_method", file_method);// local or online
        bundle.putString("file_mime", file_mime); // text or image
        bundle.putString("gallery", file_gallery);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Back steps through the WebView history while there is any. At the first page,
     * super.onKeyDown passes back on to onBackPressed, which asks before exiting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each touch-down on the WebView queues CLICK_ON_URL 500 ms later. Returning false leaves the
     * touch unconsumed, so the WebView still scrolls and follows links.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.webview) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.handler.sendEmptyMessageDelayed(CLICK_ON_URL, 500);

            }
        }
        return false;
    }

    /**
     * When a CLICK_ON_URL message arrives, isOnMainPage is cleared and any other CLICK_ON_URL
     * messages still queued are dropped. As a result, a burst of touches within half a second is
     * handled once. Returning true marks the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == CLICK_ON_URL) {
            Log.d("Main", "CLICK ON URL" + msg);
            isOnMainPage = false;
            this.handler.removeMessages(CLICK_ON_URL);
            return true;
        }

        if (msg.what == CLICK_ON_WEBVIEW) {
            Log.d("Main", "CLICK ON WEB VIEW");
            return true;
        }

        return false;
    }

    /**
     * super is not called, so back never finishes the activity directly. The exit dialog is posted
     * with zero delay, which means it opens after the current key event has finished dispatching.
     */
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogoSair();
            }
        }, 0);
    }

    /**
     * The negative button only dismisses the dialog. The positive button calls System.exit(0),
     * which ends the whole process rather than just this activity.
     */
    private void dialogoSair() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.DialogoSair);
        dialog.setNegativeButton(R.string.DialogoNao, null);
        dialog.setPositiveButton(R.string.DialogoSim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
    //GDPR ******************************************************************************************************************************************************************************
    private ConsentForm form;

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Binds the player on every return to the foreground, using the RadioManager created in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        radioManager.bind();
    }

    /**
     * PERSONALIZED and NON_PERSONALIZED go straight to the matching banner request. UNKNOWN opens
     * the consent form only when the SDK reports an EEA or unknown location, and uses personalized
     * ads otherwise. A failed status update falls back to non-personalized ads.
     */
    private void checkForConsent() {

        // Debug only: treat the device as located in the EEA.
        ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        ConsentInformation consentInformation1 = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.admob_developer_id)};

        consentInformation1.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();

                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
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

    /**
     * The form is built with both ad options and loaded asynchronously; it is shown only from
     * onConsentFormLoaded. If the URL were malformed, the builder would receive null.
     */
    private void requestConsent() {

        URL privacyUrl = null;

        try {

            privacyUrl = new URL("https://privacy-policy.example/politica");

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        form = new ConsentForm.Builder(MainActivity.this, privacyUrl)

                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    // An ad-free preference is only logged. Otherwise the returned status picks
                    // the banner request, with UNKNOWN treated the same as NON_PERSONALIZED.
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        if (userPrefersAdFree) {

                            Log.d(TAG, "Requesting Consent: User prefers AdFree");

                        } else {

                            Log.d(TAG, "Requesting Consent: Requesting consent again");

                            switch (consentStatus) {
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);

                        showPersonalizedAds();

                        Log.d(TAG, "*********** Not Showing consent form");
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Only for EU user", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // Resets the same counter the WebViewClient uses, so the interstitial
                        // count starts over from 0.
                        counter = 0;

                    }
                })

                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();

    }

    /**
     * Records PERSONALIZED with the consent SDK and reloads the banner with a plain request, which
     * replaces whatever it showed before.
     */
    private void showPersonalizedAds() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .build();

        adView.loadAd(adRequest);

        Log.d(TAG, "PERSONALIZADO *******************************");

    }

    /**
     * Records NON_PERSONALIZED and reloads the banner with the AdMob adapter extras from
     * getNonPersonalizedAdsBundle attached to the request.
     */
    private void showNonPersonalizedAds() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();

        adView.loadAd(adRequest);

        Log.d(TAG, "NAO PERSONALIZADO *******************************");


    }

    /**
     * "npa" set to "1" is the AdMob network extra that asks for non-personalized ads; a new Bundle
     * is built on each call.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Called only after the form has loaded. The null checks just log which path was taken.
     */
    private void showForm() {
        if (form == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (form != null) {
            Log.d(TAG, "Showing consent form");
            form.show();
        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }
    //GDPR ******************************************************************************************************************************************************************************

    public boolean isNetworkAvailable() {
        // Used by the download-host branch to choose between loading the page and showing the
        // offline asset.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Takes a View so it can be wired as a click handler; it simply reopens the consent form.
     */
    public void choices(View view) {
        requestConsent();
    }

    /**
     * Opens the privacy-policy address from resources in whichever app handles ACTION_VIEW.
     */
    public void politica(View view) {
        Uri webpage = Uri.parse(getString(R.string.Privacy_Policy));
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice(getString(R.string.admob_test))
                        .addTestDevice(getString(R.string.admob_test_2))
                        .addTestDevice(getString(R.string.admob_test_3))
                        .addTestDevice(getString(R.string.admob_test_4))
                        .build();

        // Get the ad size with screen width.
        AdSize adSize = getAdSize();
        // The size is set once, before the first loadAd; the consent methods later reload this
        // same AdView without changing its size.
        adView.setAdSize(adSize);// Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, truncating the result. For example, 1080 px
        // at density 2.75 gives 392.7, so the width is 392 dp, which sizes an adaptive banner for
        // the current orientation.
        int adWidth = (int) (widthPixels / density);

        // Return the ideal ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
