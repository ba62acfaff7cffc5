package com.norrivio.wallpapers

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

object WallpaperLoader {
    private const val THUMBNAIL_SIZE = 360

    /**
     * The wallpaper's image as a bitmap request. A thumbnail is the same image decoded small.
     */
    fun load(wallpaper: Wallpaper, context: Context, thumbnail: Boolean = false): RequestBuilder<Bitmap> {
        val request = Glide.with(context).asBitmap().load(wallpaper.url)
        return if (thumbnail) request.apply(RequestOptions().override(THUMBNAIL_SIZE)) else request
    }
}
