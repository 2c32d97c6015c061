/*
 * Fills BaseActivity's steps: a layout, a transparent status bar, and a toolbar whose addBackClick
 * is wired to this activity; no data is loaded.
 */
package com.solnevik.lorvivo.activities

import com.jaeger.library.StatusBarUtil
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.base.BaseActivity
import com.solnevik.lorvivo.widget.FRToolbar

/** Says what the app is. */
class AboutUSActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun setupViews() {
        StatusBarUtil.setTransparent(this)
    }

    override fun initData() {}

    override fun initListeners() {
        findViewById<FRToolbar>(R.id.toolbarAboutUS).addBackClick(this)
    }
}
