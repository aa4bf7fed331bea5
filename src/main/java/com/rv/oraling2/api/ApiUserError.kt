/*
 * Holds the application context and shows messages as short toasts posted to the main looper, so
 * show can be called from any thread.
 */
package com.rv.oraling2.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

/** Shows a server or service error to the user as a toast. */
object ApiUserError {
    @Volatile private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun show(message: String) {
        // Messages sent before init are dropped silently.
        val ctx = context ?: return
        Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show() }
    }

    fun notify(tag: String, action: String, message: String?) {
        Log.w(tag, "$action failed: $message")
        // Every call is logged, but a blank or null message gets no toast.
        if (!message.isNullOrBlank()) show(message)
    }
}
