/*
 * Arranges RecyclerView items in two side-by-side columns and centres a lone final item. All
 * children are measured and laid out in one pass. Auto-measure is off, so onMeasure sizes the view
 * itself from the first item: twice its width, and one row of its height for each pair of items.
 * Both methods assume every item has the same size as its neighbours.
 */
package com.solnevik.lorvivo.others

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BoxPrizeLayoutManager : RecyclerView.LayoutManager() {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        if (state.isPreLayout) {
            return
        }
        if (state.itemCount == 0) {
            return
        }
        detachAndScrapAttachedViews(recycler)
        var itemWidth = 0
        var itemHeight = 0
        var curLeft = 0
        var curTop = 0
        var flag = 0
        for (i in 0 until state.itemCount) {
            val scrap = recycler.getViewForPosition(i)
            addView(scrap)
            //测量目标view
            measureChild(scrap, 0, 0)
            itemWidth = getDecoratedMeasuredWidth(scrap)
            itemHeight = getDecoratedMeasuredHeight(scrap)
            // Even positions start a new row at x 0, one item height lower; odd positions shift
            // right by the item width. Position 0 is then pulled back to top 0. With 3 items: item
            // 0 sits at (0,0), item 1 at (w,0), and item 2 on the row at h, centred because it is
            // the last even item.
            flag = i % 2
            if (flag % 2 == 0) {
                curLeft = 0
                curTop += itemHeight
            } else {
                curLeft += itemWidth
            }
            //取出要布局的位置
            if (i == 0) {
                curTop = 0
            }
            if (i == state.itemCount - 1 && flag % 2 == 0 && i != 0) {
                // Centres an odd last item: with a width of 400 and items 180 wide, it starts at
                // 110.
                curLeft = width / 2 - itemWidth / 2
            }
            layoutDecorated(scrap, curLeft, curTop, curLeft + itemWidth, curTop + itemHeight)
        }
    }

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
        val scrap = recycler.getViewForPosition(0)
        addView(scrap)
        scrap.measure(0,0)
        val one_width=scrap.measuredWidth
        val one_Height=scrap.measuredHeight
        // Rows are rounded up: 5 items give (5+1)/2 = 3 rows, and 4 items give 2. The incoming
        // width and height specs are ignored.
        if(state.itemCount==1){
            setMeasuredDimension(one_width,one_Height)
        }else{
            if(state.itemCount%2==0){
                setMeasuredDimension(one_width*2, state.itemCount/2*one_Height)
            }else{
                setMeasuredDimension(one_width*2, (state.itemCount+1)/2*one_Height)
            }

        }
        // The probe view is only used for measuring, so it goes back to the recycler before
        // layout.
        removeAndRecycleView(scrap,recycler)

    }

    override fun isAutoMeasureEnabled(): Boolean {
        return false
    }
}
