/*
 * Hosts a two-page ViewPager2, with the room page at position 0 and the focused page at 1, whose
 * pages change only when a Lottie animation finishes: the open animation moves to page 1 and the
 * back animation returns to page 0. setupViews fills the shared BitmapCache prop list and its
 * materialId map, registers with EventBus, and wires the animations and the pager. Each page
 * selection releases the current AudioManager player and then sets the music type for the new
 * page. onPause and onResume pause and restart that player, and an UpdateMusicStateEvent
 * re-applies the music type for the page currently shown.
 */
package com.solnevik.lorvivo.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.audio.AudioManager
import app.config.BitmapCache
import app.config.Config.isEnvMusicEnabled
import app.ui.animation.BackAnimationListener
import app.ui.animation.OpenAnimationListener
import com.solnevik.lorvivo.utils.safeRegister
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.base.BaseActivity
import com.solnevik.lorvivo.beans.PropBean
import com.solnevik.lorvivo.beans.event.UpdateMusicStateEvent
import com.solnevik.lorvivo.fragments.FocusedFragment
import com.solnevik.lorvivo.fragments.RoomFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppExitHelper

class MainActivity : BaseActivity() {
    companion object {
        /**
         * Starts this activity with a plain explicit Intent and no extra flags or extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Maps a page to a music type: position 0 gets "type_home", and every other position gets
         * "type_focused". The activity argument is not read.
         */
        private fun setPageMusic(activity: MainActivity, position: Int) {
            if (position == 0) {
                AudioManager.setMusicType("type_home")
            } else {
                AudioManager.setMusicType("type_focused")
            }
        }
    }

    /**
     * Declared inner so that createFragment can hand out the activity's own fragment fields.
     */
    inner class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * Fixed at two pages, so the pager only asks for positions 0 and 1.
         */
        override fun getItemCount() = 2

        /**
         * Returns the same two instances on every call rather than new fragments. Any position
         * other than 1 falls back to the room fragment.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> roomFragment
            1 -> focusedFragment
            else -> roomFragment
        }
    }

    /**
     * Both fragments are created together with the activity and are reused for its whole life.
     */
    private val roomFragment = RoomFragment()
    private val focusedFragment = FocusedFragment()

    override fun getLayoutId() = R.layout.activity_main

    override fun onBackPressed() {
        // On page 1 the back press is handled inside the pager. On any other page it goes to
        // AppExitHelper.
        val index = viewPager.currentItem
        if (index == 1) {
            // On the focused page, back does nothing while FocusedFragment.focusState is 2. Any other
            // mode plays the back animation, which then returns to page 0.
            if (FocusedFragment.focusState != 2) {
                showBackAnimation()
            }
        } else {
            AppExitHelper.handleBackPressed()
        }
    }

    /**
     * The update listener on lottieViewBack set up in setupViews switches to page 0 once this
     * animation reaches a fraction of 1.
     */
    fun showBackAnimation() {
        lottieViewBack.visibility = View.VISIBLE
        lottieViewBack.playAnimation()
    }

    override fun initData() {}

    override fun setupViews() {
        // Runs only above Lollipop, that is API 22 and later. The status bar turns transparent and
        // the layout extends under it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val decorView = window.decorView
            // Adds the stable and fullscreen layout flags to the flags already on the decor view
            // instead of replacing them.
            var option = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
        // The registration is what lets onUpdateMusicStateEvent receive events.
        EventBus.getDefault().let {
            it.safeRegister(this)
        }

        // 道具数据
        BitmapCache.propList.let {
            // Clearing first means a repeated setupViews rebuilds the list instead of appending
            // duplicate entries.
            it.clear()
            it.add(PropBean("饮水机", "24B546E3-0B12-1941-0BE6-980711566F2B"))
            it.add(PropBean("燃烧的壁炉", "6F562CCE-FD46-5114-07F0-69D6CD34C3D1"))
            it.add(PropBean("客厅厚地毯", "CE89BCF5-A743-B986-3CDC-FD8A10BBABCE"))
            it.add(PropBean("复古椅", "A7C9198E-82A0-7997-AA8F-30C28F34E1A1"))
            it.add(PropBean("猫爪毯", "F3EC4D0E-F04B-2130-B9E7-2DD17725E7D9"))
            it.add(PropBean("一人晚餐", "E644E585-CB28-BC8A-C09A-4F959CAE4CEA"))
            it.add(PropBean("路边野花", "18250793-1B44-7913-D38A-FDA89C82D7D1"))
            it.add(PropBean("猫猫柜", "679291FF-913A-0ABC-6CF6-2B3AE31879CB"))
            it.add(PropBean("复古少女床", "372DC8CE-E89C-DEA1-C9D8-7E7A26352B47"))
            it.add(PropBean("老式风扇", "FE8BB39A-2D1A-2CA8-DAD0-8697855144BA"))
            it.add(PropBean("有远山的窗", "10303369-EF18-1567-D5F1-A98F594C847B"))
            it.add(PropBean("新栏杆", "838E743A-C1CB-6B0E-C7EA-F663CE4D602B"))
            it.add(PropBean("绿色树叶", "54E48739-181D-383F-D477-7DEC481F12F7"))
            it.add(PropBean("二楼长条柜", "1D63B9BE-328B-D829-7FC3-FFB2421F9F3F"))
            it.add(PropBean("梳妆台", "77DC1081-72DC-52CF-D957-EF86FF21A995"))
            it.add(PropBean("落地灯", "8F9F6441-5C78-50DD-34DA-1F581E2C492E"))
            it.add(PropBean("装饰画", "F838E156-013E-7AF2-3E13-0810B87D9B22"))
            it.add(PropBean("布谷布谷钟", "03C4AE4A-DB22-5910-DC09-1F4BE10E40E5"))
            it.add(PropBean("猫咪信箱", "13B048F0-5076-90B4-FBE0-08C46058A4EF"))
            it.add(PropBean("甜甜抱枕", "394004B5-A0B0-0DFE-44D0-DB6030EDEB77"))
            it.add(PropBean("小窗户", "2C171B32-A3BE-D12B-AD59-2B766C5E985A"))
            it.add(PropBean("二次元贴画", "8614AE5D-527E-1476-26D3-6FDE30F6C2A6"))
            it.add(PropBean("兔兔拖鞋", "B6B22AE3-A387-B991-A0BC-4290DC42D7E0"))
            it.add(PropBean("羽毛毯", "5097CF8D-C883-2187-806D-E143B2456F29"))
            it.add(PropBean("专注书桌", "13AA05C5-5E6D-841D-7860-655D636D3EE5"))
            it.add(PropBean("老旧栏杆", "9A0CE493-109A-D08B-3358-409E52981F16"))
            it.add(PropBean("梯子", "CD0D60E7-74E5-25AA-BF68-63CE33073ADB"))
            it.add(PropBean("二楼地板", "513A2C7A-CE13-EFCB-7EAF-A9324EA1321B"))
            it.add(PropBean("房间墙壁", "m_walls"))
            it.add(PropBean("A锥", "tao2-001"))
            it.add(PropBean("爱心豹纹毯", "tao2-002"))
            it.add(PropBean("爱心梳妆台", "tao2-003"))
            it.add(PropBean("芭蕾小兔垫", "tao2-004"))
            it.add(PropBean("草莓小冰箱", "tao2-005"))
            it.add(PropBean("法式酒柜", "tao2-006"))
            it.add(PropBean("粉红豹纹床", "tao2-007"))
            it.add(PropBean("黑胶留声机", "tao2-008"))
            it.add(PropBean("机车头盔", "tao2-009"))
            it.add(PropBean("零食柜", "tao2-010"))
            it.add(PropBean("北欧小绿", "tao2-011"))
            it.add(PropBean("摩托车", "tao2-012"))
            it.add(PropBean("粉红墙纸", "tao2-013"))
            it.add(PropBean("榻榻米", "tao2-014"))
            it.add(PropBean("甜妹衣架", "tao2-015"))
            it.add(PropBean("投影仪", "tao2-016"))
            it.add(PropBean("兔兔穿衣镜", "tao2-017"))
            it.add(PropBean("小粉猫窝", "tao2-018"))
            it.add(PropBean("小鸭洗澡间", "tao2-019"))
            it.add(PropBean("包架收纳", "tao2-020"))
            it.add(PropBean("招财猫", "tao2-021"))
            it.add(PropBean("大卫盆栽", "tao3-001"))
            it.add(PropBean("鹅黄布艺椅", "tao3-002"))
            it.add(PropBean("法式小阳台", "tao3-003"))
            it.add(PropBean("海浪浴室垫", "tao3-004"))
            it.add(PropBean("胡桃地板台", "tao3-005"))
            it.add(PropBean("蓝松木组合", "tao3-006"))
            it.add(PropBean("里子维", "tao3-007"))
            it.add(PropBean("毛滚滚画架", "tao3-008"))
            it.add(PropBean("莫里斯毛毯", "tao3-009"))
            it.add(PropBean("米白墙纸", "tao3-010"))
            it.add(PropBean("手工桌", "tao3-011"))
            it.add(PropBean("松绿矮脚桌", "tao3-012"))
            it.add(PropBean("松绿储物柜", "tao3-013"))
            it.add(PropBean("天鹅绒窗户", "tao3-014"))
            it.add(PropBean("香芋兔绒毯", "tao3-015"))
            it.add(PropBean("小雏菊油画", "tao3-016"))
            it.add(PropBean("薰衣草窗帘", "tao3-017"))
            it.add(PropBean("一羊迁徙", "tao3-018"))
            it.add(PropBean("天堂鸟", "tao3-019"))
            it.add(PropBean("胡桃真丝床", "tao3-020"))
            it.add(PropBean("象牙白皮椅", "tao3-021"))
            it.add(PropBean("第4套二楼地板", "tao4-001"))
            it.add(PropBean("第4套二楼栏杆", "tao4-002"))
            it.add(PropBean("粉沙发", "tao4-003"))
            it.add(PropBean("挂墙花草", "tao4-004"))
            it.add(PropBean("海景落地窗", "tao4-005"))
            it.add(PropBean("花草架", "tao4-006"))
            it.add(PropBean("简约窗", "tao4-007"))
            it.add(PropBean("粉粉楼梯", "tao4-008"))
            it.add(PropBean("毛滚滚地毯", "tao4-009"))
            it.add(PropBean("毛滚滚海报", "tao4-010"))
            it.add(PropBean("毛滚滚秋千", "tao4-011"))
            it.add(PropBean("毛滚滚相框", "tao4-012"))
            it.add(PropBean("毛滚滚圆床", "tao4-013"))
            it.add(PropBean("奶牛钢琴", "tao4-014"))
            it.add(PropBean("内嵌衣柜", "tao4-015"))
            it.add(PropBean("粉星星墙纸", "tao4-016"))
            it.add(PropBean("绒绒地毯", "tao4-017"))
            it.add(PropBean("撒星星", "tao4-018"))
            it.add(PropBean("沙发茶几", "tao4-019"))
            it.add(PropBean("书架", "tao4-020"))
            it.add(PropBean("纹理凳", "tao4-021"))
            it.add(PropBean("向日葵空调", "tao4-022"))
            it.add(PropBean("椰树外墙", "tao4-023"))
            it.add(PropBean("液晶电视", "tao4-024"))
        }
        // Must run after propList is filled because it is built from that list. A duplicate
        // materialId would keep only the later entry in the map.
        BitmapCache.propMap.let {
            it.clear()
            BitmapCache.propList.forEach { item ->
                it[item.materialId] = item
            }
        }

        // 页面切换动画
        lottieViewOpen.setAnimation(R.raw.lottie_anim_2)
        // Both animations are loaded here, but only the back one is started in the code shown, by
        // showBackAnimation.
        lottieViewBack.setAnimation(R.raw.lottie_anim_0)
        // Switches to page 1 on the frame where the open animation reaches its end, fraction 1f.
        // Because user swiping is disabled, this is how page 1 is reached.
        lottieViewOpen.addAnimatorUpdateListener { animation ->
            if (animation.animatedFraction == 1f) {
                viewPager.currentItem = 1
            }
        }
        // Returns to page 0 on the last frame of the back animation, which onBackPressed starts
        // through showBackAnimation.
        lottieViewBack.addAnimatorUpdateListener { animation ->
            if (animation.animatedFraction == 1f) {
                viewPager.currentItem = 0
            }
        }
        // Each listener receives this activity, so it can act on the activity when its animation
        // starts or ends.
        lottieViewOpen.addAnimatorListener(OpenAnimationListener(this))
        lottieViewBack.addAnimatorListener(BackAnimationListener(this))

        // 滑动
        viewPager.isUserInputEnabled = false
        // Swiping is disabled on the previous line, so pages change only through the two animation
        // listeners above.
        viewPager.adapter = MainPagerAdapter(this)
        // With only two pages, a limit of 2 keeps both fragments attached while the other page is
        // showing.
        viewPager.offscreenPageLimit = 2
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The old player is released and nulled before the new music type is set, so the
                // previous page's track is not left playing. runCatching keeps an exception from
                // release from stopping the page switch.
                runCatching {
                    AudioManager.mediaPlayer?.release()
                    AudioManager.mediaPlayer = null
                }
                setPageMusic(this@MainActivity, position)
            }
        })
    }

    override fun initListeners() {
    }

    override fun onPause() {
        super.onPause()
        // runCatching swallows any exception thrown by isPlaying or pause on a player in a bad
        // state. With no player nothing happens.
        runCatching {
            AudioManager.mediaPlayer.let {
                if (it != null && it.isPlaying) {
                    it.pause()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only when environment music is enabled in Config, and only if a player
        // exists and is not already playing.
        if (isEnvMusicEnabled()) {
            runCatching {
                AudioManager.mediaPlayer.let {
                    if (it != null && it.isPlaying.not()) {
                        it.start()
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it can read the pager and change music safely from an event
     * posted on any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMusicStateEvent(event: UpdateMusicStateEvent) {
        // Uses the same page-to-type mapping as setPageMusic. For example, an event arriving while
        // page 1 is shown sets "type_focused".
        val index = findViewById<ViewPager2>(R.id.viewPager).currentItem
        if (index == 0) {
            AudioManager.setMusicType("type_home")
        } else {
            AudioManager.setMusicType("type_focused")
        }
    }
}
