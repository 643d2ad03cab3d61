/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is saved to shared
 * preferences under FirebasePlugin.FIREBASE_TOKEN, which is where FirebasePlugin.getFcmTokenId
 * looks first, and an incoming message is only logged.
 */
package com.dh.usdk.plugin.firebase.service;

import com.dh.ulibrary.common.utils.SharedPreferencesUtils;
import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.usdk.module.push.internal.utils.ULogUtils;
import com.dh.usdk.plugin.firebase.FirebasePluginImpl;
import com.dh.usdk.plugin.firebase.thirdapi.FirebasePlugin;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DHFirebaseMessageService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.d("onNewToken:  " + s);
        // An empty token is not stored, so an earlier saved token stays in place.
        if (!s.isEmpty()) {
            SharedPreferencesUtils.put3dString(getApplicationContext(), FirebasePlugin.FIREBASE_TOKEN, s);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtils.d("onMessageReceived:  " + remoteMessage.getData());
        // The message data is only written to the logs, and no notification is shown here.
        ULogUtils.sendLog(FirebasePluginImpl.getInstance().getPluginName(), FirebasePluginImpl.getInstance(), "onMessageReceived:  " + remoteMessage.getData());
    }
}
