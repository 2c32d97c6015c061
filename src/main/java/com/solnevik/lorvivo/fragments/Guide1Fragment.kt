package com.solnevik.lorvivo.fragments

import android.graphics.BitmapFactory
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.GuideActivity
import com.solnevik.lorvivo.utils.SoundHelper
import app.ui.base.BaseFragment
import com.solnevik.lorvivo.utils.onClick
import kotlinx.android.synthetic.main.fragment_guide1.*

class Guide1Fragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_guide1

    private var step = 0

    override fun initListener() {
        lottieView.onClick {
            playNextStep()
        }
    }

    // plays the next animation segment; after the last one moves on to the next guide page
    private fun playNextStep() {
        // Taps during playback are ignored, so a segment cannot be restarted or skipped mid-way.
        if (lottieView.isAnimating) return
        when {
            // Only reached on a tap after all three segments, 0..26, 27..90 and 91..166, have
            // played.
            step > 2 -> {
                (activity as GuideActivity).setCurrentPage(1)
            }
            step == 0 -> {
                lottieView.setMinAndMaxFrame(0, 26)
                lottieView.playAnimation()
                step++
            }
            step == 1 -> {
                lottieView.setMinAndMaxFrame(27, 90)
                lottieView.playAnimation()
                step++
            }
            step == 2 -> {
                // The sound starts together with the last segment.
                SoundHelper.playSound("music_miao")
                lottieView.setMinAndMaxFrame(91, 166)
                lottieView.playAnimation()
                step++
            }
        }
    }

    override fun initView() {
        lottieView.setAnimation(R.raw.guide1)
        lottieView.setImageAssetDelegate {
            // Images referenced by the animation are loaded from the lottie_guide1 asset folder by
            // file name.
            val ins = context!!.assets.open("lottie_guide1/${it.fileName}")
            return@setImageAssetDelegate ins.use { BitmapFactory.decodeStream(it) }
        }
        lottieView.addLottieOnCompositionLoadedListener {
            // The first segment starts by itself through the click path as soon as the composition
            // loads.
            // Posted: a cached composition arrives inside setAnimation, before initListener sets the
            // click; safe calls: a late composition may find the view already destroyed.
            lottieView?.post { lottieView?.performClick() }
        }
    }

    override fun loadData() {
    }
}
