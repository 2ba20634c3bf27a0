// Stand-in for Google Mobile Ads' AdMob adapter, which is not rebuilt here: it only names
// the adapter whose network extras (the non-personalized ads bundle) a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
