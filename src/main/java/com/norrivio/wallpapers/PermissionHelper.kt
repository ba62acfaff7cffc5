/*
 * Keeps the wallpaper from the latest storage request and, once the matching result comes back
 * granted, passes it to the activity's interstitial-then-download path.
 */
package com.norrivio.wallpapers

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * Asks for storage before a download on devices without scoped storage, and downloads once it is
 * granted.
 */
object PermissionHelper {
    private const val REQUEST_STORAGE = 1
    /**
     * Only the latest wallpaper is kept; a second request before the result replaces it.
     */
    private var wallpaper: Wallpaper? = null

    fun requestStorage(activity: WallpaperDetailPagerActivity, wallpaper: Wallpaper) {
        this.wallpaper = wallpaper
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE
        )
    }

    fun handleResult(activity: WallpaperDetailPagerActivity, requestCode: Int, grantResults: IntArray) {
        // A result that arrives with no stored wallpaper is ignored.
        val wallpaper = wallpaper ?: return
        // An empty grantResults, as when the request is interrupted, counts as denied.
        if (requestCode == REQUEST_STORAGE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            activity.downloadWithInterstitial(wallpaper)
        }
    }
}
