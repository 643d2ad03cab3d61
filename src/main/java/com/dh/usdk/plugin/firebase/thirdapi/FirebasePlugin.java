/*
 * Provides the Firebase messaging token through a lazily created shared instance whose constructor
 * starts an asynchronous token fetch.
 */
package com.dh.usdk.plugin.firebase.thirdapi;

import android.app.Activity;

import com.dh.ulibrary.common.utils.SharedPreferencesUtils;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebasePlugin {
    private static FirebasePlugin instance =null;
    private String fcmTokenId;
    public static final String FIREBASE_TOKEN = "firebase_token";

    public String getFcmTokenId(Activity activity) {
        String firebase_token = SharedPreferencesUtils.get3dString(activity, FIREBASE_TOKEN);
        // The token saved by the messaging service comes first; the fetched value is used only
        // when nothing is stored, and it is null until the fetch finishes.
        if (firebase_token == null || firebase_token.isEmpty()) {
            firebase_token = fcmTokenId;
        }
        return firebase_token;
    }

    private FirebasePlugin()
    {
        initFirebaseID();
    }

    public static FirebasePlugin getInstance()
    {
        if(instance==null)
        {
            instance = new FirebasePlugin();
        }
        return instance;
    }
    private void initFirebaseID()
    {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    // A failed fetch leaves an empty string rather than null.
                    fcmTokenId = "";
                } else {
                    fcmTokenId = task.getResult();
                }
            });
        } catch (IllegalStateException e) {
            // FirebaseMessaging.getInstance throws this when Firebase has not been initialized,
            // and the fetched token then stays null.
            e.printStackTrace();
        }
    }
}
