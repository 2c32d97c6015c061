package com.solnevik.lorvivo.dialogs

import android.animation.Animator
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.focus.core.binder.EmptyPrizeBinder
import app.focus.core.binder.PrizeBinder
import app.focus.core.data.session.UserSession
import com.airbnb.lottie.LottieAnimationView
import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.others.BoxPrizeLayoutManager
import common.ext.setOnSafeClick
import d.a.a.a.e
import java.util.concurrent.atomic.AtomicReference
import kotlinx.android.synthetic.main.dialog_open_box.*
import lib.base.ui.BaseDialog

class OpenBoxDialog(context: Context) : BaseDialog(context) {
    val activity = context as AppCompatActivity
    val prizes = mutableListOf<OpenBoxBean>()
    val adapter = MultiTypeAdapter(prizes)
    val totalFrames = 25
    override fun layoutId() = R.layout.dialog_open_box

    override fun onCreateAfter(savedInstanceState: Bundle?) {
        findViewById<LottieAnimationView>(R.id.lottieView).apply {
            setAnimation(R.raw.open_box)
            setImageAssetDelegate {
                BitmapFactory.decodeStream(this@OpenBoxDialog.context.assets.open("lottie_openbox/${it.fileName}"))
            }
        }

        adapter.register(OpenBoxBean::class.java).to(
            PrizeBinder(),
            EmptyPrizeBinder()
        ).withKotlinClassLinker { index, model ->
            if (model.type == 0) EmptyPrizeBinder::class else PrizeBinder::class
        }
        boxPrizeRv.layoutManager = BoxPrizeLayoutManager()
        boxPrizeRv.adapter = adapter
        boxPrizeRv.itemAnimator = e()

        boxPrizeRv.itemAnimator?.apply {
            addDuration = 300
            changeDuration = 300
        }
        ivOpenBoxAgain.setOnSafeClick{
            postOpenBox()
        }
    }

    fun postOpenBox(){
        if (UserSession.notLoggedIn()) return
        val user = AtomicReference<User?>(UserSession.user()!!)
        prizes.clear()
        lottieView.setMinAndMaxFrame(0, totalFrames)
        lottieView.addAnimatorListener(animatorListener)
        lottieView.i()
        ivBackRoom.visibility = View.INVISIBLE
        ivOpenBoxAgain.visibility = View.INVISIBLE

        activity.lifecycleScope.d(OpenBoxDialogPostOpenBoxClosure(this, user))
    }

    fun showButtons() {
        ivBackRoom.visibility = View.VISIBLE
        ivOpenBoxAgain.visibility = View.VISIBLE
    }

    // Replays the opening frames until prizes are loaded, then plays the remaining frames
    val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            when {
                prizes.isEmpty() -> lottieView.postDelayed({
                    lottieView.i()
                }, 200)
                else -> {
                    lottieView.setMinAndMaxFrame(totalFrames + 1, 181)
                    lottieView.i()
                    lottieView.removeAllAnimatorListeners()
                    lottieView.postDelayed({
                        lottieView.d()
                        showButtons()
                    }, 200)
                }
            }
        }

        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    }
}
