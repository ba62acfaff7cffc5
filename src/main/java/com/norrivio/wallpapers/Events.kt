/*
 * Event types posted over the bus; only the two data classes compare by value.
 */
package com.norrivio.wallpapers

class ShowAdEvent

class PremiumPromptEvent

data class PageChangedEvent(val position: Int, val category: String)

class WallpaperTappedEvent(val url: String)

data class WallpaperSelectedEvent(val url: String, val source: Int)

class PremiumStatusEvent

class WallpaperUnlockedEvent
