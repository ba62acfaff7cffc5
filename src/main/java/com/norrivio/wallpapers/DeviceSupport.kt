/*
 * Answers questions about the platform version and writes bitmaps out as JPEG.
 */
package com.norrivio.wallpapers

import android.graphics.Bitmap
import android.os.Build
import java.io.OutputStream

object DeviceSupport {
    /**
     * Android 10 (Q) and later use scoped storage.
     */
    fun isScopedStorage() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Lock-screen wallpapers need Android 7 (N) or later.
     */
    fun supportsLockScreenWallpaper() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * Writes the bitmap as JPEG and closes the stream.
     */
    fun save(bitmap: Bitmap, outputStream: OutputStream) {
        // Quality 95 of 100; use closes the stream even if compress throws.
        outputStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }
}
