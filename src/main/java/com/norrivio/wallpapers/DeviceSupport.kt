package com.norrivio.wallpapers

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.io.OutputStream
import java.util.Locale

object DeviceSupport {
    fun isRightToLeft() =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    fun isScopedStorage() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun supportsLockScreenWallpaper() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * Writes the bitmap as JPEG and closes the stream.
     */
    fun save(bitmap: Bitmap, outputStream: OutputStream) {
        outputStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }
}
