// Stand-in for Google Mobile Ads (AdMob), which is not rebuilt here: no ad server is in reach.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
