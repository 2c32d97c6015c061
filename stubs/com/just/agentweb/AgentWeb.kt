// Stand-in for the com.just.agentweb library (AgentWeb), written from this app's call sites.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A WebView placed into a parent view. Built by
 * `AgentWeb.with(activity).setAgentWebParent(parent, lp).useDefaultIndicator().createAgentWeb().ready().go(url)`.
 */
class AgentWeb private constructor(val webView: WebView) {

    fun ready(): AgentWeb = this

    /** Loads [url]; a null or empty url loads nothing. */
    fun go(url: String?): AgentWeb {
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
        return this
    }

    class Builder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var withIndicator = false

        fun setAgentWebParent(parent: ViewGroup, lp: ViewGroup.LayoutParams): Builder {
            this.parent = parent
            this.layoutParams = lp
            return this
        }

        /** Shows a thin progress bar over the top of the page while it loads. */
        fun useDefaultIndicator(): Builder {
            withIndicator = true
            return this
        }

        /**
         * Creates the WebView and adds it to the parent with the given layout params. With the
         * indicator, a FrameLayout holding the WebView and the progress bar is added instead.
         */
        @SuppressLint("SetJavaScriptEnabled")
        fun createAgentWeb(): AgentWeb {
            val parent = checkNotNull(parent) { "setAgentWebParent must be called first" }
            val lp = checkNotNull(layoutParams)

            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // Any WebViewClient makes links open inside this WebView instead of a browser.
            webView.webViewClient = WebViewClient()

            if (!withIndicator) {
                parent.addView(webView, lp)
                return AgentWeb(webView)
            }

            val container = FrameLayout(activity)
            container.addView(
                webView,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
            bar.max = 100
            val barHeight = (3 * activity.resources.displayMetrics.density + 0.5f).toInt()
            container.addView(
                bar,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP)
            )
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    bar.progress = newProgress
                    bar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                }
            }
            parent.addView(container, lp)
            return AgentWeb(webView)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)
    }
}
