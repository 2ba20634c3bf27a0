/*
 * Runs a splash screen that starts the Mobile Ads SDK, requests an interstitial ad and the EU
 * consent status, and counts down 15 seconds before opening MainActivity. Two paths lead to
 * MainActivity: the countdown finishing, or the interstitial being shown when it loads and then
 * closed by the user. The countdown is cancelled in onPause and rebuilt in onResume from
 * timerMilliseconds, which onTick keeps updated with the time left. The consent result sets the
 * stored ConsentStatus and reloads the interstitial with a personalized or non-personalized
 * request. Setting mInterstitialAd to null is how later steps are told to stop loading or showing
 * it.
 */
package com.cylanix.cylanix;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends AppCompatActivity {

    //Tempo do Splash na tela em milissegundos
    private static final long SPLASH_LENGTH_MILLISECONDS = 15000;
    //Barra Carregando
    ProgressBar Carregando;
    //Timer para SplashActivity
    private long timerMilliseconds;
    /**
     * Replaced by each call to createTimer. onPause cancels it without a null check, so it must
     * already exist when the activity first pauses; IniciarApp in onCreate creates it.
     */
    private CountDownTimer countDownTimer;

    //Anúncio intersticial
    private InterstitialAd mInterstitialAd;

    //Imagem de fundo do Splash
    ImageView Fundo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove a barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Tela cheia (oculta a barra de status)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The SDK is initialized with the app id before any ad is requested.
        MobileAds.initialize(this, getString(R.string.admob_id));

        // Silencia o áudio dos anúncios.
        MobileAds.setAppMuted(true);


        //Inicia Intersticial
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id is set before loadAd; the request registers the listed test devices.
        mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4)).build());

        //Imagens Imports
        Fundo = findViewById(R.id.background);
        //Barra carregando imports
        Carregando = findViewById(R.id.loading);
        //Inicializa as variaveis da SplashActivity
        IniciarApp();

        // Loading runs asynchronously, so the callbacks below come after this listener is
        // attached.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Exibe o anúncio em tela cheia quando estiver carregado.
                if (mInterstitialAd != null) {
                    // The null check matters because onConsentFormOpened, the timer's onFinish and
                    // onDestroy all clear this field.
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
                // Hides the splash image and progress bar while the full-screen ad covers the
                // screen.
                Fundo.setVisibility(View.GONE);
                Carregando.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
                // Calls onPause directly, which cancels the countdown while the user is in another
                // app.
                onPause();
            }

            @Override
            public void onAdClosed() {
                // Closing the ad moves on to MainActivity without waiting for the countdown.
                IrparaMain();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    /**
     * Verifica se o layout está com foco.
     * Isso significa que o usuário está vendo nossa IU em tempo real e não um anúncio na tela.
     */
    @Override
    public boolean hasWindowFocus() {
        // Reports the decor view's focus, so an ad covering the window reads as false; with no
        // window or decor view the result is false too.
        final Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            if (decorView != null) {
                return decorView.hasWindowFocus();
            }
        }
        return false;
    }


    //Anuncios da União Europeia
    private ConsentForm form;

    /**
     * The debug geography is set to EEA so the consent flow runs as if the device were in the EEA;
     * the test devices are then registered, and consent info is requested for the publisher id.
     */
    private void checkForConsent() {
        //Inicia dessa forma (Para anuncio da Europa)
        ConsentInformation.getInstance(this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        //Para aparecer quando em MODO DE TESTE
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_2));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_2));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_3));
        ConsentInformation.getInstance(this).addTestDevice(getString(R.string.admob_test_4));

        String[] publisherIds = {getString(R.string.admob_developer_id)};
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Informações de consentimento carregadas com êxito.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "#############: Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "#############: Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "#############: Requesting Consent");
                        // An UNKNOWN status shows the consent form only when the location is in
                        // the EEA or cannot be determined; otherwise personalized ads are
                        // requested.
                        if (ConsentInformation.getInstance(getBaseContext())
                                .isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }
            }

            // If consent info cannot be fetched, the code falls back to non-personalized ads.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Falha ao atualizar as informações de consentimento.
               showNonPersonalizedAds();
            }
        });
    }

    //Anuncios da União Europeia
    private void requestConsent() {
        // Stays null if the string cannot be parsed, and is then passed to the builder as it is.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://app-privacy.example/politica");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers both personalized and non-personalized choices. It loads asynchronously
        // and shows itself from onConsentFormLoaded.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        //Pronto para exibir formulário de consentimento
                        Log.d(TAG, "#############: Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    // Stops the countdown and drops the interstitial, so a later onAdLoaded does
                    // not show it and showPersonalizedAds or showNonPersonalizedAds skip loadAd.
                    @Override
                    public void onConsentFormOpened() {
                        // Formulário de consentimento exibido.
                        onPause();
                        mInterstitialAd = null;
                        Log.d(TAG, "#############: Requesting Consent: onConsentFormOpened");
                    }

                    // onResume restarts the countdown from the remaining timerMilliseconds. For
                    // example, a form closed with 9,600 ms left gets a new 9,600 ms timer.
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Formulário de consentimento foi fechado.
                        onResume();
                        Log.d(TAG, "#############: Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free is only logged. Otherwise the returned status picks the
                        // request, and UNKNOWN is treated as non-personalized.
                        if (userPrefersAdFree) {
                            // O usuário prefere a versão sem anúncios.
                            Log.d(TAG, "#############: Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "#############: Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Formulário de consentimento com falha.
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Starts the asynchronous load; the form is shown in the loaded callback.
        form.load();
    }

    /**
     * Cancels any earlier timer so that only one counts down, then builds a new one without
     * starting it. The argument is a span in milliseconds, and the timer ticks every 50 ms.
     */
    private void createTimer(long seconds) {
        final TextView textView = findViewById(R.id.timer);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Saves the time left so that onResume can continue from it rather than from the
                // full 15000 ms.
                timerMilliseconds = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                IrparaMain();
                // Clearing the field after navigating keeps a late onAdLoaded from showing the ad
                // over MainActivity.
                mInterstitialAd = null;
            }
        };
    }


    //Ao voltar para a tela, retoma a contagem do Splash com o tempo restante
    @Override
    public void onResume() {
        // onCreate has already started a 15000 ms timer. The first onResume replaces it with a
        // fresh timer of the same length, because createTimer cancels the previous one.
        super.onResume();
        SplashRodando(timerMilliseconds);

    }
    //Quando a tela sai da frente, a contagem é interrompida
    @Override
    public void onPause() {
        // The timer is cancelled before the superclass call, and this relies on onCreate having
        // created it.
        countDownTimer.cancel();
        super.onPause();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference so that listener callbacks arriving after destruction do not show
        // the ad.
        mInterstitialAd = null;
    }

    /**
     * The consent request is asynchronous, so the countdown starts at once without waiting for its
     * result.
     */
    private void IniciarApp() {

        //Anuncios da União Europeia
        checkForConsent();
        //Inicia a contagem do countdown
        SplashRodando(SPLASH_LENGTH_MILLISECONDS);

    }

    /**
     * Records the starting span before building the timer, so that an early onPause and onResume
     * resume from this value.
     */
    private void SplashRodando(long milissegundos) {
        timerMilliseconds = milissegundos;
        createTimer(timerMilliseconds);
        countDownTimer.start();
    }

    /**
     * finish removes the splash from the back stack, so Back in MainActivity does not return here.
     */
    private void IrparaMain() {
        //Ir para MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //Anuncios da União Europeia
    private void showPersonalizedAds() {
        // Stores the personalized choice, then requests the interstitial again while the field is
        // not null.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4)).build();
        if (mInterstitialAd != null) mInterstitialAd.loadAd(adRequest);
        Log.d(TAG, "#############: ANÚNCIO PERSONALIZADO");
    }

    private void showNonPersonalizedAds() {
        // Stores the non-personalized choice; the request then adds the npa extras for the AdMob
        // adapter.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.admob_test))
                .addTestDevice(getString(R.string.admob_test_2))
                .addTestDevice(getString(R.string.admob_test_3))
                .addTestDevice(getString(R.string.admob_test_4))
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        if (mInterstitialAd != null) mInterstitialAd.loadAd(adRequest);
        Log.d(TAG, "#############: ANÚNCIO NAO PERSONALIZADO");
    }

    /**
     * The key "npa" with value "1" is the AdMob adapter extra that asks for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    //Anuncios da União Europeia (Exibe o formulario na tela)
    private void showForm(){
        // Logs a missing form and calls show only when requestConsent has built one.
        if (form == null) {
            Log.d(TAG ,"#############: Consent form is null");
        }
        if (form != null){
            Log.d(TAG ,"#############: Showing consent form");
            form.show();
        }else {
            Log.d(TAG ,"#############: Not Showing consent form");
        }
    }

}
