/*
 * Collects typed feedback and posts it for the signed-in user. The send button's listener calls
 * postFeedback and logs an analytics event. postFeedback checks the text, shows a loading
 * indicator, then runs the request in the activity's lifecycleScope. On success it thanks the user
 * and closes the screen. On a rejection it shows the server's message, and any thrown error goes
 * to NetHelper.handleError.
 */
package com.solnevik.lorvivo.activities

import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.lorvivo.network.UserStore
import androidx.lifecycle.lifecycleScope
import com.jaeger.library.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.base.BaseActivity
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.FRToolbar
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import me.jessyan.autosize.AutoSizeCompat
import com.solnevik.lorvivo.utils.onClick

class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun setupViews() {
        StatusBarUtil.setTransparent(this)
        findViewById<FRToolbar>(R.id.toolbarFeedback).addBackClick(this)
        findViewById<FRToolbar>(R.id.toolbarFeedback).setToolbarTitle(R.string.feedback_title)
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btnSendFeedback).onClick {
            postFeedback(this)
            // The analytics event is logged on every click, even when postFeedback returned early
            // for empty input or a logged-out user.
            Log.d("MaiDian", "Set.opinion.CK")
            MobclickAgent.onEvent(App.getInstance(), "Set.opinion.CK")
        }
    }

    override fun initData() {
    }

    companion object {
        /**
         * Lives in the companion, so it has no activity receiver; every view lookup, loading call
         * and coroutine scope goes through the passed activity.
         */
        private fun postFeedback(activity: FeedbackActivity) {
            val etText = activity.findViewById<EditText>(R.id.etFeedback)
            val input = etText.text.toString()
            // Only a zero-length string is rejected; text made only of spaces passes and is sent.
            if (input.isEmpty()) {
                // Screen density is converted again before each toast here and below.
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
                Toast.makeText(App.getInstance(), "还是说点什么吧 ~", Toast.LENGTH_SHORT).show()
                return
            }
            // A logged-out user gets no loading indicator and no message; the click simply does
            // nothing.
            if (UserStore.isLoggedOut()) return
            val user = UserStore.getUser()!!
            // Shown before the coroutine starts; both the result path and the catch block below
            // dismiss it.
            activity.showLoading("正在加载...")
            activity.lifecycleScope.launchWhenCreated {
                try {
                    // The request runs on Dispatchers.IO; the result handling below
                    // resumes in the launching scope.
                    val resp = withContext(Dispatchers.IO) {
                        NetHelper.api.postFeedback(user.id, input, "6", NetHelper.feedbackUrl("https://feedback.example/api/Mine/PostSuggest"))
                    }
                    // Dismissed before the result is checked, so the indicator goes away whether
                    // the server accepted the feedback or not.
                    activity.dismissLoading()
                    if (resp.isOk()) {
                        AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
                        Toast.makeText(App.getInstance(), "感谢您的宝贵意见", Toast.LENGTH_SHORT).show()
                        // The screen closes only on success; on rejection the typed text stays so
                        // the user can send again.
                        activity.finish()
                    } else {
                        val msg = resp.msg
                        AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
                        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Throwable) {
                    activity.dismissLoading()
                    // Catching Throwable routes network failures and response errors alike to the
                    // shared handler, with the flag passed unchanged.
                    NetHelper.handleError(e, true)
                }
            }
        }
    }
}
