/*
 * Tests the set and download actions on the detail screen. It checks which wallpaper flags receive
 * the bitmap and that the bitmap matches the real display size, that a locked wallpaper is neither
 * set nor downloaded, that a download lands in MediaStore, and when the interstitial is shown.
 * Results are read from ShadowWallpaperManager's record, the collected events and the analytics
 * log lines.
 */
package com.norrivio.wallpapers

import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.graphics.Point
import android.provider.MediaStore
import android.view.View
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SetAndDownloadTest : ScreenTest() {
    /**
     * Entry 0 of space, which is free, so every action goes through.
     */
    private val url = "file:///android_asset/wallpapers/space_1.jpg"

    /**
     * The work runs in the background, so wait for the selection event and then idle to let the
     * main-thread follow-up finish; single() fails if the tap posted more than one.
     */
    private fun tapAndWait(activity: WallpaperDetailPagerActivity, button: Int): WallpaperSelectedEvent {
        activity.findViewById<View>(button).performClick()
        waitFor { posted<WallpaperSelectedEvent>().isNotEmpty() }
        idle()
        return posted<WallpaperSelectedEvent>().single()
    }

    @Test
    fun setsHomeLockScreenOrBothScaledToTheScreen() {
        val activity = open("space", 0)
        val screen = Point().also { activity.windowManager.defaultDisplay.getRealSize(it) }
        // Each case holds the button, the source value the activity must report, and the flags
        // expected to receive a bitmap.
        val cases = listOf(
            Triple(R.id.linearlayout_set_wallpaper, activity.homeFlag, setOf(FLAG_SYSTEM)),
            Triple(R.id.linearlayout_set_lockscreen, activity.lockscreenFlag, setOf(FLAG_LOCK)),
            Triple(R.id.linearlayout_set_both, activity.bothFlag, setOf(FLAG_SYSTEM, FLAG_LOCK))
        )
        for ((button, source, flags) in cases) {
            // Reset per case so each case sees only its own bitmaps and events.
            ShadowWallpaperManager.bitmaps.clear()
            events.clear()

            assertEquals(WallpaperSelectedEvent(url, source), tapAndWait(activity, button))
            // The tap event is posted first, before the selection.
            assertTrue(events.first() is WallpaperTappedEvent)
            assertEquals(flags, ShadowWallpaperManager.bitmaps.keys)
            val bitmap = ShadowWallpaperManager.bitmaps.values.first()
            // The set bitmap is scaled and cropped to exactly the real display size.
            assertEquals(screen, Point(bitmap.width, bitmap.height))
        }
        // The both case logs its flag name.
        assertTrue(logged().contains("selected_wallpaper_flag=FLAG_OPTIONS_BOTH"))
    }

    @Test
    fun lockedWallpaperIsNotSet() {
        val activity = open("space", 1)
        // Both actions on locked page 1; the sleep gives any background work time to post before
        // idle.
        activity.findViewById<View>(R.id.linearlayout_set_wallpaper).performClick()
        activity.findViewById<View>(R.id.linearlayout_download).performClick()
        Thread.sleep(300)
        idle()
        assertTrue(events.none { it is WallpaperTappedEvent || it is WallpaperSelectedEvent })
        assertTrue(ShadowWallpaperManager.bitmaps.isEmpty())
    }

    @Test
    fun downloadInsertsAPictureIntoMediaStore() {
        val activity = open("space", 0)
        // A download reports source 3.
        assertEquals(WallpaperSelectedEvent(url, 3), tapAndWait(activity, R.id.linearlayout_download))

        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
        activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            // The display name is wallpaper_ followed by digits and .jpg, stored under
            // Pictures/GalaxyWallpapers.
            assertTrue(it.getString(1).matches(Regex("wallpaper_\\d+\\.jpg")))
            assertTrue(it.getString(2).startsWith("Pictures/GalaxyWallpapers"))
            val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
            // The stored bytes must decode as an image.
            assertTrue(BitmapFactory.decodeStream(activity.contentResolver.openInputStream(uri)) != null)
        }
    }

    @Test
    fun interstitialShowsOnlyWhenLoadedForAnUnpaidWallpaper() {
        val activity = open("space", 0)
        tapAndWait(activity, R.id.linearlayout_set_wallpaper)
        // The interstitial must be loaded again after the first tap.
        assertTrue(AdManager.interstitial!!.isLoaded)

        // premium user, then a bought wallpaper: the loaded ad is skipped
        User.prefs.edit().putBoolean("premium", true).commit()
        events.clear()
        tapAndWait(activity, R.id.linearlayout_download)
        User.prefs.edit().putBoolean("premium", false).putStringSet("purchased", setOf(url)).commit()
        events.clear()
        tapAndWait(activity, R.id.linearlayout_set_both)
        // Neither the premium tap nor the bought tap showed the ad, so it is still loaded.
        assertTrue(AdManager.interstitial!!.isLoaded)

        // With no interstitial at all, the last tap logs the null state.
        AdManager.interstitial = null
        events.clear()
        tapAndWait(activity, R.id.linearlayout_set_lockscreen)

        // One line per tap, in order: loaded for the free tap, not_loaded for the premium and
        // bought taps although the ad stays loaded, and null once the ad is gone.
        val states = logged().filter { it.startsWith("interstitial_loading=") }
        assertEquals(
            listOf("loaded", "not_loaded", "not_loaded", "null").map { "interstitial_loading=state:$it" },
            states
        )
    }
}
