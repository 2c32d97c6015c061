/*
 * Forwards each ViewPager2 page selection to RoomFragment.selectTab, so the selected tab follows
 * the page that is shown.
 */
package app.fragment

import androidx.viewpager2.widget.ViewPager2
import com.solnevik.lorvivo.fragments.RoomFragment

class RoomPageChangeCallback(private val fragment: RoomFragment): ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        fragment.selectTab(position)
    }

}
