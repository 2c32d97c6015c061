package com.solnevik.lorvivo

import android.app.Application
import android.content.pm.ProviderInfo
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.blankj.utilcode.util.Utils
import com.solnevik.lorvivo.utils.ProcessLifeCycleObserver
import me.jessyan.autosize.InitProvider

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        // The process lifecycle and AutoSize start from their libraries' providers; start them here
        // so they run wherever the manifest's providers are not started.
        ProcessLifecycleOwnerInitializer().attachInfo(this, ProviderInfo())
        InitProvider().attachInfo(this, ProviderInfo())
        ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessLifeCycleObserver())
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
