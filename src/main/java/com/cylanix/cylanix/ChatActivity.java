package com.cylanix.cylanix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ChatActivity extends AppCompatActivity implements OnTouchListener, Callback {

    private InterstitialAd interstitial_transicao;
    private WebView webView;
    private WebViewClient client;

    /* Constantes */
    private static final int RESULT_PLAYER = 1;
    private static final int CLICK_ON_WEBVIEW = 1;
    private static final int CLICK_ON_URL = 0;
    /**
     * Bound to the looper of the thread that creates the activity, so handleMessage runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(this);
    private boolean isOnMainPage = true;
    private FrameLayout adContainerView;
    private AdView adView;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat);
        /* Usar o OnTouch para receber o evento a para qualquer URL, receber o evento */
        this.webView = findViewById(R.id.webview);
        this.webView.setOnTouchListener(this);
        this.client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /* Se a URL possuir o endereço do aplicativo não Sair do APP */
                if (url.contains(getString(R.string.chatchat))) {
                    webView.loadUrl(url);
                    return true;
                }
                /* Caso seja um endereço externo, deixar o gerenciador do PH manipular a intent */
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returns true even when no app can open the URL, so the WebView never loads
                    // external addresses itself.
                    return true;
                }
            }
        };
        webView.setWebViewClient(this.client);
        /* Configurar a WebView, No caso trataremos um JavaScript e
         * sem problemas de criar sessões JS */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.chatchat));
    }

    /* Reescrever o botão BACK para o Android  capturar o evento e retornar alguma página */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and only falls through to the default,
        // which closes the activity, once there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Intercepta o evento OnTouch para a WebView: ao tocar, envia uma mensagem
     * atrasada ao handler.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.webview) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Each ACTION_DOWN queues its own message, so quick taps deliver several.
                this.handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW,
                        500);
            }
        }
        // Returning false leaves the touch unconsumed, so the WebView still scrolls and follows
        // links.
        return false;
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == CLICK_ON_URL) {
            Log.d("Main", "CLICK ON URL" + msg);
            this.isOnMainPage = false;
            this.handler.removeMessages(CLICK_ON_URL);
            return true;
        }
        if (msg.what == CLICK_ON_WEBVIEW) {
            Log.d("Main", "CLICK ON WEB VIEW");
            return true;
        }
        // Unknown codes return false so the Handler's own handleMessage still gets them.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
