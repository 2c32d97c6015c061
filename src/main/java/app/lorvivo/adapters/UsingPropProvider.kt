/*
 * Binds an owned prop pair into the item_prop_using row with its unlocked icon and title, then
 * sets two markers from RoomFragment's shared id sets: the tvIsUsing label when the material is in
 * placedFurnitureIds and the ivNew badge when it is in originalFurnitureIds. The optional block
 * goes to ItemProvider as in the shop provider.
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

class UsingPropProvider(block: ((View, FocusShopBean.Pairs) -> Unit)?) : ItemProvider<FocusShopBean.Pairs, ItemHolder>(block) {

    override fun getLayoutId(): Int {
        return R.layout.item_prop_using
    }

    override fun bind(viewHolder: ItemHolder, data: FocusShopBean.Pairs) {
        val context = viewHolder.itemView.context
        viewHolder.itemView.apply {
            val bitmap = BitmapCache.loadUnlockedBitmap(context, data.material)
            findViewById<ImageView>(R.id.ivProp).setImageBitmap(bitmap)
            findViewById<TextView>(R.id.tvPropName).text = data.title

            // Each marker is set in both branches, because rows are reused and a stale visible
            // state would otherwise carry over to another pair.
            if (RoomFragment.placedFurnitureIds.contains(data.material)) {
                findViewById<TextView>(R.id.tvIsUsing).visible()
            }else{
                findViewById<TextView>(R.id.tvIsUsing).invisible()
            }


            if (RoomFragment.originalFurnitureIds.contains(data.material)) {
                findViewById<ImageView>(R.id.ivNew).visible()
            }else{
                findViewById<ImageView>(R.id.ivNew).invisible()
            }
        }

    }

}
