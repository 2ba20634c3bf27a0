/*
 * Exposes to page JavaScript a call that starts one item of a JSON playlist. The call runs its
 * work on the hosting activity's UI thread. It records the playlist and the chosen item's index,
 * title and subtitle in Config's static fields, then asks RadioManager to play or pause that URL.
 * Finally it reads the service status to decide whether to show a toast.
 */
package com.cylanix.cylanix.settings;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.cylanix.cylanix.MainActivity;
import com.cylanix.cylanix.R;
import com.cylanix.cylanix.player.RadioManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
    /* Instantiate the interface and set the context */
    private Context mContext;
    private WebView myWebView;
    private RadioManager radioManager;

    /**
     * The context must be a MainActivity, because startPlaylist casts it to reach runOnUiThread.
     */
    public WebAppInterface(Context c, WebView myWebView, RadioManager radioManager) {
        mContext      = c;
        this.myWebView =  myWebView;
        this.radioManager = radioManager;
    }

    /* Play playlist audio */
    @JavascriptInterface
    public void startPlaylist(String playlistJson, int  selectedIndex) {

        /* Start from UI Thread */
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty string skips all work, and a null one would throw a
                // NullPointerException here.
                if(!playlistJson.equals("")) {

                    try {
                        JSONArray mainArray = new JSONArray(playlistJson);
                        // The expected shape is an array whose first object holds a "playlist"
                        // array of objects with url, title and subtitle. An empty outer array or a
                        // missing key throws JSONException.
                        JSONObject mainObject = mainArray.getJSONObject(0);
                        JSONArray items = mainObject.getJSONArray("playlist");
                        if(items != null) {
                            // Stored before the items are read, so it is kept even when no item
                            // matches selectedIndex.
                            Config.PLAYLIST_JSON = playlistJson; // save playlist

                            // Every item is parsed. A malformed item after the selected one still
                            // aborts the loop, but only after playback has already started.
                            for(int a=0; a < items.length(); a++) {
                                JSONObject singleObject = items.getJSONObject(a);
                                String url      = singleObject.getString("url");
                                String title    = singleObject.getString("title");
                                String subtitle = singleObject.getString("subtitle");
                                // An out-of-range index, such as 5 with three items, matches
                                // nothing and nothing plays.
                                if(a == selectedIndex) {
                                    Config.PLAYLIST_INDEX = selectedIndex;
                                    Config.PLAYER_TITLE = title;
                                    Config.PLAYER_SUBTITLE = subtitle;
                                    Config.PLAYER_PREV_NEXT = true;

                                    // An empty URL still updates the titles but starts no
                                    // playback.
                                    if(!url.equals("")) {
                                        radioManager.playOrPause(url);

                                        int state = -1;
                                        // Read right after playOrPause, so this is the state
                                        // immediately after that call.
                                        String status = RadioManager.getService().getStatus();

                                        // Each status string maps to a small code, and any other
                                        // status, such as playing, keeps -1.
                                        if(status.equals("PlaybackStatus_PAUSED"))   { state = 2; }
                                        if(status.equals("PlaybackStatus_LOADING"))  { state = 0; }
                                        if(status.equals("PlaybackStatus_ERROR"))    { state = 3; }
                                        if(status.equals("PlaybackStatus_STOPPED"))  { state = 1; }

                                        // Only loading (0) and error (3) show a toast, while
                                        // paused and stopped stay silent.
                                        switch (state) {
                                            case 0:
                                                Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 3:
                                                Toast.makeText(mContext, R.string.no_stream, Toast.LENGTH_SHORT).show();
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed, and the page gets no result back.
                        e.printStackTrace();
                    }
                }

            } // close run
        });

    }

}
