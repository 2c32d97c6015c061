/*
 * Runs the login screen, where a user signs in through QQ or WeChat after ticking the agreement
 * checkbox. Tapping a platform icon asks the social SDK for that platform's profile, showing a
 * loading state while it waits. The companion's login turns the profile into a LoginBody and posts
 * it to the server. On success it saves the user, broadcasts an UpdateUserEvent, and replaces this
 * screen with the main or guide screen.
 */
package com.solnevik.lorvivo.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.base.BaseActivity
import com.solnevik.lorvivo.beans.event.UpdateUserEvent
import com.solnevik.lorvivo.beans.req.LoginBody
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.net.NetHelper

import app.lorvivo.network.UserStore
import app.util.AppLog
import com.jaeger.library.StatusBarUtil
import com.solnevik.lorvivo.utils.onClick
import com.solnevik.lorvivo.utils.toast

import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The social SDK receives the platform app's authorization result here; without this
        // forwarding the UMAuthListener in requestPlatformInfo would never be called back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun initListeners() {
        this@LoginActivity.ivQQLogin.onClick {
            loginWithQq()
        }
        this@LoginActivity.ivWXLogin.onClick {
            loginWithWechat()
        }

        // Opens the agreement page in WebActivity, passing the address under the "url" extra.
        this@LoginActivity.tvAgreement.onClick {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("url", "https://app.example/agreement.html")
            startActivity(intent)
        }
    }

    override fun setupViews() {
        StatusBarUtil.setTransparent(this)
        // Loads the background image into rootView through a custom target so it becomes the
        // view's background rather than an ImageView's content; memory cache is skipped while disk
        // caching stays on.
        Glide.with(this).load(R.mipmap.ic_login_bg_dp)
            .centerCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    rootView.background = resource
                }

                // Left empty, so the background drawable stays on rootView after Glide clears the
                // request.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * The body does not call super, so the back key does nothing and the user cannot leave this
     * screen this way.
     */
    override fun onBackPressed() {

    }

    private fun loginWithWechat() {
        requestPlatformInfo(SHARE_MEDIA.WEIXIN)
    }

    private fun loginWithQq() {
        requestPlatformInfo(SHARE_MEDIA.QQ)
    }

    // 三方登录:
    private fun requestPlatformInfo(platform: SHARE_MEDIA) {
        // The agreement check runs before the SDK is called, so no authorization starts until the
        // box is ticked.
        if (!cbAgreement.isChecked) {
            toast(R.string.please_agree)
            return
        }
        UMShareAPI.get(this).getPlatformInfo(this, platform, object :
            UMAuthListener {
            override fun onComplete(
                platform: SHARE_MEDIA,
                p1: Int,
                data: MutableMap<String, String>
            ) {
                // onStart shows the loading dialog and each of the other three callbacks dismisses
                // it. Platforms other than WEIXIN and QQ only get the dismissal and no login.
                dismissLoading()
                when (platform) {
                    SHARE_MEDIA.WEIXIN -> {
                        login(this@LoginActivity, LoginBody.WX, data)
                    }
                    SHARE_MEDIA.QQ -> {
                        login(this@LoginActivity, LoginBody.QQ, data)
                    }
                    else -> {
                    }
                }
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                dismissLoading()
                toast("授权取消")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                dismissLoading()
                toast("获取授权失败，请重试")
            }

            override fun onStart(p0: SHARE_MEDIA?) {
                // 开始授权
                showLoading("正在获取授权...")
            }
        })
    }

    override fun initData() {
    }

    override fun getLayoutId() = R.layout.activity_login

    companion object {
        /**
         * 0-微信
         * 1-qq
         */
        private fun login(context: LoginActivity, type: Int, data: Map<String, String>) {
            AppLog.log("三方登陆信息 == $data")
            val uid = data["openid"]
            val uname = data["name"]
            val uicon = data["iconurl"]
            val sex = data["gender"]

            // Only an exact "男" maps to MAN; any other value, including a missing gender, becomes
            // WOMAN.
            val gender = if (sex == "男") LoginBody.MAN else LoginBody.WOMAN
            Log.d("MaiDian", "Set.gender_n.CK ---- $gender")
            // The analytics event fires before the completeness check, so it is recorded even when
            // the login is then rejected.
            MobclickAgent.onEvent(App.getInstance(), "Set.gender_n.CK", gender.toString())
            // openid, name and iconurl are required; gender is not, because it already has a
            // default.
            if (uid.isNullOrEmpty() || uname.isNullOrEmpty() || uicon.isNullOrEmpty()) {
                toast("三方登陆信息不完整")
                return
            }
            val body = LoginBody(uid, uname, uicon, gender, type)
            // The coroutine is tied to the activity's lifecycle. Only the request itself runs on
            // the IO dispatcher; the UI calls after it run on the main thread.
            context.lifecycleScope.launchWhenCreated {
                context.showLoading("正在登陆...")
                // runCatching also covers the success branch. If the server reports success with
                // null data, the !! throws and the error goes through onFailure.
                runCatching {
                    val resp = withContext(Dispatchers.IO) {
                        NetHelper.api.login(body)
                    }
                    if (resp.isSuccessful()){
                        // 后台登陆成功才登陆
                        val user = resp.data!!
                        // 保存 user 信息
                        UserStore.saveUser(user)
                        // 发送更新 user 信息的事件
                        EventBus.getDefault().post(UpdateUserEvent())
                        LoginActivity.navigateAfterLogin(context, user)

                    }else{
                        // Loading is dismissed only on the failure paths; on success it stays
                        // until navigateAfterLogin finishes the activity.
                        context.dismissLoading()
                        // 提示登陆失败等
                        val message = resp.msg
                        toast(message)
                    }
                }.onFailure {
                    context.dismissLoading()
                    NetHelper.handleError(it, true)
                }
            }
        }

        private fun navigateAfterLogin(context: LoginActivity, user: User) {
            // For example, isShowGuide 1 goes to MainActivity, while 0 or any other value goes to
            // GuideActivity.
            if (user.isShowGuide == 1) {
                // 1已出过新手引导,不需要再跳转(0-需要跳转新手引导)
                context.startActivity(Intent(context, MainActivity::class.java))
            } else {
                context.startActivity(Intent(context, GuideActivity::class.java))
            }
            // Finishing removes the login screen, so back from the next screen does not return
            // here.
            context.finish()
        }

        /**
         * Starts the login screen from any Context without extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }
}
