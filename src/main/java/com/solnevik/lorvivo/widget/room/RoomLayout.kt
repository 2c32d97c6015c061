/*
 * Lets each child be dragged freely with ViewDragHelper: both interception and the layout's own
 * touch events are passed to the helper, and the callback captures any touched child without
 * limiting its position.
 */
package com.solnevik.lorvivo.widget.room

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

class RoomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dragCallback = DragCallback()
    private val dragHelper: ViewDragHelper

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    init {
        dragHelper = ViewDragHelper.create(this, dragCallback)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is measured with the width spec, so an exact width of 300px also gives a height
        // of 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps move and up events coming after the down so the helper can finish a
        // drag.
        return true
    }


    /**
     * Captures any child and returns the proposed left and top unchanged, so children can be moved
     * past the layout's edges.
     */
    class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return true
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return top
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return left
        }
    }

}
