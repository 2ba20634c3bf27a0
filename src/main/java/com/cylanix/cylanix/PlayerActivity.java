/*
 * Runs a playlist or radio player screen. It parses the shared playlist JSON in Config into a card
 * list, tracks the current entry through Config.PLAYLIST_INDEX, and passes that entry's URL to
 * RadioManager. The prev button, the next button and end-of-track handling all follow the same
 * steps: move the index, copy url, title and subtitle into Config, then call play(). Two
 * main-thread Handler loops poll the player: one each second swaps the play and pause buttons, and
 * one every 100 ms updates the seek bar and time text and advances to the next track; onDestroy
 * removes both. Banner ads and a consent flow run alongside, and the consent result picks a
 * personalized or non-personalized request for the same banner.
 */
package com.cylanix.cylanix;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cylanix.cylanix.player.RadioManager;
import com.cylanix.cylanix.settings.Config;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity
{
    /**
     * Log tag used by every Log.d call in the ad and consent code below.
     */
    private static final String TAG = "ContentValues";

    /**
     * Built anew on each requestConsent call; showForm reads it once the form reports that it has
     * loaded.
     */
    private ConsentForm form;
    /**
     * Banner created in code in onCreate; loadBanner and both show*Ads methods load their requests
     * into this same view.
     */
    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Backing list for mAdapter, holding one card per playlist entry in JSON order, so card
     * position equals playlist index; each change here is followed by notifyDataSetChanged.
     */
    private List<HomeModel> homeListPostAds = new ArrayList<>();
    private AdsPostsCVAdapter mAdapter;

    RadioManager radioManager;
    RecyclerView rv_posts;
    ImageView btn_play, btn_pause, btn_next, btn_prev;
    TextView tv_duration_sound, tv_playlist_title;
    SeekBar mSeekBar;

    /**
     * Both handlers are created in onCreate on the main thread, so their runnables can update
     * views directly.
     */
    Handler handler_check_button, handler_check_progress;
    Runnable progRunnable_check_button, progRunnable_check_progress;

    LinearLayout ll_player_title, ll_player_progressbar;

    /**
     * Written only by the consent form error callback, which resets it to zero.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        //Anúncio inicializando...
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // MobileAds.initialize above does not block and its completion listener is empty, so the
        // banner below is requested without waiting for initialization to finish.
        adContainerView = findViewById(R.id.ad_view_container);

        // Criar AdView
        adView = new AdView(this);
        // The unit id comes from string resources. The AdView is added to the container before
        // loadBanner sets its size and loads it.
        adView.setAdUnitId(getString(R.string.admob_banner));
        adContainerView.addView(adView);

        loadBanner();

        // The up arrow is enabled only when an action bar exists; tapping it is handled in
        // onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        rv_posts = findViewById(R.id.rv);
        btn_play = findViewById(R.id.btnPlay);
        btn_pause = findViewById(R.id.btnPause);
        btn_next = findViewById(R.id.next);
        btn_prev = findViewById(R.id.prev);
        mSeekBar = findViewById(R.id.mSeekBar);
        tv_duration_sound = findViewById(R.id.tv_duration_sound);
        tv_playlist_title = findViewById(R.id.tv_playlist_title);
        ll_player_title = findViewById(R.id.ll_player_title);
        ll_player_progressbar = findViewById(R.id.ll_player_progressbar);
        // Player used by every control below; it is bound in onResume, not here.
        radioManager = RadioManager.with(this);
        // The adapter receives homeListPostAds while the list is still empty; cards are appended
        // to it further down in this method.
        mAdapter = new AdsPostsCVAdapter(PlayerActivity.this, homeListPostAds);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_posts.setLayoutManager(mLayoutManager);
        rv_posts.setItemAnimator(new DefaultItemAnimator());
        rv_posts.setAdapter(mAdapter);
        rv_posts.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                recyclerView.canScrollVertically(1);
            }
        });

        // Play and pause both call play(), which passes the current locked URL to
        // radioManager.playOrPause. checkButton decides which of the two buttons is visible.
        btn_play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                play();
            }
        });

        btn_pause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                play();
            }
        });

        // Steps back one playlist entry and reparses Config.PLAYLIST_JSON on every tap. At index 0
        // nothing changes and nothing plays.
        btn_prev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    JSONArray jsonArray_result = new JSONArray(Config.PLAYLIST_JSON);
                    JSONObject jsonObject = jsonArray_result.getJSONObject(0);
                    JSONArray jsonArray_item = jsonObject.getJSONArray("playlist");

                    // The guard keeps the index from going below zero, so the decremented index
                    // always points inside the array.
                    if (Config.PLAYLIST_INDEX > 0)
                    {
                        Config.PLAYLIST_INDEX = Config.PLAYLIST_INDEX - 1;

                        JSONObject jsonObject_end = jsonArray_item.getJSONObject(Config.PLAYLIST_INDEX);
                        String playlist_url = jsonObject_end.getString("url");
                        String playlist_title = jsonObject_end.getString("title");
                        String playlist_description = jsonObject_end.getString("subtitle");

                        // Config is updated before play() because play() reads
                        // Config.PLAYLIST_URL_LOCKED, and the progress loop shows
                        // Config.PLAYER_TITLE.
                        Config.PLAYLIST_URL_LOCKED = playlist_url;
                        Config.PLAYER_TITLE = playlist_title;
                        Config.PLAYER_SUBTITLE = playlist_description;

                        play();
                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON is only logged. The index has already been
                    // decremented by the time the entry is read, so it stays moved.
                    e.printStackTrace();
                }
            }
        });

        // Mirrors the prev button but advances only while another entry exists. For example, with
        // 3 entries at index 1, 1 + 1 < 3 holds and the index becomes 2; at index 2, 3 < 3 fails
        // and the tap does nothing.
        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    JSONArray jsonArray_result = new JSONArray(Config.PLAYLIST_JSON);
                    JSONObject jsonObject = jsonArray_result.getJSONObject(0);
                    JSONArray jsonArray_item = jsonObject.getJSONArray("playlist");

                    if (Config.PLAYLIST_INDEX + 1 < jsonArray_item.length())
                    {
                        Config.PLAYLIST_INDEX = Config.PLAYLIST_INDEX + 1;

                        JSONObject jsonObject_end = jsonArray_item.getJSONObject(Config.PLAYLIST_INDEX);
                        String playlist_url = jsonObject_end.getString("url");
                        String playlist_title = jsonObject_end.getString("title");
                        String playlist_description = jsonObject_end.getString("subtitle");

                        Config.PLAYLIST_URL_LOCKED = playlist_url;
                        Config.PLAYER_TITLE = playlist_title;
                        Config.PLAYER_SUBTITLE = playlist_description;

                        play();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Builds the card list from the same JSON shape the buttons use: a top-level array whose
        // first object holds a "playlist" array of objects with url, title and subtitle keys. Any
        // of these missing ends the loop with a JSONException.
        try
        {
            JSONArray jsonArray_result = new JSONArray(Config.PLAYLIST_JSON);

            JSONObject jsonObject = jsonArray_result.getJSONObject(0);
            JSONArray jsonArray_item = jsonObject.getJSONArray("playlist");

            if (jsonArray_item != null)
            {
                for (int i = 0; i < jsonArray_item.length(); i++)
                {
                    JSONObject jsonObject_end = jsonArray_item.getJSONObject(i);

                    String playlist_url = jsonObject_end.getString("url");
                    String playlist_title = jsonObject_end.getString("title");
                    String playlist_description = jsonObject_end.getString("subtitle");

                    // Each card gets the entry's subtitle as its text, plus its URL. Cards are
                    // added in array order, so card i matches playlist index i.
                    addCardViewHomeListPost(playlist_description, playlist_url);

                    // The entry at the index set before this screen opened becomes current,
                    // seeding the title, subtitle and locked URL that play() and the progress loop
                    // read. If the index is beyond the array, no entry matches and those Config
                    // fields keep their earlier values.
                    if (i == Config.PLAYLIST_INDEX)
                    {
                        Config.PLAYER_TITLE = playlist_title;
                        Config.PLAYER_SUBTITLE = playlist_description;
                        Config.PLAYER_PREV_NEXT = true;
                        Config.PLAYLIST_URL_LOCKED = playlist_url;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // checkButton first runs after one second and then every second. The runnable reschedules
        // itself even when checkButton throws, so an unavailable service or an empty card list
        // only skips that tick.
        handler_check_button = new Handler();

        //Play Button
        progRunnable_check_button = new Runnable() {
            @Override
            public void run() {
                try {
                    checkButton();
                } catch (Exception e) {}
                handler_check_button.postDelayed(progRunnable_check_button, 1000);
            }
        };
        handler_check_button.postDelayed(progRunnable_check_button, 1000);

        // Progress loop: the first run comes after one second, and later runs every 100 ms through
        // the reschedule at the end of run().
        handler_check_progress = new Handler();

        //timer
        progRunnable_check_progress = new Runnable()
        {
            @Override
            public void run() {
                try
                {
                    // The return value is not used; the seek bar position is read from
                    // Config.PLAYLIST_PROGRESS and cast to int.
                    radioManager.getProgress();
                    mSeekBar.setProgress((int) Config.PLAYLIST_PROGRESS);
                    tv_playlist_title.setText(Config.PLAYER_TITLE);
                    // Both values pass through convertSecondsToHMmSs, which divides by 1000 first.
                    // For example, 65000 and 180000 show as "01:05 / 03:00".
                    tv_duration_sound.setText(convertSecondsToHMmSs(radioManager.getCurrentPosition()) + " / " + convertSecondsToHMmSs(radioManager.getDuration()));

                    // Auto-advance requires both values to be positive, so it never fires before
                    // playback has started or before a duration is reported.
                    if (radioManager.getDuration() > 0 && radioManager.getCurrentPosition() > 0)
                    {
                        // A finished track moves to the next entry the same way the next button
                        // does. On the last entry the index check fails and nothing new is
                        // started.
                        if (radioManager.getCurrentPosition() >= radioManager.getDuration())
                        {
                            try
                            {
                                JSONArray jsonArray_result = new JSONArray(Config.PLAYLIST_JSON);
                                JSONObject jsonObject = jsonArray_result.getJSONObject(0);
                                JSONArray jsonArray_item = jsonObject.getJSONArray("playlist");

                                if (Config.PLAYLIST_INDEX + 1 < jsonArray_item.length())
                                {
                                    Config.PLAYLIST_INDEX = Config.PLAYLIST_INDEX + 1;

                                    JSONObject jsonObject_end = jsonArray_item.getJSONObject(Config.PLAYLIST_INDEX);
                                    String playlist_url = jsonObject_end.getString("url");
                                    String playlist_title = jsonObject_end.getString("title");
                                    String playlist_description = jsonObject_end.getString("subtitle");

                                    Config.PLAYLIST_URL_LOCKED = playlist_url;
                                    Config.PLAYER_TITLE = playlist_title;
                                    Config.PLAYER_SUBTITLE = playlist_description;

                                    play();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {}
                // The reschedule sits outside the try, so an exception in any step above still
                // keeps the loop alive.
                handler_check_progress.postDelayed(progRunnable_check_progress, 100);
            }
        };
        handler_check_progress.postDelayed(progRunnable_check_progress, 1000);

        // Starts a separate 500 ms loop that keeps reapplying the full-screen flags.
        callFullScreen();

        // currentProgressSeekBar records every change, including those the progress loop makes
        // each tick. It is sent to radioManager.setProgress only when the user releases the thumb.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                currentProgressSeekBar = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                radioManager.setProgress(currentProgressSeekBar);
            }
        });

        // Radio mode hides the title row and the progress row. Any other PLAYER_TYPE value shows
        // both.
        if (Config.PLAYER_TYPE.equals("radio"))
        {
            ll_player_title.setVisibility(View.GONE);
            ll_player_progressbar.setVisibility(View.GONE);
        }
        else
        {
            ll_player_title.setVisibility(View.VISIBLE);
            ll_player_progressbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a self-repeating runnable on a new main-thread Handler. onDestroy does not remove it;
     * it stops once isDestroyed() returns true.
     */
    private void callFullScreen()
    {
        final Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                activeFullScreen();
                if (!isDestroyed()) handler.postDelayed(this, 500);
            }
        });
    }

    /**
     * On KitKat and later, these flags hide the status bar, dim the remaining system UI and lay
     * out content as if the bars were absent; earlier versions get nothing. Because callFullScreen
     * reapplies them every 500 ms, the bars are hidden again after the system reveals them.
     */
    public void activeFullScreen()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Last value reported by the seek bar listener; it is pushed to radioManager when the user
     * releases the seek bar.
     */
    int currentProgressSeekBar = 0;

    boolean NEXT_INDEX = false;

    /**
     * Does nothing while no URL is locked in (an empty string). Otherwise it passes the URL to
     * radioManager.playOrPause and swallows any exception.
     */
    public void play()
    {
        if (!Config.PLAYLIST_URL_LOCKED.equals(""))
        {
            try
            {
                radioManager.playOrPause(Config.PLAYLIST_URL_LOCKED);
            }
            catch (Exception e){}
        }
    }

    /**
     * Treats its argument as milliseconds and integer-divides it by 1000 before splitting it into
     * hours, minutes and seconds. Example: 3725000 gives 3725 s, so second 5, minute 62 % 60 = 2
     * and hour 1, formatted as 01:02:05; 125000 gives 02:05 with the hour omitted. Zero or a
     * negative value gives 00:00.
     */
    public static String convertSecondsToHMmSs(long seconds)
    {
        if (seconds > 0)
        {
            // seconds / 1000 is long division, so the fraction is dropped before widening to
            // double; for example, 1999 becomes 1.0.
            double v_dur_in_sec = seconds / 1000;

            long second = (long) v_dur_in_sec % 60;
            long minute = (long) (v_dur_in_sec / 60) % 60;
            long hour = (long) (v_dur_in_sec / 3600);

            if (hour > 0) return String.format("%02d:%02d:%02d", hour, minute, second);
            return String.format("%02d:%02d", minute, second);
        }
        else
        {
            return "00:00";
        }
    }

    /**
     * Maps the service status string to the paused flag and to which button shows. Loading counts
     * as playing; error and stopped count as paused, and error also shows a toast on each
     * one-second tick while it lasts. A status not listed leaves the buttons as they are.
     */
    public void checkButton()
    {
        // Called each second from the button loop; an exception thrown here is caught there, so
        // the loop keeps running.
        String status = RadioManager.getService().getStatus();
        switch (status)
        {
            case "PlaybackStatus_PAUSED":
                Config.PLAYER_IS_PAUSED = true;

                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);
                break;
            case "PlaybackStatus_LOADING":
                Config.PLAYER_IS_PAUSED = false;

                btn_play.setVisibility(View.GONE);
                btn_pause.setVisibility(View.VISIBLE);
                break;
            case "PlaybackStatus_ERROR":
                Config.PLAYER_IS_PAUSED = true;

                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);
                Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show();
                break;
            case "PlaybackStatus_STOPPED":
                Config.PLAYER_IS_PAUSED = true;

                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.GONE);
                break;
            case "PlaybackStatus_PLAYING":
                Config.PLAYER_IS_PAUSED = false;

                btn_play.setVisibility(View.GONE);
                btn_pause.setVisibility(View.VISIBLE);
        }

        // Marks the current card as past its first load and refreshes the whole list every second.
        // An index outside the card list throws IndexOutOfBoundsException, but only after the
        // buttons have already been updated.
        homeListPostAds.get(Config.PLAYLIST_INDEX).first_load_cards = "no";
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a HomeModel with the given text, the URL and the flag value "yes"; checkButton later
     * sets the current card's first_load_cards to "no".
     */
    private void addCardViewHomeListPost(String title, String url)
    {
        HomeModel homeModelItem = new HomeModel(title, url, "yes");
        homeListPostAds.add(homeModelItem);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops both polling loops and clears the shared PLAYLIST_IS_ON flag; the full-screen loop
     * ends on its own through isDestroyed().
     */
    @Override
    protected void onDestroy() {
        handler_check_button.removeCallbacks(progRunnable_check_button);
        handler_check_progress.removeCallbacks(progRunnable_check_progress);
        Config.PLAYLIST_IS_ON = false;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Binding is repeated on every resume.
        radioManager.bind();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.admob_id));

        // Silenciar os anúncios
        MobileAds.setAppVolume(0.0F);

        // Runs on every resume: it initializes the SDK with the app id, mutes ad audio with
        // setAppVolume(0), and loads a request listing 36 test devices. That request goes into the
        // layout's banner_admob view, which is a different view from the adView built in onCreate.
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

        AdView bannerAdView = findViewById(R.id.banner_admob);
        bannerAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow closes the screen, and the event still goes on to super.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can act as a click handler; the view is ignored and the consent form is
     * requested.
     */
    public void choices(View view) {
        requestConsent();
    }

    /**
     * Fetches this publisher's consent status, with the debug geography set to the EEA first, and
     * picks an ad request from the result. If the fetch fails, non-personalized ads are loaded.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        String[] publisherIds = {getString(R.string.admob_developer_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    // An unknown status opens the form only when the request is located in the EEA
                    // or its location is unknown; otherwise personalized ads load without asking.
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        if (ConsentInformation.getInstance(getBaseContext())
                                .isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }

            }


            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                showNonPersonalizedAds();
            }
        });
    }
    /**
     * Builds a form that offers personalized and non-personalized options and starts loading it.
     * The form is shown from onConsentFormLoaded, so show() is never called before loading
     * completes.
     */
    private void requestConsent() {
        // If the URL fails to parse, privacyUrl stays null and is still passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://policy.example/politica");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // form is assigned before load() runs, so showForm, called from the loaded callback, finds
        // a non-null form.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free only produces a log entry; no ad request is made on
                        // this path.
                        if (userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");

                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                // An unknown status after the form closes is handled the same as a
                                // non-personalized choice.
                                case UNKNOWN:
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
                        Toast toast = Toast.makeText(getApplicationContext(), "Only for EU user", Toast.LENGTH_SHORT);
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

    /**
     * Stores PERSONALIZED in the consent SDK and loads a new request into the same adView that
     * loadBanner used.
     */
    private void showPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);

        AdRequest request = new AdRequest.Builder()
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
        adView.loadAd(request);
        Log.d(TAG, "PERSONALIZADO *******************************");
    }
    /**
     * Same as showPersonalizedAds, except for the stored status and the npa extras bundle attached
     * for the AdMob adapter, which requests non-personalized ads.
     */
    private void showNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdRequest request = new AdRequest.Builder()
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
        adView.loadAd(request);
        Log.d(TAG, "NAO PERSONALIZADO *******************************");
    }

    /**
     * Returns a new bundle on each call, with the key npa set to the string "1".
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * form is null only when this runs before requestConsent has assigned it; in that case nothing
     * is shown and only a log line is written.
     */
    private void showForm() {
        if(form == null) {
            Log.d(TAG, "Consent form is null");

        }
        if (form != null) {
            Log.d(TAG, "Showing consent form");
            form.show();
        } else {
            Log.d(TAG, "Not Showing consent form");

        }

    }

    /**
     * Opens the privacy policy address from string resources in any app that handles ACTION_VIEW;
     * with no such app, startActivity throws ActivityNotFoundException.
     */
    public void politica(View view) {
        Uri uri = Uri.parse(getString(R.string.Privacy_Policy));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Lists four test devices, compared with 36 in the other requests. setAdSize runs before
     * loadAd because the banner needs its size before it can load.
     */
    private void loadBanner() {
        // Criar a solicitação de ad
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice(getString(R.string.admob_test))
                        .addTestDevice(getString(R.string.admob_test_2))
                        .addTestDevice(getString(R.string.admob_test_3))
                        .addTestDevice(getString(R.string.admob_test_4))
                        .build();

        AdSize adSize = getAdSize();
        // Configure o tamanho do banner
        adView.setAdSize(adSize);

        // Carregue o banner.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. Example: 1080
     * px at density 2.625 gives 411.4, which truncates to 411 dp.
     */
    private AdSize getAdSize() {
        // Determine a largura da tela em dp
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Obtenha o tamanho do banner adaptativo
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
