/*
 * Shows the dialog_focused_finished layout.
 */
package com.solnevik.lorvivo.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.utils.onClick
import lib.base.ui.BaseDialog

class FocusedFinishedDialog(
    context: Context
): BaseDialog(context) {
    override fun layoutId() = R.layout.dialog_focused_finished
    override fun onCreateAfter(savedInstanceState: Bundle?) {
        // The continue button does nothing but close the dialog.
        findViewById<ImageView>(R.id.btnContinueFocused).onClick {
            dismiss()
        }
    }
}
