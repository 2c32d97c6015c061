package multitype.adapter.delegate.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder

/** A list row: inflates [getLayoutId], fills it in [bind], and hands a tap on it to [block]. */
abstract class ItemProvider<T, H : ItemHolder>(private val block: ((View, T) -> Unit)? = null) :
    ItemViewBinder<T, ItemHolder>() {

    abstract fun getLayoutId(): Int

    abstract fun bind(viewHolder: H, data: T)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemHolder =
        ItemHolder(inflater.inflate(getLayoutId(), parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemHolder, item: T) {
        bind(holder as H, item)
        block?.let { click -> holder.itemView.setOnClickListener { click(it, item) } }
    }
}
