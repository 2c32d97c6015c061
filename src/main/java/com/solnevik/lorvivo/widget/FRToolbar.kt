/*
 * Custom toolbar that inflates fr_toolbar into itself and exposes its title text and back button.
 * Callers set the title from text or from a string resource. They also choose what the back button
 * does: finish a given activity, or run any block.
 */
package com.solnevik.lorvivo.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.utils.onClick

class FRToolbar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    // attachToRoot is true, so the layout becomes this view's children and root refers to this
    // view itself.
    val root =
        LayoutInflater.from(context).inflate(R.layout.fr_toolbar, this, true)
    val titleView = root.findViewById<TextView>(R.id.title)
    val backButton = root.findViewById<View>(R.id.back_button)

    public fun addBackClick(context: Activity) {
        backButton.onClick {
            context.finish()
        }
    }

    fun addBackClick(block: () -> Unit) {
        backButton.onClick { block() }
    }

    fun setToolbarTitle(title: CharSequence) {
        titleView.text = title
    }

    fun setToolbarTitle(@StringRes title: Int) {
        titleView.setText(title)
    }


}
