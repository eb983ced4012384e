package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' interstitial ad, which no registry here serves. The app only
 * declares fields of this type and calls none of its members, so it has none.
 */
public class InterstitialAd {
}
