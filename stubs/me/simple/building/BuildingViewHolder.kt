// Stand-in for the me.simple.building library (BuildingViewHolder), written from this app's call sites.
package me.simple.building

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

class BuildingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()

    /** The view with [id] inside this row; throws if the row has no such view. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes id: Int): T {
        val cached = views.get(id)
        if (cached != null) return cached as T
        val found = itemView.findViewById<View>(id)
            ?: throw IllegalArgumentException("No view with id $id in this row")
        views.put(id, found)
        return found as T
    }

    fun setText(@IdRes id: Int, @StringRes resId: Int) {
        getView<TextView>(id).setText(resId)
    }

    fun setText(@IdRes id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setImage(@IdRes id: Int, @DrawableRes resId: Int) {
        getView<ImageView>(id).setImageResource(resId)
    }
}
