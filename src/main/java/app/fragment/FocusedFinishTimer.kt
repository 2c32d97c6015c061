package app.fragment

import android.os.CountDownTimer
import com.solnevik.lorvivo.fragments.FocusedFragment

/**
 * Ticks are ignored; only completion matters, forwarding to the fragment's onFocusFailed.
 */
class FocusedFinishTimer(private val fragment: FocusedFragment, millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        fragment.run {
            onFocusFailed()
        }
    }

}
