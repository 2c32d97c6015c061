package com.solnevik.lorvivo.fragments

import android.widget.Toast
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.LoginActivity
import com.solnevik.lorvivo.beans.RoomBean
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.room.RoomView
import core.common.util.json.JsonParser
import core.room.app.data.UserSession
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
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val resp = withContext(Dispatchers.IO) {
                NetHelper.instance.userApi().checkToken(
                    user.accesToken,
                    user.id
                )
            }
            fragment.hideLoading()

            if (!resp.isSuccessful) {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.instance().resources, 500.0f)
                Toast.makeText(App.instance(), resp.msg, Toast.LENGTH_SHORT).show()
                return
            }

            val bean = resp.data ?: throw NullPointerException()

            if (bean.needLogin) {
                LoginActivity.start(fragment.activity ?: throw NullPointerException())
                fragment.activity?.finish()
                UserSession.instance.clear()
                return
            }

            val userInfo = bean.userInfo ?: return
            UserSession.instance.save(userInfo)
            fragment.refreshUserInfoStatic()

            //更新房间摆设
            if (user.useMaterialData.isNullOrEmpty()) {
                fragment.findViewCached<RoomView>(R.id.roomView).clear()
            } else {
                val roomBean = JsonParser.fromJson(userInfo.useMaterialData, RoomBean::class.java)
                fragment.relayoutFurniture(roomBean)
            }

        } catch (e: Throwable) {
            fragment.hideLoading()
            NetHelper.instance.handleError(e, true)
        }
    }
}
