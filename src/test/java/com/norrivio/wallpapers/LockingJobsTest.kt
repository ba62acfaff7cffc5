/*
 * Tests how the detail screen treats a locked premium wallpaper: the unlock bar, premium-status
 * and unlock events, the premium prompt after taps, and UnlockRules. Page 0 of the space category
 * is the free galaxy wallpaper and page 1 is the premium nebula one, so opening at position 1
 * shows a locked page.
 */
package com.norrivio.wallpapers

import android.view.View
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LockingJobsTest : ScreenTest() {
    /**
     * These must equal the catalogue entries field by field, since the tests compare them with
     * loaded wallpapers.
     */
    private val free = Wallpaper("file:///android_asset/wallpapers/space_1.jpg", "space", "galaxy")
    private val premium = Wallpaper("file:///android_asset/wallpapers/space_2.jpg", "space", "nebula", true)

    @Test
    fun unlockBarOpensGoPremiumWithTheCurrentWallpaper() {
        val activity = open("space", 1)
        activity.findViewById<View>(R.id.ll_unlock_wallpaper).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GoPremiumActivity::class.java.name, intent.component!!.className)
        // Wallpaper is a data class, so this compares url, category, subcategory and the premium
        // flag.
        assertEquals(premium, intent.getSerializableExtra("wallpaper"))
    }

    @Test
    fun premiumStatusHidesTheUnlockBarOnlyForPremium() {
        val activity = open("space", 1)
        val unlockBar = activity.findViewById<View>(R.id.ll_unlock_image)

        // Posted while the user is not premium, the event must leave the bar shown.
        EventBus.getDefault().post(PremiumStatusEvent())
        assertEquals(View.VISIBLE, unlockBar.visibility)

        // commit, so the change is in place before the next event is posted.
        User.prefs.edit().putBoolean("premium", true).commit()
        EventBus.getDefault().post(PremiumStatusEvent())
        assertEquals(View.GONE, unlockBar.visibility)
    }

    @Test
    fun unlockedWallpaperStaysUnlockedAfterARestart() {
        val activity = open("space", 1)
        EventBus.getDefault().post(WallpaperUnlockedEvent())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_unlock_image).visibility)

        // Clearing and then re-reading from the file proves the unlock was written to disk, not
        // only kept in memory.
        UnlockedWallpapers.list.clear()
        UnlockedWallpapers.init(RuntimeEnvironment.getApplication())
        assertEquals(listOf(premium), UnlockedWallpapers.list)
        // Being in the unlocked list alone is enough to unlock a premium wallpaper.
        assertFalse(UnlockRules.isLocked(premium))
    }

    @Test
    fun premiumPromptComesOnTheSecondTapOnly() {
        val activity = open("space", 0)
        // After each tap, records how many prompts have been posted so far: 0 after the first tap,
        // 1 after the second, still 1 after the third.
        val prompts = listOf(0, 1, 1).map {
            tapPage(activity)
            posted<PremiumPromptEvent>().size
        }
        assertEquals(listOf(0, 1, 1), prompts)
    }

    @Test
    fun unlockRules() {
        assertTrue(UnlockRules.isLocked(premium))
        assertFalse(UnlockRules.canSet(premium))
        assertFalse(UnlockRules.isLocked(free))

        // A bought wallpaper can be set without premium.
        User.prefs.edit().putStringSet("purchased", setOf(premium.url)).commit()
        assertTrue(UnlockRules.canSet(premium))

        // The purchase is removed first, so premium alone unlocks it.
        User.prefs.edit().remove("purchased").putBoolean("premium", true).commit()
        assertTrue(UnlockRules.canSet(premium))
    }
}
