/*
 * Click handler that closes the finish dialog, then asks the host MainActivity to play its back
 * animation. The cast throws if the fragment sits in another activity.
 */
package com.solnevik.lorvivo.fragments

import android.view.View
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.dialogs.FocusedFinishedDialog

class FocusedFragmentShowFinishDialogClosure constructor(
    private val fragment: FocusedFragment,
    private val dialog: FocusedFinishedDialog,
) :
    Function1<View, Unit> {
    override fun invoke(p1: View) {
        dialog.dismiss()
        (fragment.activity as MainActivity).showBackAnimation()
    }
}
