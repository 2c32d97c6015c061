// Stand-in for the me.simple.building library (BuildingRecyclerView), written from this app's call sites.
package me.simple.building

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose rows are registered one by one with [register] and shown, in registration
 * order, once [build] is called. Rows registered after [build] are not shown.
 */
class BuildingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val floors = ArrayList<Floor>()

    /** Adds one row inflated from [layoutId]; configure it through the returned [Floor]. */
    fun register(@LayoutRes layoutId: Int): Floor {
        val floor = Floor(layoutId)
        floors.add(floor)
        return floor
    }

    /** Sets a vertical LinearLayoutManager and an adapter over the rows registered so far. */
    fun build() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = FloorAdapter(floors.toList())
    }

    /** One view type per row: the view type is the row's position, so holders never mix rows. */
    private class FloorAdapter(private val rows: List<Floor>) :
        RecyclerView.Adapter<BuildingViewHolder>() {

        override fun getItemCount(): Int = rows.size

        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingViewHolder {
            val floor = rows[viewType]
            val view = LayoutInflater.from(parent.context).inflate(floor.layoutId, parent, false)
            val holder = BuildingViewHolder(view)
            val click = floor.clickBlock
            if (click != null) {
                view.setOnClickListener { click(holder) }
            }
            return holder
        }

        override fun onBindViewHolder(holder: BuildingViewHolder, position: Int) {
            rows[position].bindBlock?.invoke(holder)
        }
    }
}
