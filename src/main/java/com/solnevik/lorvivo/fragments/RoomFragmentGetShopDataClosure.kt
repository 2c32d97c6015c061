/*
 * Loads the shop list into RoomFragment.shopBeans, which is shared through the class rather than
 * held per instance. It can also open the dress-up dialog once the list is loaded.
 */
package com.solnevik.lorvivo.fragments

import android.widget.Toast
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.net.NetHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat
import java.util.concurrent.atomic.AtomicReference

/**
 * 获取商店数据
 */
class RoomFragmentGetShopDataClosure(
    val fragment: RoomFragment,
    val user: AtomicReference<User?>,
    val showDialog: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val resp = withContext(Dispatchers.IO) {
                NetHelper.api.focusShop(
                    user.get()!!.id
                )
            }
            // The indicator is hidden on the success path and again in the catch block.
            fragment.hideLoading()

            if (resp.isNotSuccessful()) {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
                Toast.makeText(App.getInstance(), resp.msg, Toast.LENGTH_SHORT).show()
                return
            }

            val data = resp.data ?: throw NullPointerException()
            // Clearing before adding replaces the contents, so repeated loads do not duplicate
            // entries. Null data throws before this point, so the old list stays.
            RoomFragment.shopBeans.clear()
            RoomFragment.shopBeans.addAll(data)

            // The dialog opens only after the list is filled.
            if (showDialog) {
                fragment.showDressUpDialog()
            }
        } catch (e: Throwable) {
            fragment.hideLoading()
            NetHelper.handleError(e, true)
        }
    }
}
