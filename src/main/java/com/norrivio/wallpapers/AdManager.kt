/*
 * Keeps one shared interstitial, created and loaded by init; before init runs, loadInterstitial
 * does nothing because the field is null.
 */
package com.norrivio.wallpapers

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

object AdManager {
    var interstitial: InterstitialAd? = null

    fun init(context: Context) {
        interstitial = InterstitialAd(context)
        loadInterstitial()
    }

    fun loadInterstitial() {
        interstitial?.loadAd(AdRequest.Builder().build())
    }
}
