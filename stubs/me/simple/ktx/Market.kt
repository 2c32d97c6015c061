// Stand-in for the me.simple.ktx library (openMarket), written from this app's call sites.
package me.simple.ktx

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the app-store page of [packageName]; without a store app, opens the Play web page. */
fun Context.openMarket(packageName: String) {
    try {
        startActivity(viewIntent("market://details?id=$packageName"))
    } catch (e: ActivityNotFoundException) {
        try {
            startActivity(viewIntent("https://play.google.com/store/apps/details?id=$packageName"))
        } catch (ignored: ActivityNotFoundException) {
            // Neither a store nor a browser is installed; nothing to open.
        }
    }
}

private fun viewIntent(uri: String): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
