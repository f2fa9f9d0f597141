/*
 * Turns the system connectivity-change broadcast into ConnectionModel updates for observers. It
 * listens for CONNECTIVITY_ACTION only between onActive and onInactive. For each broadcast it
 * reads the network info: a connected or connecting mobile network posts type 2 and Wi-Fi posts
 * type 1, while a disconnected network posts type 0 with false.
 */
package com.veltavan.securtimeface.util.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo

import androidx.lifecycle.LiveData

import com.veltavan.securtimeface.data.model.misc.ConnectionModel

class ConnectionLiveDataReceiver(private val context: Context): LiveData<ConnectionModel>() {

    // Connection types posted: 0 = none, 1 = wifi, 2 = cellular
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that carry no extras are ignored entirely.
            intent.extras?.let {
                val networkInfo = it.get(ConnectivityManager.EXTRA_NETWORK_INFO) as NetworkInfo
                if (networkInfo.isConnectedOrConnecting) {
                    // A connected network of any other type, such as Ethernet, posts nothing, so
                    // observers keep the previous value.
                    when(networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> postValue(ConnectionModel(2, true))
                        ConnectivityManager.TYPE_WIFI -> postValue(ConnectionModel(1, true))
                    }
                } else {
                    postValue(ConnectionModel(0, false))
                }
            }
        }
    }

    override fun onActive() {
        super.onActive()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(networkReceiver, filter)
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(networkReceiver)
    }

}
