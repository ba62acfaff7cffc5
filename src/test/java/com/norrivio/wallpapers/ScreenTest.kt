/*
 * Base for the screen tests: it registers on the default EventBus to collect every posted event,
 * launches WallpaperDetailPagerActivity through a Robolectric controller with grid-like extras,
 * and tears the activity down after each test. Its helpers advance the main looper, wait on
 * background work, tap the current page and read analytics log lines. The recorded wallpaper
 * bitmaps are cleared before each test, so one test's results never reach the next.
 */
package com.norrivio.wallpapers

import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Opens the detail screen the way the app's grid does, and records every event posted meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    val events = mutableListOf<Any>()
    private var controller: ActivityController<WallpaperDetailPagerActivity>? = null

    /**
     * A subscriber for Any receives every posted event type.
     */
    @Subscribe
    fun onEvent(event: Any) {
        events += event
    }

    @Before
    fun registerEvents() {
        ShadowWallpaperManager.bitmaps.clear()
        EventBus.getDefault().register(this)
    }

    @After
    fun closeScreen() {
        // Runs pause, stop and destroy so that no live screen outlasts the test.
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    @After
    fun unregisterEvents() = EventBus.getDefault().unregister(this)

    fun open(category: String = "space", position: Int = 0): WallpaperDetailPagerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WallpaperDetailPagerActivity::class.java)
            .putExtra("wallpaper_category", category)
            .putExtra("position", position)
            .putExtra("image_width", 100)
            .putExtra("image_x", 20)
            .putExtra("image_y", 60)
        // setup() runs create, start, post-create, resume and visible before returning.
        controller = Robolectric.buildActivity(WallpaperDetailPagerActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Advances the main looper's clock, running every task posted or due within that time.
     */
    fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets background work and the main thread run until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        // Ten seconds from now; after that, check throws "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep lets background threads progress, and idle then runs what they posted to
            // the main thread.
            Thread.sleep(10)
            idle(10)
        }
    }

    fun tapPage(activity: WallpaperDetailPagerActivity) {
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // Finds the current page by its FragmentPagerAdapter tag; a click on its view counts as
        // the page tap.
        activity.supportFragmentManager
            .findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}")!!
            .requireView().performClick()
    }

    fun logged() = ShadowLog.getLogsForTag(Analytics.TAG).map { it.msg }

    /**
     * reified keeps T at runtime so filterIsInstance can match it, which requires inline.
     */
    inline fun <reified T> posted() = events.filterIsInstance<T>()
}
