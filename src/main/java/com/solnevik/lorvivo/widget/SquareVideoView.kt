/*
 * Video view measured the same way: the width spec is also passed as the height spec, so the
 * height is resolved against the width constraint rather than the parent's height.
 */
package com.solnevik.lorvivo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class SquareVideoView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)//高度和宽度一样
    }
}
