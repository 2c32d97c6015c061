/*
 * Fetches the chest count for the user held in the AtomicReference and shows or hides the box icon
 * and its badge to match. The request runs on the IO dispatcher and the view updates run back on
 * the caller's context.
 */
package com.solnevik.lorvivo.fragments

import android.view.View
import android.widget.ImageView
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.BadgeTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

class RoomFragmentGetBoxCountClosure(
    val fragment: RoomFragment,
    val user: AtomicReference<User?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // If the reference is empty, the !! throws, and the catch below passes that exception
            // to handleError.
            val resp = withContext(Dispatchers.IO) {
                NetHelper.api.chestCount(
                    user.get()!!.id
                )
            }
            // A failed reply returns without any message and leaves both views as they were.
            if (resp.isNotSuccessful()) {
                return
            }
            val count = resp.data ?: throw NullPointerException()
            // For example, a count of 3 shows the icon and a badge reading "3". A count of 0 or
            // less hides both views with INVISIBLE, so they keep their layout space.
            if (count > 0) {
                (fragment.findViewCached(R.id.ivBox) as ImageView).visibility = View.VISIBLE
                (fragment.findViewCached(R.id.tvBoxCount) as BadgeTextView).visibility = View.VISIBLE
                (fragment.findViewCached(R.id.tvBoxCount) as BadgeTextView).text = "$count"
            } else {
                (fragment.findViewCached(R.id.ivBox) as ImageView).visibility = View.INVISIBLE
                (fragment.findViewCached(R.id.tvBoxCount) as BadgeTextView).visibility = View.INVISIBLE
            }
        } catch (e: Throwable) {
            NetHelper.handleError(e, true)
        }
    }
}
