/*
 * Binds a shop pair into the item_purchased_prop row, showing its unlocked icon, title and coin
 * value, and showing the ivNew badge when its material is in RoomFragment's shared
 * selectedFurnitureIds set. The optional block of view and pair is passed straight to
 * ItemProvider.
 */
package app.lorvivo.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.config.BitmapCache
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.resp.FocusShopBean
import com.solnevik.lorvivo.fragments.RoomFragment
import com.solnevik.lorvivo.utils.invisible
import com.solnevik.lorvivo.utils.visible
import multitype.adapter.delegate.base.ItemHolder
import multitype.adapter.delegate.base.ItemProvider

class ShopPropProvider(block: ((View, FocusShopBean.Pairs) -> Unit)?) : ItemProvider<FocusShopBean.Pairs, ItemHolder>(block) {

    override fun getLayoutId(): Int {
        return R.layout.item_purchased_prop
    }

    override fun bind(viewHolder: ItemHolder, data: FocusShopBean.Pairs) {
        val context = viewHolder.itemView.context
        viewHolder.itemView.apply {
            val bitmap = BitmapCache.loadUnlockedBitmap(context, data.material)
            findViewById<TextView>(R.id.tvPropName).text = data.title
            findViewById<ImageView>(R.id.ivProp).setImageBitmap(bitmap)
            // The coin value is shown as plain text with no prefix or unit.
            findViewById<TextView>(R.id.tvBadgeCount).text = "${data.coin}"
            // Both branches set ivNew, so a recycled row never keeps the badge state of the pair
            // it showed before.
            if (RoomFragment.selectedFurnitureIds.contains(data.material)) {
                findViewById<ImageView>(R.id.ivNew).visible()
            }else{
                findViewById<ImageView>(R.id.ivNew).invisible()
            }
        }

    }

}
