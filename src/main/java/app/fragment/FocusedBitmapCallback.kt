/*
 * Permission action that renders the given view into a Bitmap and passes it to the focused
 * fragment's saveBitmap; drawToBitmap throws if the view has not been laid out.
 */
package app.fragment

import android.view.View
import androidx.core.view.drawToBitmap
import com.solnevik.lorvivo.fragments.FocusedFragment

class FocusedBitmapCallback<T>(private val fragment: FocusedFragment, private val view: View): com.yanzhenjie.permission.Action<T> {

    override fun onAction(t: T) {
        val bitmap = view.drawToBitmap()
        fragment.run {
            saveBitmap(bitmap)
        }
    }

}
