/*
 * Permission action that shows the refresh-failed toast after re-applying AutoSize's 500-wide
 * density; the shared instance is typed for Unit and the value is ignored.
 */
package app.fragment

import android.widget.Toast
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import me.jessyan.autosize.AutoSizeCompat

class ToastCallback<T>: com.yanzhenjie.permission.Action<T> {
    override fun onAction(t: T) {
        AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
        Toast.makeText(App.getInstance(), R.string.refresh_fail, Toast.LENGTH_SHORT).show()
    }

    companion object {
        val instance = ToastCallback<Unit>()
    }

}
