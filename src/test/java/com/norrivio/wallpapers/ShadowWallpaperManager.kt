package com.norrivio.wallpapers

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Rect
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's wallpaper service for tests: Robolectric's own shadow of WallpaperManager cannot load
 * at SDK 35. Records the bitmap set for each flag.
 */
@Implements(WallpaperManager::class)
class ShadowWallpaperManager {
    @Implementation
    fun setBitmap(bitmap: Bitmap, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        for (flag in intArrayOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK)) {
            if (which and flag != 0) bitmaps[flag] = bitmap
        }
        return 1
    }

    companion object {
        val bitmaps = mutableMapOf<Int, Bitmap>()
    }
}
