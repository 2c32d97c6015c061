package com.solnevik.lorvivo.format

/** Countdown text "mm:ss" in total minutes, since the ruler goes up to 60 minutes. */
object TimeFormatter {
    fun format(millis: Long): String = String.format("%02d:%02d", millis / 60000, millis / 1000 % 60)
}
