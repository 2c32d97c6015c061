// Stand-in for the me.simple.building library (Floor), written from this app's call sites.
package me.simple.building

import androidx.annotation.LayoutRes

/** One registered row of a [BuildingRecyclerView]. */
class Floor internal constructor(@LayoutRes internal val layoutId: Int) {

    internal var bindBlock: ((BuildingViewHolder) -> Unit)? = null
        private set

    internal var clickBlock: ((BuildingViewHolder) -> Unit)? = null
        private set

    /** Runs [block] each time the row is bound. */
    fun onBind(block: (BuildingViewHolder) -> Unit): Floor {
        bindBlock = block
        return this
    }

    /** Runs [block] when the row is clicked. Must be set before [BuildingRecyclerView.build]. */
    fun onItemClick(block: (BuildingViewHolder) -> Unit): Floor {
        clickBlock = block
        return this
    }
}
