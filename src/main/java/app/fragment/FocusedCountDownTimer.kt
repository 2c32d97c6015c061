/*
 * Countdown that writes the formatted remaining time into the focused fragment's tvCountDown on
 * each tick, then calls onFocusFinished when time runs out.
 */
package app.fragment

import android.os.CountDownTimer
import com.solnevik.lorvivo.format.TimeFormatter
import com.solnevik.lorvivo.fragments.FocusedFragment
import kotlinx.android.synthetic.main.fragment_focused.*

class FocusedCountDownTimer(private val fragment: FocusedFragment, paused: Long, pausedStartTime: Long, millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        fragment.run {
            // fragment.run makes the fragment the receiver, so the synthetic tvCountDown resolves
            // against that fragment's view.
            tvCountDown.text = TimeFormatter.format(millisUntilFinished)
        }
    }

    // Finishing notifies the fragment's onFocusFinished.
    override fun onFinish() {
        fragment.run {
            onFocusFinished()
        }
    }

}
