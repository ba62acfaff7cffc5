/*
 * Callback for a tap on a wallpaper page, invoked before the tap is counted.
 */
package com.norrivio.wallpapers

interface OnImageTapListener {
    fun onTap()
}
