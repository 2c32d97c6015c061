/*
 * Renders an opened-box entry as a plus-prefixed count badge in the item_open_box_count row.
 */
package app.lorvivo.adapters

import android.widget.TextView
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import multitype.adapter.delegate.base.ItemHolder
import multitype.adapter.delegate.base.ItemProvider

class OpenBoxCountProvider: ItemProvider<OpenBoxBean, ItemHolder>() {
    override fun getLayoutId(): Int {
        return R.layout.item_open_box_count
    }

    override fun bind(viewHolder: ItemHolder, data: OpenBoxBean) {
        // %s prints the count as text, so a count of 3 shows as +3.
        viewHolder.itemView.findViewById<TextView>(R.id.tvBadgeCount).text = "+%s".format(data.count)
    }

}
