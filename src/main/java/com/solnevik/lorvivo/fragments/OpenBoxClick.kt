/*
 * Back click for the box dialog. It starts MainActivity's back animation before dismissing, the
 * reverse of the finish dialog's order. The cast throws outside MainActivity.
 */
package com.solnevik.lorvivo.fragments

import android.view.View
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.dialogs.OpenBoxDialog

/**
 * @description : 开宝弹窗返回点击监听
 */
class OpenBoxClick constructor(
    private val fragment: FocusedFragment,
    private val dialog: OpenBoxDialog,
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        (fragment.activity as MainActivity).showBackAnimation()
        dialog.dismiss()
    }
}
