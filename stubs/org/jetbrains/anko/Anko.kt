// Replacement for the parts of Anko that the app calls, since no registry here serves Anko.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class AnkoAsyncContext<T>(val receiver: T)

private val background = Executors.newCachedThreadPool()

/**
 * Runs the task on a background thread, with the receiver at hand for uiThread.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    background.execute { context.task() }
}

/**
 * Runs f on the main thread with the receiver of doAsync.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
