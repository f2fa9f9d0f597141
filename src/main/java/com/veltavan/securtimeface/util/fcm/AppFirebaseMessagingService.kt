/*
 * Receives Firebase Cloud Messaging events and acts on them. A new registration token is saved
 * into the injected SharedPreferences under FIRE_BASE_TOKEN. An incoming message is routed by its
 * notifyId data entry, and a device-details sync request becomes an app broadcast that
 * SyncDeviceDetailsReceiver hears only while it has active observers.
 */
package com.veltavan.securtimeface.util.fcm

import android.content.Intent
import android.content.SharedPreferences

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.veltavan.securtimeface.data.sharedPref.PreferenceHelper
import com.veltavan.securtimeface.util.receivers.SyncDeviceDetailsReceiver

import org.koin.android.ext.android.inject

class AppFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val NOTIFY_ID = "notifyId"
    }

    val sharedPref: SharedPreferences by inject()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PreferenceHelper.set(sharedPref, "FIRE_BASE_TOKEN", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        handleData(remoteMessage.data)
    }

    private fun handleData(data: Map<String, String>) {
        // Messages with no notifyId, or with any other value, match no branch and are ignored.
        when(data[NOTIFY_ID]) {
            "NOTIFICATION_FACE_APP_DEVICE_DETAILS_SYNC" -> {
                syncDeviceDetails()
            }
        }
    }

    private fun syncDeviceDetails() {
        val intent = Intent(SyncDeviceDetailsReceiver.INTENT_FILTER)
        sendBroadcast(intent)
    }

}
