package com.norrivio.wallpapers

object UnlockRules {
    /**
     * A premium wallpaper is locked unless the user has premium, bought it or unlocked it.
     */
    fun isLocked(wallpaper: Wallpaper) =
        wallpaper.premium && !User.isPremium() && !isPurchased(wallpaper) &&
            wallpaper !in UnlockedWallpapers.list

    fun canSet(wallpaper: Wallpaper) = !isLocked(wallpaper)
}
