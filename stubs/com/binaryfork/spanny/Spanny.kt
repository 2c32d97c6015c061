// A stand-in for the Spanny library (com.binaryfork.spanny): only the calls the app makes.
package com.binaryfork.spanny

import android.text.SpannableStringBuilder
import android.text.Spanned

/** Text that appends pieces carrying their own spans. */
class Spanny(text: CharSequence) : SpannableStringBuilder(text) {
    fun append(text: CharSequence, vararg spans: Any): Spanny {
        val start = length
        append(text)
        spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }
}
