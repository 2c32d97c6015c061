/*
 * Builds a profile and settings screen as one list of row layouts registered on buildingRv, each
 * bound to the stored user or a fixed label, and builds the list once every row is registered. The
 * about, rating and feedback rows open other screens or the app market, and the rating tap also
 * logs and sends an analytics event. The logout row asks for confirmation, then calls sign-out on
 * an IO thread. On success it clears the stored user and the QQ and WeChat authorizations, opens
 * login and finishes; on failure it shows a toast and passes the error to NetHelper.
 */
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
import app.lorvivo.network.UserStore
import com.jaeger.library.StatusBarUtil
import me.jessyan.autosize.AutoSizeCompat
import me.simple.ktx.openMarket

class ProfileSettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_profile_settings

    override fun initListeners() {
        findViewById<FRToolbar>(R.id.toolbar).addBackClick(this)
    }

    override fun setupViews() {
        StatusBarUtil.setTransparent(this)
        // A stored user is required here, and every bind lambda below captures this one object
        // rather than reading the store again.
        val user = UserStore.getUser()!!
        // Each register call is paired with its bind and, for tappable rows, a click handler. None
        // of them take effect on the list until build() runs at the end of this method.
        buildingRv.register(R.layout.item_settings_category)
            .onBind { holder ->
                holder.setImage(R.id.lineRoot, 2131165347)
            }
        buildingRv.register(R.layout.item_avatar)
            .onBind { holder ->
                holder.getView<ImageView>(R.id.ivHeadImag).load(user.headImage)
            }
        buildingRv.register(R.layout.item_nickname)
            .onBind { holder ->
                holder.setText(R.id.tvKey, "玩家昵称")
                holder.setText(R.id.rvValue, user.nickName)
            }
        buildingRv.register(R.layout.item_id_num)
            .onBind { holder ->
                holder.setText(R.id.tvNumber, "#${user.id}")
            }
        buildingRv.register(R.layout.item_gender)
            .onBind { holder ->
                val male = holder.getView<View>(R.id.vMale)
                val female = holder.getView<View>(R.id.vFemale)
                // A gender of 1 marks the male view, and any other value, including 0, marks the
                // female view, so exactly one of the two views gets the mark drawable.
                if (user.gender == 1) {
                    male.setBackgroundResource(R.drawable.shape_corner_big_profile_mark)
                } else {
                    female.setBackgroundResource(R.drawable.shape_corner_big_profile_mark)
                }
            }
        buildingRv.register(R.layout.item_settings_category)
            .onBind { holder ->
                holder.setImage(R.id.lineRoot, 2131165294)
            }
        // The about, rating and feedback rows share one layout and differ only in their label text
        // and click action.
        val aboutItem = buildingRv.register(R.layout.item_recycler_settings)
        aboutItem.onBind { holder ->
            holder.setText(R.id.tvKey, "关于我们")
        }
        aboutItem.onItemClick {
            startActivity(Intent(this, AboutUSActivity::class.java))
        }
        val rateItem = buildingRv.register(R.layout.item_recycler_settings)
        rateItem.onBind { holder ->
            holder.setText(R.id.tvKey, "给我们评价")
        }
        rateItem.onItemClick {
            // The market is opened for this app's own package name, and the same event key is
            // written to the debug log and sent to the analytics SDK.
            openMarket(packageName)
            Log.d("MaiDian", "Index.score.CK")
            MobclickAgent.onEvent(App.getInstance(), "Index.score.CK")
        }
        val feedbackItem = buildingRv.register(R.layout.item_recycler_settings)
        feedbackItem.onBind { holder ->
            holder.setText(R.id.tvKey, "意见反馈")
        }
        feedbackItem.onItemClick {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        buildingRv.register(R.layout.item_nickname)
            .onBind { holder ->
                holder.setText(R.id.tvKey, "版本号")
                holder.setText(R.id.rvValue, "1.0.0")
            }
        buildingRv.register(R.layout.item_settings_category)
            .onBind { holder ->
                holder.setImage(R.id.lineRoot, 2131165295)
            }
        val logoutItem = buildingRv.register(R.layout.item_recycler_settings)
        logoutItem.onBind { holder ->
            holder.setText(R.id.tvKey, "退出账号")
        }
        logoutItem.onItemClick {
            // Show the dialog without AutoSize density adaptation
            AutoSizeCompat.cancelAdapt(resources)

            // The positive button is the only path into logout(), while the negative button has no
            // handler and just closes the dialog.
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setMessage("是否退出账号")
            dialogBuilder.setNegativeButton(R.string.cancel, null)
            dialogBuilder.setPositiveButton(R.string.sure) { _, _ -> logout() }
            val alertDialog = dialogBuilder.create()
            alertDialog.show()
        }
        buildingRv.build()
    }

    override fun initData() {

    }

    /**
     * The stored user is cleared first, then the QQ and WeChat authorizations are deleted without
     * a listener.
     */
    private fun clearThirdPartyAuth() {
        UserStore.clear()
        UMShareAPI.get(this)
            .deleteOauth(this, SHARE_MEDIA.QQ, null)
        UMShareAPI.get(this)
            .deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
    }

    private fun logout() {
        // This returns early when the user is already logged out, so a second confirmation does
        // nothing; otherwise the id and token are read from the store.
        if (UserStore.isLoggedOut()) return
        val user = UserStore.getUser()!!
        showLoading("正在退出...")
        lifecycleScope.launchWhenCreated {
            try {
                // Only the sign-out request runs on the IO dispatcher, and the rest of the block
                // resumes on the lifecycle scope's main dispatcher, where UI and navigation calls
                // belong.
                withContext(Dispatchers.IO) { NetHelper.api.signOut(user.id, user.accesToken) }
                dismissLoading()
                // Local auth is cleared only after sign-out returns without throwing, and login
                // opens before this screen finishes.
                clearThirdPartyAuth()
                LoginActivity.start(this@ProfileSettingActivity)
                finish()
            } catch (e: Throwable) {
                // On failure the stored user is kept, so the logout row can be tried again.
                dismissLoading()
                // Adapt the application's density to a 500 design width before the toast
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
                Toast.makeText(App.getInstance(), "退出失败", Toast.LENGTH_SHORT).show()
                NetHelper.handleError(e, true)
            }
        }
    }
}
