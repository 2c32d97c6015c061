/*
 * Runs a box-opening dialog in which a Lottie animation plays while the OpenBoxBean prizes fill a
 * RecyclerView. postOpenBox clears the shared prizes list, hides both buttons, loops the opening
 * frames and launches OpenBoxDialogPostOpenBoxClosure on the activity's lifecycle scope. Each time
 * a pass ends, the animator listener checks prizes. Once the list has items, it plays the
 * remaining frames and posts a DialogRefreshTask. showButtons makes both buttons visible again.
 */
package com.solnevik.lorvivo.dialogs

import android.animation.Animator
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogRefreshTask
import app.lorvivo.adapters.OpenBoxCountProvider
import app.lorvivo.adapters.OpenBoxMaterialProvider
import app.lorvivo.network.UserStore
import com.airbnb.lottie.LottieAnimationView
import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.others.BoxPrizeLayoutManager
import com.solnevik.lorvivo.utils.onClick
import androidx.recyclerview.widget.DefaultItemAnimator
import java.util.concurrent.atomic.AtomicReference
import kotlinx.android.synthetic.main.dialog_open_box.*
import lib.base.ui.BaseDialog

class OpenBoxDialog(context: Context) : BaseDialog(context) {
    /**
     * Throws ClassCastException unless the context is an AppCompatActivity; its lifecycleScope is
     * used in postOpenBox.
     */
    val activity = context as AppCompatActivity
    val prizes = mutableListOf<OpenBoxBean>()
    /**
     * The adapter reads straight from prizes.
     */
    val adapter = MultiTypeAdapter(prizes)
    /**
     * The opening loop covers frames 0 to 25, and the ending runs from 26 to 181.
     */
    val totalFrames = 25
    override fun layoutId() = R.layout.dialog_open_box

    override fun onCreateAfter(savedInstanceState: Bundle?) {
        findViewById<LottieAnimationView>(R.id.lottieView).apply {
            setAnimation(R.raw.open_box)
            // Decodes each image the animation names from the assets folder lottie_openbox,
            // closing the stream afterwards.
            setImageAssetDelegate {
                this@OpenBoxDialog.context.assets.open("lottie_openbox/${it.fileName}").use(BitmapFactory::decodeStream)
            }
        }

        // BADGE items use OpenBoxCountProvider and every other type uses OpenBoxMaterialProvider.
        adapter.register(OpenBoxBean::class.java).to(
            OpenBoxMaterialProvider(),
            OpenBoxCountProvider()
        ).withKotlinClassLinker { index, model ->
            if (model.type == OpenBoxBean.BADGE) OpenBoxCountProvider::class else OpenBoxMaterialProvider::class
        }
        boxPrizeRv.layoutManager = BoxPrizeLayoutManager()
        boxPrizeRv.adapter = adapter
        boxPrizeRv.itemAnimator = DefaultItemAnimator()

        boxPrizeRv.itemAnimator?.apply {
            addDuration = 300
            changeDuration = 300
        }
        ivOpenBoxAgain.onClick {
            postOpenBox()
        }
    }

    fun postOpenBox(){
        if (UserStore.isLoggedOut()) return
        val user = AtomicReference<User?>(UserStore.getUser()!!)
        // With prizes empty, the listener keeps looping the opening until new items arrive.
        prizes.clear()
        lottieView.setMinAndMaxFrame(0, totalFrames)
        // Added on every call and removed once the ending starts.
        lottieView.addAnimatorListener(animatorListener)
        lottieView.playAnimation()
        ivBackRoom.visibility = View.INVISIBLE
        ivOpenBoxAgain.visibility = View.INVISIBLE

        activity.lifecycleScope.launchWhenCreated(OpenBoxDialogPostOpenBoxClosure(this, user))
    }

    fun showButtons() {
        ivBackRoom.visibility = View.VISIBLE
        ivOpenBoxAgain.visibility = View.VISIBLE
    }

    // Replays the opening frames until prizes are loaded, then plays the remaining frames
    val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            when {
                // The frame range is still 0 to totalFrames, so the opening replays after 200 ms.
                prizes.isEmpty() -> lottieView.postDelayed({
                    lottieView.playAnimation()
                }, 200)
                else -> {
                    lottieView.setMinAndMaxFrame(totalFrames + 1, 181)
                    lottieView.playAnimation()
                    // Stops the ending's own completion from re-running this check.
                    lottieView.removeAllAnimatorListeners()
                    lottieView.postDelayed(DialogRefreshTask(this@OpenBoxDialog), 200)
                }
            }
        }

        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    }
}
