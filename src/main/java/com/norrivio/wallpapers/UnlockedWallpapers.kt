package com.norrivio.wallpapers

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The wallpapers unlocked on this device, kept in a file so that they stay unlocked.
 */
object UnlockedWallpapers {
    val list = mutableListOf<Wallpaper>()
    private lateinit var file: File

    fun init(context: Context) {
        file = File(context.filesDir, "unlocked_wallpapers")
        list.clear()
        if (file.exists()) {
            @Suppress("UNCHECKED_CAST")
            ObjectInputStream(file.inputStream()).use { list.addAll(it.readObject() as List<Wallpaper>) }
        }
    }

    fun save() {
        ObjectOutputStream(file.outputStream()).use { it.writeObject(ArrayList(list)) }
    }
}
