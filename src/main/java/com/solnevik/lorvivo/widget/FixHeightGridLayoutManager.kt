/*
 * Grid layout manager whose height is fixed at two rows, whatever the item count. With
 * auto-measure off, onMeasure takes the full width from the incoming spec and doubles the
 * decorated height of item 0. Items taller or shorter than the first do not change the result.
 */
package com.solnevik.lorvivo.widget

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FixHeightGridLayoutManager(spanCount: Int) : GridLayoutManager(null, spanCount) {
   //测量一个GridLayoutManager
    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        if (state.itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }
        //获取第一个view测量后的宽高
        val view =recycler.getViewForPosition(0)
        addView(view)
        measureChildWithMargins(view, 0, 0)

        //获取recyclerView的宽度
        val widthSize = View.MeasureSpec.getSize(widthSpec);

        //高度固定为两行
        val measuredHeight = getDecoratedMeasuredHeight(view)
        // An item 120 px tall, decorations included, gives a grid 240 px tall; an empty adapter
        // falls back to the standard measure.
        val heightSize = measuredHeight * 2
        setMeasuredDimension(widthSize,  heightSize)

    }

    override fun isAutoMeasureEnabled(): Boolean {
        return false
    }
}
