/*
 * Relays the SYNC_DEVICE_DETAILS broadcast, which the Firebase messaging service sends, to
 * LiveData observers as a true value. The receiver is registered only while observers are active.
 * Because the posted value never changes, observers must treat each emission as a request rather
 * than as a state.
 */
package com.veltavan.securtimeface.util.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData

class SyncDeviceDetailsReceiver(private val context: Context) : LiveData<Boolean>() {

    private val syncDeviceDetailsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            postValue(true)
        }
    }

    override fun onActive() {
        super.onActive()
        val filter = IntentFilter(INTENT_FILTER)
        context.registerReceiver(syncDeviceDetailsReceiver, filter)
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(syncDeviceDetailsReceiver)
    }

    companion object {
        const val INTENT_FILTER = "com.veltavan.securtimeface.SYNC_DEVICE_DETAILS"
    }

}
