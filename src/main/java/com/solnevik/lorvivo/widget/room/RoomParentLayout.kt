/*
 * ConstraintLayout subclass with no behaviour of its own; JvmOverloads provides the constructors
 * that inflation from XML uses.
 */
package com.solnevik.lorvivo.widget.room

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RoomParentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
