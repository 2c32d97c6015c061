/*
 * Click handler that only dismisses the OpenBoxDialog it was built with, ignoring the clicked
 * View.
 */
package com.solnevik.lorvivo.fragments

import android.view.View
import com.solnevik.lorvivo.dialogs.OpenBoxDialog

class RoomFragmentShowOpenBoxDialogClosure(private val openBoxDialog: OpenBoxDialog) :
    (View) -> Unit {
    override fun invoke(it: View) {
        openBoxDialog.dismiss()
    }
}
