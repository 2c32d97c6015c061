/*
 * Dismiss listener that clears the focused fragment's openBoxDialog, so the fragment stops holding
 * the closed dialog and can tell none is showing.
 */
package app.fragment

import android.content.DialogInterface
import com.solnevik.lorvivo.fragments.FocusedFragment

class FocusedDismissListener(private val fragment: FocusedFragment): DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        fragment.run {
            openBoxDialog = null
        }
    }

}
