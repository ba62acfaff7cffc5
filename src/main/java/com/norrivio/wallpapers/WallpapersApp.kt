/*
 * At app start, sets up the user prefs, the unlocked list from its file, and the ad.
 */
package com.norrivio.wallpapers

import android.app.Application

class WallpapersApp : Application() {
    override fun onCreate() {
        super.onCreate()
        User.init(this)
        UnlockedWallpapers.init(this)
        AdManager.init(this)
    }
}
