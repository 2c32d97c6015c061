/*
 * Renders an opened-box entry in the item_open_box_material row, showing the unlocked icon and the
 * display name that BitmapCache keeps for its material.
 */
package app.lorvivo.adapters

import android.widget.ImageView
import android.widget.TextView
import app.config.BitmapCache
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import multitype.adapter.delegate.base.ItemHolder
import multitype.adapter.delegate.base.ItemProvider

class OpenBoxMaterialProvider: ItemProvider<OpenBoxBean, ItemHolder>() {

    override fun getLayoutId(): Int {
        return R.layout.item_open_box_material
    }

    override fun bind(viewHolder: ItemHolder, data: OpenBoxBean) {
        val context = viewHolder.itemView.context
        viewHolder.itemView.apply {
            val bitmap = BitmapCache.loadUnlockedBitmap(context, data.material)
            // The label comes from the prop record resolved from the material, not from a title on
            // the bean as in the shop providers.
            val prop = BitmapCache.getProp(data.material)
            findViewById<ImageView>(R.id.ivMaterial).setImageBitmap(bitmap)
            findViewById<TextView>(R.id.tvMaterialName).text = prop.name
        }
    }

}
