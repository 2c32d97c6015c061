/*
 * Acts as a FrameLayout that, after its children draw, paints a fixed white vertical bar over
 * them, centred horizontally and ending a little above the vertical middle, so the bar stays put
 * while the children scroll.
 */
package com.solnevik.lorvivo.widget.ruler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import me.jessyan.autosize.utils.AutoSizeUtils

class RulerParent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val centerBarWidth: Int = AutoSizeUtils.dp2px(context, 5f)
    private val centerBarHeight: Int = AutoSizeUtils.dp2px(context, 60f)
    private val centerBarOffset: Int = AutoSizeUtils.dp2px(context, 8f)
    private val rect = Rect()

    public override fun dispatchDraw(canvas: Canvas) {
        // Drawing after super puts the bar on top of the children.
        super.dispatchDraw(canvas)
        paint.color = Color.WHITE
        val left: Int = width / 2 - centerBarWidth / 2
        val right: Int = left + centerBarWidth
        // The bar's bottom sits centerBarOffset above the middle; e.g. height 400 px and offset 16
        // px give bottom 184.
        val bottom: Int = height / 2 - centerBarOffset
        val top = bottom - centerBarHeight
        rect.set(left, top, right, bottom)
        canvas.drawRect(rect, paint)
    }
}
