/*
 * Exposes an app-update-required signal as LiveData. While at least one observer is active, a
 * BroadcastReceiver listens for the APP_UPDATE_REQUIRED action and posts AppUpdateModel(true) for
 * each broadcast. The receiver is registered in onActive and unregistered in onInactive, so
 * broadcasts sent while nothing observes are missed.
 */
package com.veltavan.securtimeface.util.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData

import com.veltavan.securtimeface.data.model.misc.AppUpdateModel

class AppUpdateLiveDataReceiver(private val context: Context): LiveData<AppUpdateModel>() {

    //Send AppUpdateModel... as App update is required
    private val appUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            postValue(AppUpdateModel(true))
        }
    }

    override fun onActive() {
        super.onActive()
        val filter = IntentFilter(INTENT_FILTER)
        context.registerReceiver(appUpdateReceiver, filter)
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(appUpdateReceiver)
    }

    companion object {
        const val INTENT_FILTER = "com.veltavan.securtimeface.APP_UPDATE_REQUIRED"
    }

}
