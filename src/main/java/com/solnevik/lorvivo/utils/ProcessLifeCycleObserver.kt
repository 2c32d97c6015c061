/*
 * Reports the start and stop of whatever lifecycle it observes. Each event logs a message and
 * posts a LifeCycleEvent on the default EventBus, TYPE_FOREGROUND on start and TYPE_BACKGROUND on
 * stop, for subscribers to react to.
 */
package com.solnevik.lorvivo.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.solnevik.lorvivo.beans.event.LifeCycleEvent
import app.util.AppLog
import org.greenrobot.eventbus.EventBus

class ProcessLifeCycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        AppLog.log("程序回到了前台")
        EventBus.getDefault().post(LifeCycleEvent(LifeCycleEvent.TYPE_FOREGROUND))
    }

    override fun onStop(owner: LifecycleOwner) {
        AppLog.log("程序进入了后台")
        EventBus.getDefault().post(LifeCycleEvent(LifeCycleEvent.TYPE_BACKGROUND))

    }
}
