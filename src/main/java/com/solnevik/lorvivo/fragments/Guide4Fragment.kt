/*
 * Plays a Lottie animation backed by bitmaps from the assets folder. Tapping ivEnterRoom plays a
 * door sound, starts MainActivity and closes the activity hosting this page.
 */
package com.solnevik.lorvivo.fragments

import android.graphics.BitmapFactory
import com.airbnb.lottie.ImageAssetDelegate
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.utils.SoundHelper
import app.ui.base.BaseFragment
import com.solnevik.lorvivo.utils.onClick
import kotlinx.android.synthetic.main.fragment_4.*

class Guide4Fragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_4

    override fun loadData() {}

    override fun initListener() {
        ivEnterRoom.onClick {
            SoundHelper.playSound("music_open_door")
            MainActivity.start(hostActivity)
            // Finishing the host activity takes it off the back stack, so Back from MainActivity
            // does not return here. The ?. call skips this when the fragment has no activity.
            activity?.finish()
        }
    }

    override fun initView() {
        lottieView.setAnimation(R.raw.lottie_guide4)
        // Image assets of the animation are loaded from the "lottie_guide4" assets folder
        lottieView.setImageAssetDelegate(ImageAssetDelegate { asset ->
            context!!.assets.open("lottie_guide4/" + asset.fileName).use(BitmapFactory::decodeStream)
        })
        // As in the animation setup above, the delegate is installed before playback so image
        // layers resolve their bitmaps.
        lottieView.playAnimation()


    }
}
