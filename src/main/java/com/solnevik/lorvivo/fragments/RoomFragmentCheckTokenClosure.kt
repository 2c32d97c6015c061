/*
 * Checks the stored user's access token with the server and updates the room screen from the
 * reply. The network call runs on the IO dispatcher. The rest runs back on the caller's context,
 * where the loading indicator is hidden first. A failed reply shows its message as a toast. A
 * reply asking for login opens the login screen and clears the stored user. Otherwise the returned
 * user info is saved and the room furniture is rebuilt from it. Any exception hides the loading
 * indicator and is passed to NetHelper.handleError.
 */
package com.solnevik.lorvivo.fragments

import android.widget.Toast
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.LoginActivity
import com.solnevik.lorvivo.beans.RoomBean
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.room.RoomView
import com.blankj.utilcode.util.GsonUtils
import app.lorvivo.network.UserStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat

/**
 * 验证token
 */
class RoomFragmentCheckTokenClosure(
    val fragment: RoomFragment,
    val user: User
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val resp = withContext(Dispatchers.IO) {
                NetHelper.api.checkToken(
                    user.accesToken,
                    user.id
                )
            }
            fragment.hideLoading()

            if (!resp.isSuccessful()) {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
                Toast.makeText(App.getInstance(), resp.msg, Toast.LENGTH_SHORT).show()
                return
            }

            // A successful reply with null data throws here, so the catch block handles it.
            val bean = resp.data ?: throw NullPointerException()

            if (bean.needLogin) {
                // If the fragment has no activity this throws, which skips finish and
                // UserStore.clear and goes to the catch block.
                LoginActivity.start(fragment.activity ?: throw NullPointerException())
                fragment.activity?.finish()
                UserStore.clear()
                return
            }

            // Missing user info ends the call quietly and leaves the room as it is.
            val userInfo = bean.userInfo ?: return
            UserStore.saveUser(userInfo)
            fragment.refreshUserInfo()

            //更新房间摆设
            if (userInfo.useMaterialData.isNullOrEmpty()) {
                (fragment.findViewCached(R.id.roomView) as RoomView).initFurniture()
            } else {
                val roomBean = GsonUtils.fromJson(userInfo.useMaterialData, RoomBean::class.java)
                fragment.relayoutFurniture(roomBean)
            }

        } catch (e: Throwable) {
            fragment.hideLoading()
            NetHelper.handleError(e, true)
        }
    }
}
