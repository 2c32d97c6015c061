package app.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.solnevik.lorvivo.activities.MainActivity
import kotlinx.android.synthetic.main.activity_main.*

/** Once the open animation has switched to the focus page, it gets out of the way. */
class OpenAnimationListener(private val activity: MainActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.lottieViewOpen.visibility = View.GONE
    }
}
