package com.norrivio.wallpapers

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R
import org.junit.Test

/**
 * The start under Robolectric: opens the detail screen as the app's grid does, lets the entrance
 * run and prints what the screen shows. Run with
 * `mvn test -Dtest=ScreenLauncher -Dcategory=space -Dposition=1`.
 */
class ScreenLauncher : ScreenTest() {
    @Test
    fun launch() {
        val category = System.getProperty("category", "space")
        val activity = open(category, Integer.getInteger("position", 0))
        idle()

        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val wallpapers = WallpaperUtils.wallpapersIn(activity, category)
        println("Category $category: ${pager.adapter!!.count} wallpapers")
        wallpapers.forEachIndexed { i, it ->
            val mark = if (i == pager.currentItem) "*" else " "
            println("$mark $i ${it.url}${if (UnlockRules.isLocked(it)) " (locked)" else ""}")
        }
        val controls = mapOf(
            "options bar" to R.id.options_layout,
            "unlock bar" to R.id.ll_unlock_image,
            "preview" to R.id.imageview_detail_fullscreen
        )
        for ((name, id) in controls) {
            val shown = activity.findViewById<View>(id).visibility == View.VISIBLE
            println("$name: ${if (shown) "shown" else "hidden"}")
        }
        println("events: " + events.joinToString { it.javaClass.simpleName })
    }
}
