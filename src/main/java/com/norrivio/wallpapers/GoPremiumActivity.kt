package com.norrivio.wallpapers

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.norrivio.galaxy.s21.wallpaper.s21plus.wallpaper.cutout.s21wallpaper.holepunch.s21e.wallpaper.s21ultra.wallpaper.R

/**
 * Shows the wallpaper to unlock. The purchase belongs to the store, which this code does not hold.
 */
class GoPremiumActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_premium)
        val wallpaper = intent.getSerializableExtra("wallpaper") as Wallpaper
        WallpaperLoader.load(wallpaper, this).into(findViewById<ImageView>(R.id.imageview_go_premium))
    }
}
