package com.norrivio.wallpapers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import org.json.JSONArray
import kotlin.math.max
import kotlin.math.roundToInt

object WallpaperUtils {
    /**
     * The wallpapers of one category, in the order of assets/wallpapers.json.
     */
    fun wallpapersIn(context: Context, category: String): List<Wallpaper> {
        val json = context.assets.open("wallpapers.json").bufferedReader().use { it.readText() }
        val array = JSONArray(json)
        return (0 until array.length()).map { array.getJSONObject(it) }
            .filter { it.getString("category") == category }
            .map {
                Wallpaper(
                    it.getString("url"),
                    category,
                    it.optString("subcategory"),
                    it.optBoolean("premium")
                )
            }
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, until it covers the real display size, then
     * crops the centre to exactly that size.
     */
    fun scale(bitmap: Bitmap, activity: Activity): Bitmap {
        val size = Point()
        activity.windowManager.defaultDisplay.getRealSize(size)
        val factor = max(size.x.toFloat() / bitmap.width, size.y.toFloat() / bitmap.height)
        val width = max(size.x, (bitmap.width * factor).roundToInt())
        val height = max(size.y, (bitmap.height * factor).roundToInt())
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        return Bitmap.createBitmap(scaled, (width - size.x) / 2, (height - size.y) / 2, size.x, size.y)
    }
}
