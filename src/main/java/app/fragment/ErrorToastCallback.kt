/*
 * Permission-library action that shows the network-request error toast and ignores its value; the
 * shared instance is typed for List<String>.
 */
package app.fragment

import android.widget.Toast
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import me.jessyan.autosize.AutoSizeCompat

class ErrorToastCallback<T>: com.yanzhenjie.permission.Action<T> {

    override fun onAction(t: T) {
        // Re-applies AutoSize density for a 500-wide design before the toast is inflated, so it
        // scales like adapted screens.
        AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
        Toast.makeText(App.getInstance(),R.string.network_req_error,Toast.LENGTH_SHORT).show()
    }

    companion object {
        val instance = ErrorToastCallback<List<String>>()
    }

}
