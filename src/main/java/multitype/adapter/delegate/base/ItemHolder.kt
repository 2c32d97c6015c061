/*
 * A plain RecyclerView holder for one inflated item view.
 */
package multitype.adapter.delegate.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
