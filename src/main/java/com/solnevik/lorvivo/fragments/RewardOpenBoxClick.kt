/*
 * Click handler that dismisses the extra-reward dialog and opens a box in the fragment's
 * OpenBoxDialog, which is created once and kept on the fragment for later clicks. The dialog is
 * shown only when it is not already showing, after the density is recomputed. Its back button and
 * dismiss listener are set again on every click, and postOpenBox starts the request before the
 * analytics event is sent.
 */
package com.solnevik.lorvivo.fragments

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.dialogs.OpenBoxDialog
import app.dialog.ExtraRewardDialog
import app.fragment.FocusedDismissListener
import com.solnevik.lorvivo.utils.onClick
import me.jessyan.autosize.AutoSizeCompat

class RewardOpenBoxClick constructor(
    private val fragment: FocusedFragment,
    private val dialog: ExtraRewardDialog
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        dialog.dismiss()
        val openBoxDialog = fragment.openBoxDialog ?: OpenBoxDialog(fragment.mContext).apply {
            fragment.openBoxDialog = this
        }
        if (!openBoxDialog.isShowing) {
            AutoSizeCompat.autoConvertDensityOfGlobal(fragment.resources)
            openBoxDialog.show()
        }
        openBoxDialog.findViewById<View>(R.id.ivBackRoom).onClick(block = OpenBoxClick(fragment, openBoxDialog))
        openBoxDialog.setOnDismissListener(FocusedDismissListener(fragment))
        openBoxDialog.postOpenBox()
        Log.d("MaiDian", "Gift.open.CK")
        MobclickAgent.onEvent(App.getInstance(), "Gift.open.CK")
    }
}
