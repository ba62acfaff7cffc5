/*
 * Builds one thumbnail page per wallpaper for a ViewPager, and only the current page is resumed.
 * Each page fragment reads its wallpaper from its arguments and reports taps to one shared
 * listener. The listener is set in instantiateItem rather than getItem because
 * FragmentPagerAdapter reuses fragments it finds by tag, and getItem runs only for fragments it
 * creates new.
 */
package com.norrivio.wallpapers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R

/**
 * One page a wallpaper. The listener is handed to restored pages too.
 */
class WallpaperPagerAdapter(
    fragmentManager: FragmentManager,
    private val wallpapers: List<Wallpaper>,
    private val listener: OnImageTapListener
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = wallpapers.size

    /**
     * The wallpaper goes in the arguments so that a recreated fragment can read it back.
     */
    override fun getItem(position: Int): Fragment = WallpaperPageFragment().apply {
        arguments = Bundle().apply { putSerializable("wallpaper", wallpapers[position]) }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        (super.instantiateItem(container, position) as WallpaperPageFragment).also {
            // Set every time a page is attached, because the field is not saved with the fragment.
            it.listener = listener
        }
}

class WallpaperPageFragment : Fragment() {
    /**
     * Null until the adapter attaches the page; a tap before then only records the tap.
     */
    var listener: OnImageTapListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val wallpaper = requireArguments().getSerializable("wallpaper") as Wallpaper
        val imageView = inflater.inflate(R.layout.fragment_wallpaper_page, container, false) as ImageView
        // true asks for the small thumbnail decode, not the full-size image.
        WallpaperLoader.load(wallpaper, requireContext(), true).into(imageView)
        // The listener sees the count of the taps before this one.
        imageView.setOnClickListener {
            listener?.onTap()
            User.recordTap()
        }
        return imageView
    }
}
