package com.solnevik.lorvivo.dialogs

import com.solnevik.lorvivo.beans.resp.BaseListResp
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import com.solnevik.lorvivo.net.NetHelper
import kotlinx.coroutines.CoroutineScope

class OpenChestRequest(
    val closure: OpenBoxDialogPostOpenBoxClosure
) : suspend CoroutineScope.() -> BaseListResp<OpenBoxBean> {

    // Requests the opened box prizes for the user captured by the enclosing coroutine
    override suspend fun invoke(scope: CoroutineScope): BaseListResp<OpenBoxBean> =
        NetHelper.api.openChest(closure.user.get()!!.id, closure.user.get()!!.accesToken)
}
