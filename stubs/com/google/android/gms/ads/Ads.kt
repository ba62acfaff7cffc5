// Stand-in for the mobile ads SDK, which no registry here serves. It does no network: loading makes
// an ad ready, and show() opens and closes it at once.
package com.google.android.gms.ads

import android.content.Context

open class AdListener {
    open fun onAdOpened() {}

    open fun onAdClosed() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context) {
    var isLoaded = false
        private set
    private var listener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        listener?.onAdOpened()
        listener?.onAdClosed()
    }
}
