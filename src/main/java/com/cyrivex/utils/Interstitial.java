package com.cyrivex.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a full-screen ad and shows it on a click once it has loaded.
 */
public class Interstitial {
    private final InterstitialAd interstitialAd;

    public Interstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAdOnClick() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
