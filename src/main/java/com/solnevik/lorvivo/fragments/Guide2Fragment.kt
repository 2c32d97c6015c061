package com.solnevik.lorvivo.fragments

import android.graphics.BitmapFactory
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.GuideActivity
import app.fragment.Guide2EmailRunnable
import app.ui.base.BaseFragment
import com.solnevik.lorvivo.utils.onClick
import kotlinx.android.synthetic.main.fragment_guide2.*

class Guide2Fragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_guide2

    private var step = 0

    override fun initListener() {
        lottieView.onClick {
            playNextStep()
        }
    }

    // plays the next animation segment; after the last one moves on to the next guide page
    private fun playNextStep() {
        if (lottieView.isAnimating) return
        when {
            // Reached on a tap after frames 0..78, 79..108 and 109..218 have played; this page
            // then switches to page 2.
            step > 2 -> {
                (activity as GuideActivity).setCurrentPage(2)
            }
            step == 0 -> {
                lottieView.setMinAndMaxFrame(0, 78)
                lottieView.playAnimation()
                step++
            }
            step == 1 -> {
                lottieView.setMinAndMaxFrame(79, 108)
                lottieView.playAnimation()
                step++
            }
            step == 2 -> {
                lottieView.setMinAndMaxFrame(109, 218)
                // Clicks itself after 2000 ms; if the segment is still playing that tap is
                // ignored, and the safe call covers a view already gone.
                lottieView.postDelayed({
                    lottieView?.performClick()
                }, 2000)
                lottieView.postDelayed(Guide2EmailRunnable(this), 2000)
                lottieView.playAnimation()
                step++
            }
        }
    }

    override fun initView() {
        lottieView.setAnimation(R.raw.guide2)
        lottieView.setImageAssetDelegate {
            // Images referenced by the animation are loaded from the lottie_guide2 asset folder by
            // file name.
            val ins = context!!.assets.open("lottie_guide2/${it.fileName}")
            return@setImageAssetDelegate ins.use { BitmapFactory.decodeStream(it) }
        }
        lottieView.addLottieOnCompositionLoadedListener {
            // The first segment starts by itself once the composition is ready.
            // Posted: a cached composition arrives inside setAnimation, before initListener sets the
            // click; safe calls: a late composition may find the view already destroyed.
            lottieView?.post { lottieView?.performClick() }
        }
    }


    override fun loadData() {
    }
}
