/*
 * Shows one web page, whose address comes from a string resource, in a full-screen WebView with
 * JavaScript enabled. Links whose URL contains that address load inside the WebView, and any other
 * link is handed to another app through an ACTION_VIEW intent. The Back key walks the WebView
 * history before it leaves the activity. Each touch-down on the WebView posts a delayed message to
 * the activity's own Handler, which sets isOnMainPage to false when the message arrives.
 */
package com.cylanix.cylanix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PedidodeOracaoActivity extends AppCompatActivity implements View.OnTouchListener, Handler.Callback {
    private WebView webView;
    private WebViewClient client;

    //Anúncio Intersticial
    private InterstitialAd interstitial_transicao;

    //Anúncio Banner
    private AdView adView;
    private FrameLayout adContainerView;

    private static final int RESULT_PLAYER = 1;
    private boolean isOnMainPage = true;

    /**
     * Values for Message.what; both are handled by handleMessage below.
     */
    private static final int CLICK_ON_URL = 0, CLICK_ON_WEBVIEW = 1;
    /**
     * Built with this activity as its Callback, so every message it delivers lands in
     * handleMessage on the thread that created the activity.
     */
    private final Handler handler = new Handler( this );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove a barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Tela cheia (oculta a barra de status)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pedidodeoracao);
        webView = findViewById(R.id.webview);
        webView.setOnTouchListener( this );

        //Acessar o (Pedido de oração) do link dentro do App
        client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Containment, not equality: a link made of the page address plus a path or query
                // string also stays inside the WebView.
                if(url.contains(getString(R.string.pedidodeoracao))) {
                    webView.loadUrl(url);
                    // Returning true tells the WebView the URL was handled here, after the
                    // explicit loadUrl above.
                    return true;
                } else {
                    Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse( url ) );
                    // If no installed app can open the URL, the exception is only logged, and true
                    // is still returned, so the WebView stays on its current page.
                    try {
                        PedidodeOracaoActivity.this.startActivity( intent );
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        };
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.pedidodeoracao));

    }

    //Quando apertar no botão que fica no Android para voltar para página anterior
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when there is nothing to go back to
        // does the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(view.getId() == R.id.webview && event.getAction() == MotionEvent.ACTION_DOWN) {
            // A CLICK_ON_URL message is queued 500 ms after each press, so repeated presses queue
            // several messages.
            handler.sendEmptyMessageDelayed(CLICK_ON_URL, 500);
        }
        // Returning false leaves the event unconsumed, so the WebView still scrolls and follows
        // links.
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Clears the main-page flag and drops any queued CLICK_ON_WEBVIEW messages.
        if(msg.what == CLICK_ON_URL) {
            Log.d("Main", "CLICK ON URL" + msg);
            isOnMainPage = false;
            handler.removeMessages( CLICK_ON_WEBVIEW );
            return true;
        }

        if(msg.what == CLICK_ON_WEBVIEW) {
            Log.d("Main", "CLICK ON WEB VIEW");
            return true;
        }

        // False for any other code lets the Handler fall back to its own handleMessage.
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
