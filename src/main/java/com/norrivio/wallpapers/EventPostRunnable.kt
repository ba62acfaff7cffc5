/*
 * Posts a ShowAdEvent on the default EventBus each time it is run.
 */
package com.norrivio.wallpapers

import org.greenrobot.eventbus.EventBus

internal object EventPostRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(ShowAdEvent())
    }
}
