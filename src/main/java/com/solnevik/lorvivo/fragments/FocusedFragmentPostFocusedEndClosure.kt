/*
 * Sends the finished focus session to the server and applies the result to the user and the
 * screen. The network call runs on the IO dispatcher, and everything after it runs back in the
 * caller's context. A failed response shows its message as a toast. A successful one shows a
 * dialog, updates the user, saves it and posts an update event. Any thrown exception ends in
 * onFailure.
 */
package com.solnevik.lorvivo.fragments

import android.widget.Toast
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.beans.event.OpenBoxEvent
import com.solnevik.lorvivo.beans.event.UpdateUserEvent
import com.solnevik.lorvivo.beans.resp.FocusEndBean
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.net.NetHelper
import app.lorvivo.network.UserStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicReference

/**
 * Reports the end of a focus session and applies the returned rewards to the user.
 */
class FocusedFragmentPostFocusedEndClosure(
    private val fragment: FocusedFragment,
    private val checkSign: AtomicReference<String?>,
    private val user: User,
    private val minute: AtomicReference<Int?>,
    private val time: AtomicReference<Long?>,
    private val isFlow: AtomicReference<Int?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        runCatching {
            val bean = withContext(Dispatchers.IO) {
                // Each atomic reference is read at call time. One still holding null makes !!
                // throw, and runCatching sends that to onFailure like a network error.
                NetHelper.api.focusEnd(
                    checkSign.get()!!,
                    user.id,
                    minute.get()!!,
                    time.get()!!,
                    isFlow.get()!!
                )
            }
            // Loading is hidden on every path: here for any returned response, and in onFailure
            // for exceptions.
            fragment.hideLoading()
            if (!bean.isSuccessful()) {
                val message = bean.msg
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500F)
                Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show()
            } else {
                val focusEndBean: FocusEndBean = bean.data!!
                // Both conditions are needed for the chest dialog. For example, user.level 3,
                // returned level 4 and thisChest 0 shows only the finish dialog.
                if (focusEndBean.level > user.level && focusEndBean.thisChest > 0) {
                    //存在等级提升 弹开宝箱弹窗
                    fragment.showLevelUpgradeDialog(focusEndBean.coin, focusEndBean.level)
                    EventBus.getDefault().post(OpenBoxEvent())
                } else {
                    //存在奖励 没升级
                    fragment.showFinishDialog(focusEndBean.coin)
                }
                user.apply {
                    level = focusEndBean.level
                    foucusPoint = focusEndBean.foucusPoint
                    needFoucusPoint = focusEndBean.needFoucusPoint
                    // Coins are added, not replaced: 100 held plus 20 earned gives 120. The other
                    // three fields take the server values directly.
                    coin = coin.plus(focusEndBean.coin)
                }

                // Saving, the event and updateTips all see the user already changed above.
                UserStore.saveUser(user)
                EventBus.getDefault().post(UpdateUserEvent())
                fragment.updateTips(user)
            }
        }.onFailure {
            fragment.hideLoading()
            NetHelper.handleError(it, true)
        }
    }
}
