/*
 * Shows one shop pair in the item_purchase_material row as an icon and its title, and passes no
 * click callback to ItemProvider.
 */
package app.lorvivo.adapters

import android.widget.ImageView
import android.widget.TextView
import app.config.BitmapCache
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.resp.FocusShopBean
import multitype.adapter.delegate.base.ItemHolder
import multitype.adapter.delegate.base.ItemProvider

class MaterialBinder : ItemProvider<FocusShopBean.Pairs, ItemHolder>() {

    override fun bind(viewHolder: ItemHolder, data: FocusShopBean.Pairs) {
        // The icon uses the "locked" variant, looked up by the prop name that getProp resolves
        // from the material, unlike the unlocked icons in the other providers.
        val bitmap =
            BitmapCache.loadBitmap(
                viewHolder.itemView.context,
                "locked",
                BitmapCache.getProp(data.material).name,
                -1
            )
        viewHolder.itemView.apply {
            findViewById<ImageView>(R.id.ivProp).setImageBitmap(bitmap)
            findViewById<TextView>(R.id.tvPropName).text = data.title
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_purchase_material
    }

}
