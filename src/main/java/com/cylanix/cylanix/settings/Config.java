/*
 * Holds app-wide static state that the web bridge and the player share: the current title and
 * subtitle, the playlist position and JSON, and the local asset pages to load. It also holds fixed
 * feature switches.
 */
package com.cylanix.cylanix.settings;

import android.app.Application;

public class Config extends Application {
  public static String PLAYER_TITLE       = "Rádio Gospel";
  public static String PLAYER_TYPE        = "radio";
  public static String PLAYER_SUBTITLE    = "No Ar";

  /**
   * Starts as true, so playback counts as paused until something changes it.
   */
  public static boolean PLAYER_IS_PAUSED      = true;
  public static boolean PLAYLIST_IS_ON      = false;
  /**
   * Stays empty until startPlaylist stores the raw JSON it received.
   */
  public static String  PLAYLIST_JSON       = "";
  public static String  PLAYLIST_URL_LOCKED = "";
  public static long PLAYLIST_PROGRESS      = 0;
  public static boolean PLAYER_PREV_NEXT    = false;
  /**
   * Zero-based position of the chosen item in the stored playlist's "playlist" array.
   */
  public static int PLAYLIST_INDEX          = 0;

  public static String SITE_URL           = "file:///android_asset/www/index.html";
  public static String URL_NO_CONNECTION_NETWORK   = "file:///android_asset/offline/index.html";
  /**
   * Both failure cases load the same offline asset page.
   */
  public static String URL_ERROR_UNKNOW   = "file:///android_asset/offline/index.html";

  public static String APP_CREDITS        = "Bible: Xhosa, Zulu and English\nhttp://downloads.example/app";

  /**
   * These final flags are compile-time constants, unlike the mutable fields above.
   */
  public static final boolean SHOW_SPLASH_SCREEN            = true;
  public static final boolean ACTIVE_RELOADING_SWIPE        = true;
  public static final boolean ACTIVE_LOADING_TEXT_DIALOG    = true;
  public static final boolean ACTIVE_JAVASCRIPT_WEBVIEW     = true;
  public static final boolean ACTIVE_FULLSCREEN             = true;

}
