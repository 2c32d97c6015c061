/*
 * Runnable that makes the guide fragment's ivOpenEmail visible; fragment.run lets the synthetic
 * view resolve against that fragment's view.
 */
package app.fragment

import android.view.View
import com.solnevik.lorvivo.fragments.Guide2Fragment
import kotlinx.android.synthetic.main.fragment_guide2.*

class Guide2EmailRunnable(private val fragment: Guide2Fragment): Runnable {

    override fun run() {
        fragment.run {
            ivOpenEmail.visibility = View.VISIBLE
        }
    }

}
