package com.norrivio.wallpapers

import java.io.Serializable

/**
 * One wallpaper of the catalogue in assets/wallpapers.json. subcategory is "" when there is none.
 */
data class Wallpaper(
    val url: String,
    val category: String,
    val subcategory: String = "",
    val premium: Boolean = false
) : Serializable
