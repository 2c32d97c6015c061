/*
 * Runs a focus countdown session: the user picks a length in minutes on a ruler, starts the timer
 * with one button, and the same button cancels the session. While the session runs, focusState is
 * 2, the ruler and toolbar are hidden, and an ongoing notification is shown. App background and
 * foreground events arrive through EventBus; they either fail the session at once in strict mode
 * or start a five minute leave countdown that fails it. When the countdown ends, onFocusFinished
 * plays the enabled alerts, restores the idle UI and posts a signed result through a
 * lifecycle-scoped closure, which later opens one of the result dialogs.
 */
package com.solnevik.lorvivo.fragments

import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.FlashlightUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.VibrateUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.yanzhenjie.permission.AndPermission
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.MainActivity
import app.ui.base.BaseFragment
import com.solnevik.lorvivo.beans.event.LifeCycleEvent
import com.solnevik.lorvivo.beans.resp.User
import app.config.Config.isStrictMode
import app.dialog.ExtraRewardDialog
import com.solnevik.lorvivo.dialogs.FocusedFinishedDialog
import com.solnevik.lorvivo.dialogs.OpenBoxDialog
import com.solnevik.lorvivo.format.TimeFormatter
import app.lorvivo.network.UserStore
import com.solnevik.lorvivo.utils.SoundHelper
import com.solnevik.lorvivo.utils.safeRegister
import com.solnevik.lorvivo.utils.onClick
import java.util.concurrent.atomic.AtomicReference

import kotlinx.android.synthetic.main.fragment_focused.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import me.jessyan.autosize.AutoSizeCompat

import util.crypto.digest.Md5Util

class FocusedFragment : BaseFragment() {

    private var focusTimer: CountDownTimer? = null

    private var leaveTimer: CountDownTimer? = null

    var openBoxDialog: OpenBoxDialog? = null

    private var focusMinutes: Int = 5

    private val focusNotifyId = 111

    private val leaveNotifyId = 112

    companion object {

        /**
         * Session state kept in the companion object, so it is shared by every instance of this
         * fragment: 1 means idle and 2 means a countdown is running. The click handler and
         * onLifeCycleEvent branch on it.
         */
        var focusState: Int = 1

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_focused
    }

    override fun initView() {
        // Returns before any view is set up when no user is stored, because the tips text needs
        // the user's level.
        if (UserStore.isLoggedOut()) return
        val user = UserStore.getUser()!!
        tvCountDown.text = TimeFormatter.format(minutesToMillis(5))
        rulerView.onScaleChangeListener = {
            if (it > 0) {
                val time = minutesToMillis(it)
                focusMinutes = it
                tvCountDown.text = TimeFormatter.format(time)
            }
        }
        updateTips(user)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets onLifeCycleEvent receive background and foreground events while a
        // session runs.
        EventBus.getDefault().safeRegister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the share SDK so that a share started from a result dialog can
        // finish.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data)
    }

    override fun initListener() {
        btnFocused.onClick {
            when (focusState) {
                1 -> {
                    focusState = 2
                    showNotification(focusNotifyId, 2131624003)
                    btnFocused.setBackgroundResource(2131165312)
                    // The timer counts the whole chosen length and ticks once a second, for
                    // example 5 minutes gives 300,000 ms and about 300 ticks that update the
                    // display.
                    val totalMillis = minutesToMillis(focusMinutes)
                    focusTimer = object : CountDownTimer(totalMillis, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            tvCountDown.text = TimeFormatter.format(millisUntilFinished)
                        }

                        override fun onFinish() {
                            onFocusFinished()
                        }
                    }.start()
                    rulerParent.visibility = View.INVISIBLE
                    rulerView.visibility = View.INVISIBLE
                    toolbarFocused.visibility = View.INVISIBLE
                    Log.d("MaiDian", "Absorbed.start.CK")
                    MobclickAgent.onEvent(App.getInstance(), "Absorbed.start.CK")
                }
                2 -> {
                    // Cancelling mid-session cancels the timer and both notifications, and returns
                    // to state 1 with the ruler shown again.
                    resetFocusUi()
                    Log.d("MaiDian", "Absorbed.cease.CK")
                    MobclickAgent.onEvent(App.getInstance(), "Absorbed.cease.CK")
                }
            }
        }
        toolbarFocused.addBackClick {
            (activity as MainActivity).showBackAnimation()
        }
    }

    override fun loadData() {

    }

    fun onFocusFailed() {
        resetFocusUi()
        AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
        Toast.makeText(App.getInstance(), "专注失败", Toast.LENGTH_SHORT).show()
    }

    fun onFocusFinished() {
        // Each alert reads its own flag from the "fr_config" preferences, and a flag that was
        // never set counts as enabled.
        if (SPUtils.getInstance("fr_config").getBoolean("is_notify_sound", true)) {
            SoundHelper.playSound("music_focus_finish", 0)
        }
        if (SPUtils.getInstance("fr_config").getBoolean("is_notify_vibrate", true)) {
            // The pattern waits 0 ms, then alternates 1000 ms on and 1000 ms off, giving three
            // one-second pulses; -1 plays it once without repeating.
            VibrateUtils.vibrate(longArrayOf(0L, 1000L, 1000L, 1000L, 1000L, 1000L), -1)
        }
        if (SPUtils.getInstance("fr_config").getBoolean("is_notify_flash", true)
            && FlashlightUtils.isFlashlightEnable()
        ) {
            // The flash stays on until FlashlightUtils.destroy runs when a result dialog is
            // dismissed or the fragment is destroyed.
            FlashlightUtils.setFlashlightStatus(true)
        }
        focusState = 1
        btnFocused.setBackgroundResource(2131165311)
        rulerParent.visibility = View.VISIBLE
        rulerView.visibility = View.VISIBLE
        toolbarFocused.visibility = View.VISIBLE
        tvCountDown.text = TimeFormatter.format(minutesToMillis(focusMinutes))
        NotificationUtils.cancel(focusNotifyId)
        NotificationUtils.cancel(leaveNotifyId)
        // The focus timer has already finished at this point, so only the leave countdown still
        // needs cancelling.
        leaveTimer?.cancel()
        postFocusedEnd()
    }

    private fun postFocusedEnd() {
        if (!UserStore.isLoggedIn()) return
        val user = UserStore.getUser()!!
        val time = System.currentTimeMillis()
        val minutes = focusMinutes
        // 签名：时间戳 + 专注分钟数 + 盐值
        val sign = Md5Util.md5("" + time + minutes + "SIGN_SALT_PLACEHOLDER")
        val strict = if (isStrictMode()) 1 else 0
        showLoading()
        // The captured values are passed to the closure inside AtomicReference wrappers, and the
        // block runs only once the lifecycle has reached at least CREATED.
        lifecycleScope.launchWhenCreated(FocusedFragmentPostFocusedEndClosure(this, AtomicReference(sign), user, AtomicReference(minutes), AtomicReference(time), AtomicReference(strict)))
    }

    private fun showNotification(id: Int, textRes: Int) {
        NotificationUtils.notify(id) { param ->
            param.setContentText(getString(textRes))
            configNotification(param)
        }
    }

    private fun configNotification(param: NotificationCompat.Builder) {
        val intent = Intent(mContext, MainActivity::class.java)
        // Request code 11 with FLAG_UPDATE_CURRENT reuses one pending intent, so tapping either
        // notification opens MainActivity.
        val pendingIntent =
            PendingIntent.getActivity(mContext, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Ongoing with auto-cancel off, so the notification stays until it is cancelled by id in
        // resetFocusUi, onFocusFinished or the foreground handler.
        param.setSmallIcon(2131492867)
            .setColor(Color.WHITE)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)
    }

    fun showFinishDialog(badgeCount: Long) {
        val dialog = FocusedFinishedDialog(mContext)
        // The density is adjusted before show so the dialog's layout is measured with the adapted
        // density.
        AutoSizeCompat.autoConvertDensityOfGlobal(resources)
        dialog.show()
        dialog.setOnDismissListener { FlashlightUtils.destroy() } // releasing the camera puts the flash out
        dialog.findViewById<TextView>(R.id.tvFocusedDuration).text =
            String.format("专注%s分钟", focusMinutes)
        dialog.findViewById<TextView>(R.id.tvBadgeCount).text =
            String.format("+%s", badgeCount)
        dialog.findViewById<View>(R.id.btnBackHome).onClick(block = FocusedFragmentShowFinishDialogClosure(this, dialog))
    }

    fun showLevelUpgradeDialog(badgeCount: Long, level: Int) {
        val dialog = ExtraRewardDialog(mContext)
        AutoSizeCompat.autoConvertDensityOfGlobal(resources)
        dialog.show()
        dialog.setOnDismissListener { FlashlightUtils.destroy() }
        // This view is the area that the share button renders into a bitmap through
        // requestSavePermission.
        val shareContent = dialog.findViewById<View>(2131230953)
        dialog.findViewById<View>(R.id.btnShare).onClick(block = SaveShareImageClick(this, shareContent, dialog))
        dialog.findViewById<View>(R.id.btnOpenBox).onClick(block = RewardOpenBoxClick(this, dialog))
        dialog.findViewById<TextView>(R.id.tvBadgeCount).text = "+$badgeCount"
        dialog.findViewById<TextView>(R.id.tvCurrentLevel).text =
            String.format("当前等级LV%s", level)
    }

    fun requestSavePermission(view: View, dialog: Dialog) {
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { saveBitmap(ImageUtils.view2Bitmap(view)) }
            .onDenied { }
            .start()
    }

    fun saveBitmap(bitmap: Bitmap) {
        // PNG is lossless, so the quality value of 100 has no effect on the saved image.
        ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG, 100)
        AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
        Toast.makeText(App.getInstance(), 2131624009, Toast.LENGTH_SHORT).show()
    }

    private fun resetFocusUi() {
        focusState = 1
        focusTimer?.cancel()
        NotificationUtils.cancel(focusNotifyId)
        NotificationUtils.cancel(leaveNotifyId)
        btnFocused.setBackgroundResource(2131165311)
        tvCountDown.text = TimeFormatter.format(minutesToMillis(focusMinutes))
        rulerParent.visibility = View.VISIBLE
        rulerView.visibility = View.VISIBLE
        toolbarFocused.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLifeCycleEvent(event: LifeCycleEvent) {
        // 仅在当前页为专注页时处理
        val viewPager = (activity as MainActivity).findViewById<ViewPager2>(R.id.viewPager)
        // Events are handled only while the pager shows page 1.
        if (viewPager.currentItem != 1) return

        // 未开启专注状态时，触发退后台或者程序退出，忽略
        if (focusState != 2) return

        when (event.type) {
            LifeCycleEvent.TYPE_FOREGROUND -> {
                NotificationUtils.cancel(leaveNotifyId)
                // Returning to the foreground within the grace period stops the leave countdown,
                // so the session carries on.
                leaveTimer?.cancel()
            }
            LifeCycleEvent.TYPE_BACKGROUND -> {
                if (isStrictMode()) {
                    onFocusFailed()
                } else {
                    showNotification(leaveNotifyId, 2131624010)
                    // Outside strict mode, the user has 300,000 ms, which is five minutes, in the
                    // background before the session fails.
                    leaveTimer = object : CountDownTimer(300000L, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            onFocusFailed() // 离开超过5分钟 --> 专注失败
                        }
                    }.start()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both timers stops their callbacks from touching views after the fragment is
        // gone.
        focusTimer?.cancel()
        leaveTimer?.cancel()
        FlashlightUtils.destroy()
    }

    /**
     * minutes * 60 is computed as Int and the 1000L makes the final product Long, for example 25
     * becomes 1500 and then 1,500,000.
     */
    private fun minutesToMillis(minutes: Int): Long = minutes * 60 * 1000L

    fun updateTips(user: User) {
        // For example, needFoucusPoint 30 and level 3 give "专注30分钟后，等级提升至4".
        tvTips.text = StringBuilder()
            .append("专注")
            .append(user.needFoucusPoint)
            .append("分钟后，等级提升至")
            .append(user.level + 1)
            .toString()
    }

}
