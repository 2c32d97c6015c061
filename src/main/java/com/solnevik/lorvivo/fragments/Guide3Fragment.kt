/*
 * Plays a Lottie animation whose image layers are decoded from files in the app's assets, and
 * makes the animation view tappable so a tap switches the hosting GuideActivity to page 3.
 */
package com.solnevik.lorvivo.fragments

import android.graphics.BitmapFactory
import com.airbnb.lottie.ImageAssetDelegate
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.GuideActivity
import com.solnevik.lorvivo.utils.onClick
import kotlinx.android.synthetic.main.fragment_3.*

class Guide3Fragment : app.ui.base.BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_3

    override fun loadData() {

    }

    override fun initListener() {
        lottieView.onClick {
            (activity as GuideActivity).apply {
                setCurrentPage(3)
            }

        }
    }

    override fun initView() {
        lottieView.setAnimation(R.raw.lottie_guide3)
        // Image assets of the animation are loaded from the "lottie_guide3" assets folder
        lottieView.setImageAssetDelegate(ImageAssetDelegate { asset ->
            context!!.assets.open("lottie_guide3/" + asset.fileName).use(BitmapFactory::decodeStream)
        })
        // Playback starts only after the delegate is installed, so image layers get their bitmaps
        // through it.
        lottieView.playAnimation()

    }


}
