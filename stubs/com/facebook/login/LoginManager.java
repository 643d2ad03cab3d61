// Stand-in for Facebook Login: the login intent carries the local account held here; with none set, login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String[] localAccount;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // For tests and the example: the account the login screen returns; a null userId means none (cancel).
    public static void setLocalAccount(String userId, String token) {
        localAccount = userId == null ? null : new String[]{userId, token};
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).handlers.put(REQUEST_CODE, (requestCode, resultCode, data) -> {
            // A failed or refused login is reported as a cancel here, whereas the SDK reports
            // errors through onError.
            String userId = data == null ? null : data.getStringExtra("userId");
            if (resultCode != Activity.RESULT_OK || userId == null) {
                callback.onCancel();
                return true;
            }
            AccessToken token = new AccessToken(data.getStringExtra("token"), userId,
                    new HashSet<>(data.getStringArrayListExtra("permissions")));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            return true;
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManager.Impl) callbackManager).handlers.remove(REQUEST_CODE);
    }

    /**
     * Unlike the SDK, which opens Facebook's login flow, this stub only puts the local account's
     * id, token and the permissions into the intent's extras.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        String[] account = localAccount;
        if (account != null) {
            intent.putExtra("userId", account[0]).putExtra("token", account[1])
                    .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
