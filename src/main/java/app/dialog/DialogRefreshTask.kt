/*
 * Runnable that tells the open-box dialog's list that every prize was inserted starting at index
 * 0, then reveals the dialog's buttons.
 */
package app.dialog

import com.solnevik.lorvivo.dialogs.OpenBoxDialog

class DialogRefreshTask(private val dialog: OpenBoxDialog): Runnable {

    override fun run() {
        dialog.run {
            dialog.adapter.notifyItemRangeInserted(0, dialog.prizes.size)
            dialog.showButtons()
        }

    }

}
