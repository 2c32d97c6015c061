package com.solnevik.lorvivo.activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import coil.load
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.base.BaseActivity
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.FRToolbar
import kotlinx.android.synthetic.main.activity_profile_settings.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.focus.core.data.user.UserSession
import lib.view.bar.showSystemBar
import me.jessyan.autosize.AutoSizeCompat
import me.simple.ktx.openMarket

class ProfileSettingActivity : BaseActivity() {
    override val layoutId = R.layout.activity_profile_settings

    override fun setupToolbar() {
        findViewById<FRToolbar>(R.id.toolbar).setup(this)
    }

    override fun initView() {
        this.showSystemBar()
        // Asserts a logged-in user; opening this screen with no session throws here.
        val user = UserSession.getUser()!!
        buildingRv.b(R.layout.item_settings_category)
            .a { holder ->
                holder.b(R.id.lineRoot, 2131165347)
            }
        buildingRv.b(R.layout.item_avatar)
            .a { holder ->
                holder.a<ImageView>(R.id.ivHeadImag).load(user.headImage)
            }
        buildingRv.b(R.layout.item_nickname)
            .a { holder ->
                holder.d(R.id.tvKey, "玩家昵称")
                holder.d(R.id.rvValue, user.nickName)
            }
        buildingRv.b(R.layout.item_id_num)
            .a { holder ->
                holder.d(R.id.tvNumber, "#${user.id}")
            }
        buildingRv.b(R.layout.item_gender)
            .a { holder ->
                val male = holder.a<View>(R.id.vMale)
                val female = holder.a<View>(R.id.vFemale)
                // Only a gender value of 1 marks the male option; every other value, including
                // unset, marks the female option.
                if (user.gender == 1) {
                    male.setBackgroundResource(R.drawable.shape_corner_big_profile_mark)
                } else {
                    female.setBackgroundResource(R.drawable.shape_corner_big_profile_mark)
                }
            }
        buildingRv.b(R.layout.item_settings_category)
            .a { holder ->
                holder.b(R.id.lineRoot, 2131165294)
            }
        val aboutItem = buildingRv.b(R.layout.item_recycler_settings)
        aboutItem.a { holder ->
            holder.d(R.id.tvKey, "关于我们")
        }
        aboutItem.b {
            startActivity(Intent(this, AboutUSActivity::class.java))
        }
        val rateItem = buildingRv.b(R.layout.item_recycler_settings)
        rateItem.a { holder ->
            holder.d(R.id.tvKey, "给我们评价")
        }
        rateItem.b {
            openMarket(packageName)
            Log.d("MaiDian", "Index.score.CK")
            MobclickAgent.onEvent(App.instance(), "Index.score.CK")
        }
        val feedbackItem = buildingRv.b(R.layout.item_recycler_settings)
        feedbackItem.a { holder ->
            holder.d(R.id.tvKey, "意见反馈")
        }
        feedbackItem.b {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        buildingRv.b(R.layout.item_nickname)
            .a { holder ->
                holder.d(R.id.tvKey, "版本号")
                // The version shown is a fixed string, not read from the package info, so it must
                // be edited by hand on each release.
                holder.d(R.id.rvValue, "1.0.0")
            }
        buildingRv.b(R.layout.item_settings_category)
            .a { holder ->
                holder.b(R.id.lineRoot, 2131165295)
            }
        val logoutItem = buildingRv.b(R.layout.item_recycler_settings)
        logoutItem.a { holder ->
            holder.d(R.id.tvKey, "退出账号")
        }
        logoutItem.b {
            // Show the dialog without AutoSize density adaptation
            AutoSizeCompat.cancelAdapt(resources)

            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setMessage("是否退出账号")
            dialogBuilder.setNegativeButton(R.string.cancel, null)
            dialogBuilder.setPositiveButton(R.string.sure) { _, _ -> logout() }
            val alertDialog = dialogBuilder.create()
            alertDialog.show()
        }
        // Called after every row is registered, so the rows appear in the order they were added
        // above.
        buildingRv.a()
    }

    override fun onDataReady() {

    }

    private fun clearThirdPartyAuth() {
        UserSession.clear()
        UMShareAPI.get(this)
            .deleteOauth(this, SHARE_MEDIA.QQ, null)
        UMShareAPI.get(this)
            .deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
    }

    private fun logout() {
        // Guards against a second confirmation after the session is already cleared, since the
        // next line asserts a non-null user.
        if (UserSession.isLoggedOut()) return
        val user = UserSession.getUser()!!
        showLoading("正在退出...")
        lifecycleScope.d {
            try {
                // The server logout must succeed before local state is cleared; on any failure the
                // session and third-party authorizations stay intact, so the user remains logged
                // in and can retry.
                withContext(Dispatchers.IO) { NetHelper.api.logout(user.id, user.accesToken) }
                dismissLoading()
                // Clears the session first, then revokes the QQ and WeChat authorizations, so a
                // later social login prompts for authorization again instead of reusing the old
                // grant.
                clearThirdPartyAuth()
                LoginActivity.start(this@ProfileSettingActivity)
                // Finishing after starting the login screen removes this screen from the back
                // stack, so Back cannot return to a profile whose session was cleared.
                finish()
            } catch (e: Throwable) {
                dismissLoading()
                // Adapt the application's density to a 500 design width before the toast
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.instance().resources, 500f)
                Toast.makeText(App.instance(), "退出失败", Toast.LENGTH_SHORT).show()
                NetHelper.onFailure(e, true)
            }
        }
    }
}
