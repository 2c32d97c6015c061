package com.solnevik.lorvivo.utils

import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.solnevik.lorvivo.App
import org.greenrobot.eventbus.EventBus

/** Click listener that ignores clicks coming within [interval] ms of the last one it ran. */
fun View.onClick(interval: Long = 500L, block: (View) -> Unit) {
    var last = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block(it)
        }
    }
}

/** Registers the subscriber unless it already is. */
fun EventBus.safeRegister(subscriber: Any) {
    if (!isRegistered(subscriber)) register(subscriber)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun toast(text: CharSequence?) {
    Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show()
}

fun toast(@StringRes res: Int) {
    Toast.makeText(App.getInstance(), res, Toast.LENGTH_SHORT).show()
}
