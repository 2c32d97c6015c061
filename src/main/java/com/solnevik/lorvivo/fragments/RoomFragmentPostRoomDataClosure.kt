/*
 * Suspending block that sends whatever the shared AtomicReference holds at run time to
 * NetHelper.api.setProp on the IO dispatcher. Back on the caller's context, it hides the
 * RoomFragment's loading view and shows a toast for success, or the server's message otherwise.
 */
package com.solnevik.lorvivo.fragments

import android.widget.Toast
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.beans.req.RoomDataBody
import com.solnevik.lorvivo.net.NetHelper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat

class RoomFragmentPostRoomDataClosure(
    private val roomFragment: RoomFragment,
    private val body: AtomicReference<RoomDataBody?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = withContext(Dispatchers.IO) {
                NetHelper.api.setProp(body.get()!!)
            }
            roomFragment.hideLoading()
            if (response.isSuccessful()) {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
                Toast.makeText(App.getInstance(), 2131624013, Toast.LENGTH_SHORT).show()
            } else {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
                Toast.makeText(App.getInstance(), response.msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Throwable) {
            // Any failure here hides the loading view and goes to NetHelper.handleError, including
            // a null body rejected by !! or a network exception.
            roomFragment.hideLoading()
            NetHelper.handleError(e, true)
        }
    }
}
