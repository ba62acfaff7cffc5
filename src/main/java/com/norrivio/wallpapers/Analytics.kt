/*
 * Writes each analytics event as one info log line under a single tag, shaped name=value.
 */
package com.norrivio.wallpapers

import android.os.Bundle
import android.util.Log

/**
 * Records each analytics event in the log.
 */
object Analytics {
    const val TAG = "Analytics"

    fun logString(name: String, value: String) {
        Log.i(TAG, "$name=$value")
    }

    fun logBundle(name: String, bundle: Bundle) {
        // A bundle becomes name=key:value, key:value, with each value read as a string.
        Log.i(TAG, "$name=" + bundle.keySet().joinToString { "$it:${bundle.getString(it)}" })
    }
}
