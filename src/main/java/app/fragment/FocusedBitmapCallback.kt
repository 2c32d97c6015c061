package app.fragment

import android.view.View
import com.solnevik.lorvivo.fragments.FocusedFragment

/**
 * On each result, captures the given view as a bitmap and hands it to the fragment.
 */
class FocusedBitmapCallback<T>(private val fragment: FocusedFragment, private val view: View): f.q.a.a<T> {

    override fun a(t: T) {
        val bitmap = h.b.k.j_2.i_2.t(view, null, 1)
        fragment.run {
            onBitmapCaptured(bitmap)
        }
    }

}
