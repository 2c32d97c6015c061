/*
 * Runs as a coroutine body that gets box prizes on the IO dispatcher through OpenChestRequest,
 * which reads the user from the shared AtomicReference, then resumes on the caller's dispatcher to
 * update the dialog. On success the prizes are added to the dialog's list, each material prize is
 * moved in RoomFragment, and one OpenBoxEvent carries the prize count and a material. A refusal or
 * a thrown error ends in stop.
 */
package com.solnevik.lorvivo.dialogs

import com.solnevik.lorvivo.beans.event.OpenBoxEvent
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.fragments.RoomFragment
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.utils.toast
import java.util.concurrent.atomic.AtomicReference
import kotlinx.android.synthetic.main.dialog_open_box.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Opens one box on the server; the prizes go into the dialog, whose animation then reveals them.
 * A material prize moves from the mystical list to the shop. A refusal stops the animation.
 */
class OpenBoxDialogPostOpenBoxClosure(
    val dialog: OpenBoxDialog,
    val user: AtomicReference<User?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.IO, OpenChestRequest(this))
        }.onSuccess { resp ->
            if (resp.isSuccessful()) {
                val prizes = resp.data!!
                dialog.prizes.addAll(prizes)
                var material: String? = null
                // When several material prizes arrive, the event names only the last.
                prizes.filter { it.type == OpenBoxBean.MATERIAL }.forEach {
                    material = it.material
                    RoomFragment.moveMysticalToFocused(it.material)
                }
                EventBus.getDefault().post(OpenBoxEvent(prizes.size, material))
            } else {
                toast(resp.msg)
                stop()
            }
        }.onFailure {
            NetHelper.handleError(it, true)
            stop()
        }
    }

    private fun stop() {
        // Clears the animation's listeners so no end callback fires for this failed open, then
        // shows the dialog's buttons.
        dialog.lottieView.removeAllAnimatorListeners()
        dialog.showButtons()
    }
}
