/*
 * Displays the web page whose address arrives in the "url" intent extra. The page is shown in an
 * AgentWeb view placed inside the webParent container, below a toolbar wired for back navigation.
 * The layout comes from getLayoutId and all work happens in setupViews; initData and initListeners
 * are left empty.
 */
package com.solnevik.lorvivo.activities

import android.os.Bundle
import android.widget.LinearLayout
import com.jaeger.library.StatusBarUtil
import com.just.agentweb.AgentWeb
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.base.BaseActivity
import com.solnevik.lorvivo.widget.FRToolbar

class WebActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun setupViews() {
        val url = intent.getStringExtra("url")

        // A missing or empty extra closes the activity before any view is touched, so no page is
        // ever requested.
        if(url.isNullOrEmpty()){
            finish()
            return
        }


        val toolbar = findViewById<FRToolbar>(R.id.toolbarWeb)
        toolbar.addBackClick(this)

        // The web view fills webParent.
        AgentWeb.with(this)
            .setAgentWebParent(findViewById(R.id.webParent), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
    }
}
