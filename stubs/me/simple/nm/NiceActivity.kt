// Stand-in for the me.simple.nm library (NiceActivity), written from this app's call sites.
package me.simple.nm

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/** Base activity: inflates [getLayoutId], then runs setupViews, initData, initListeners in order. */
abstract class NiceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupViews()
        initData()
        initListeners()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun setupViews()

    abstract fun initData()

    abstract fun initListeners()
}
