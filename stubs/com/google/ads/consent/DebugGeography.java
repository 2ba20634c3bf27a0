// Stand-in for Google's consent SDK, which is not rebuilt here: no consent server is in reach.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
