package unnamed

import android.os.SystemClock
import com.blankj.utilcode.util.ActivityUtils
import com.solnevik.lorvivo.utils.toast

/** Back twice within two seconds leaves the app; the first press only says so. */
object AppExitHelper {
    private var lastPress = -2000L

    fun handleBackPressed() {
        val now = SystemClock.elapsedRealtime()
        if (now - lastPress < 2000L) {
            lastPress = -2000L
            ActivityUtils.finishAllActivities()
        } else {
            lastPress = now
            toast("再按一次退出")
        }
    }
}
