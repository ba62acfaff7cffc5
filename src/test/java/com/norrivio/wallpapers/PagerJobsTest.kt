/*
 * Drives the detail pager through opening at a position, the entrance, swiping between pages, and
 * the full-screen preview that a tap opens. The space category has four wallpapers; the unlock-bar
 * checks show that pages 1 and 3 are locked and pages 0 and 2 are not. open passes the grid
 * thumbnail's width and position as extras, and the entrance must still end with the pager in its
 * normal place.
 */
package com.norrivio.wallpapers

import android.content.Context
import android.graphics.Insets
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PagerJobsTest : ScreenTest() {

    @Test
    fun opensTheCategoryAtThePosition() {
        val activity = open("space", 1)
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)

        // Four wallpapers in the space category.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds the page at position 1.
        val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:1")!!
        assertEquals("file:///android_asset/wallpapers/space_2.jpg",
            (page.requireArguments().getSerializable("wallpaper") as Wallpaper).url)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_unlock_image).visibility)
        // Opening logs the category and the current wallpaper's subcategory as names with empty
        // values, so each line ends in =.
        assertTrue(logged().containsAll(listOf("image_detail_space=", "image_detail_sub_nebula=")))
    }

    @Test
    fun entranceLeavesThePageInPlace() {
        val activity = open()
        val options = activity.findViewById<View>(R.id.options_layout)
        // A bottom system inset of 24 px, which the options bar must take as its bottom padding.
        options.dispatchApplyWindowInsets(
            WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 24)).build()
        )
        // Idling one second lets the entrance run to its end.
        idle()

        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // After the entrance the pager sits at its own origin at full scale, not where the
        // thumbnail was.
        assertEquals(0f, pager.x)
        assertEquals(0f, pager.y)
        assertEquals(1f, pager.scaleX)
        // At the end of the entrance, the page margin is the left padding minus 8.
        assertEquals(pager.paddingLeft - 8, pager.pageMargin)
        assertEquals(1f, activity.findViewById<View>(R.id.background_view).alpha)
        assertEquals(View.VISIBLE, options.visibility)
        assertEquals(24, options.paddingBottom)
        // The entrance posts exactly one ShowAdEvent.
        assertEquals(1, posted<ShowAdEvent>().size)
    }

    @Test
    fun swipingPostsThePageAndMovesTheUnlockBar() {
        val activity = open("space", 0)
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val unlockBar = activity.findViewById<View>(R.id.ll_unlock_image)
        // Page 0 is free, so the bar is invisible but still holds its place in the layout.
        assertEquals(View.INVISIBLE, unlockBar.visibility)

        pager.currentItem = 1
        idle()
        // A swipe posts the new position with the category.
        assertEquals(PageChangedEvent(1, "space"), posted<PageChangedEvent>().last())
        assertEquals(View.VISIBLE, unlockBar.visibility)

        // locked to locked: the bar stays where it is
        val barY = unlockBar.y
        pager.currentItem = 3
        idle()
        assertEquals(barY, unlockBar.y)

        pager.currentItem = 2
        idle()
        // Page 2 is free, so the bar hides again.
        assertEquals(View.INVISIBLE, unlockBar.visibility)
    }

    @Test
    fun tappingAPageOpensThePreviewOnlyWhileConnected() {
        val activity = open("space", 1)
        val preview = activity.findViewById<ImageView>(R.id.imageview_detail_fullscreen)
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Saved so the network can be restored after simulating none.
        val network = connectivity.activeNetworkInfo

        // With no active network, isConnected returns false and the tap must not open the preview.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tapPage(activity)
        assertEquals(View.GONE, preview.visibility)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        tapPage(activity)
        assertEquals(View.VISIBLE, preview.visibility)
        assertEquals(View.VISIBLE,
            activity.findViewById<View>(R.id.framelayout_detail_fullscreen_premium_ui).visibility)
        // The tap log line names the page position, here 1.
        assertTrue(logged().contains("image_detail_tapped_1="))
        // The full image loads off the main thread, so wait until the preview has a drawable.
        waitFor { preview.drawable != null }
    }

    @Test
    fun tapOrBackClosesThePreviewThenBackLeaves() {
        val activity = open("space", 1)
        val preview = activity.findViewById<View>(R.id.imageview_detail_fullscreen)
        val overlay = activity.findViewById<View>(R.id.framelayout_detail_fullscreen_premium_ui)

        tapPage(activity)
        // A tap on the preview closes both it and its overlay.
        preview.performClick()
        assertEquals(View.GONE, preview.visibility)
        assertEquals(View.GONE, overlay.visibility)

        tapPage(activity)
        // The first back closes the preview and does not finish; only the second back leaves the
        // screen.
        activity.onBackPressed()
        assertEquals(View.GONE, preview.visibility)
        assertEquals(View.GONE, overlay.visibility)
        assertTrue(!activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
