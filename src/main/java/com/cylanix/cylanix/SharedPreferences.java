/*
 * Wraps the app's private Android preferences file, named after the package, to keep one string
 * flag that reads "FIRST" until some other value is saved through the setter.
 */
package com.cylanix.cylanix;

import android.content.Context;

//Preferências guardadas do App (primeira execução)
public class SharedPreferences {

    private static final String APP_RUN_FIRST = "app_runFirst";

    private final android.content.SharedPreferences preferences;

    public SharedPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    //"FIRST" até ser gravado outro valor
    public String getApp_runFirst() {
        return preferences.getString(APP_RUN_FIRST, "FIRST");
    }

    public void setApp_runFirst(String app_runFirst) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putString(APP_RUN_FIRST, app_runFirst).apply();
    }
}
