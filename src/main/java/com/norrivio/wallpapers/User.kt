package com.norrivio.wallpapers

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's state, kept in SharedPreferences. Premium and purchases are written by the store,
 * which this code does not hold.
 */
object User {
    internal lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    }

    fun tapCount() = prefs.getInt("tap_count", 0)

    fun recordTap() = prefs.edit().putInt("tap_count", tapCount() + 1).apply()

    fun promptShown() = prefs.getBoolean("prompt_shown", false)

    fun setPromptShown(shown: Boolean) = prefs.edit().putBoolean("prompt_shown", shown).apply()

    fun isPremium() = prefs.getBoolean("premium", false)
}

fun isPurchased(wallpaper: Wallpaper) =
    User.prefs.getStringSet("purchased", emptySet())!!.contains(wallpaper.url)
