/*
 * Wraps Facebook Login behind one shared instance that init creates. Both login methods register a
 * callback on the LoginManager through the CallbackManager and launch the login flow with the
 * public_profile and user_friends read permissions. facebookLogin first returns a still-valid
 * current token without any UI. The result reaches the callback only after the host activity
 * passes its onActivityResult arguments to onFacebookActivityResult, and onFacebookDestroy removes
 * the registration.
 */
package com.dh.usdk.plugin.facebook.thirdapi;

import android.app.Activity;
import android.content.Intent;

import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.usdk.module.login.internal.utils.ULogUtils;
import com.dh.usdk.plugin.facebook.FacebookPluginImpl;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookPlugin {
    /**
     * Created in the constructor and recreated by the login methods if null; it routes activity
     * results to the registered login callback.
     */
    private CallbackManager mCallbackManager = null;
    private final static String[] PERMISSION = {
            "public_profile", "user_friends"
    };
    public static final int FB_REQUEST_SUCCESS= 0x1000;
    public static final int FB_REQUEST_FAILED = 0x1001;
    public static final int FB_REQUEST_CANCEL = 0x1002;
    private static FacebookPlugin instance =null;
    private FacebookPlugin(Activity activity)
    {
        //callbackManager帮我们管理，相对于listener的回调，注意此处其实是CallBackManager的接口
        mCallbackManager = CallbackManager.Factory.create();
        FacebookSdk.setIsDebugEnabled(false);
    }
    /**
     * Returns the shared instance and creates it only on the first call, so later calls ignore
     * their activity argument.
     */
    public static FacebookPlugin init(Activity activity)
    {
        if(instance==null)
        {
            instance = new FacebookPlugin(activity);
        }
        return instance;
    }

    public void facebookLogin(Activity activity, final FacebookLoginResultCallback callback)
    {
        sendLog("start autoLogin ");
        if(mCallbackManager==null){
            mCallbackManager = CallbackManager.Factory.create();
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists and has not expired counts as logged in, so the callback fires at
        // once and no login flow or registration happens.
        if((accessToken!= null && !accessToken.isExpired()))
        {
            sendLog("token is not expired , id is " + accessToken.getUserId());
            callback.loginSucceed(accessToken);
            return;
        }
        sendLog("token is expired and launch facebook login page now");
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                sendLog("login success id is " + accessToken.getUserId());
                callback.loginSucceed(accessToken);
            }

            @Override
            public void onCancel() {
                sendLog("login cancel");
                // Cancellation carries an empty reason string.
                callback.loginCancel("");
            }

            @Override
            public void onError(FacebookException error) {
                sendLog("login error:" + error.toString());
                LogUtils.i("onError  error:" + error.toString());
                callback.loginFailed(error.toString());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSION));
    }

    /**
     * Unlike facebookLogin, this skips the current-token check and always shows the login flow,
     * even when a valid token exists.
     */
    public void showLogin(Activity activity, final FacebookLoginResultCallback callback)
    {
        if(mCallbackManager==null){
            mCallbackManager = CallbackManager.Factory.create();
        }
        sendLog("start showLogin");
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                sendLog("login success id is " + accessToken.getUserId());
                callback.loginSucceed(accessToken);
            }

            @Override
            public void onCancel() {
                sendLog("login cancel");
                callback.loginCancel("");
            }

            @Override
            public void onError(FacebookException error) {
                sendLog("login error:" + error.toString());
                LogUtils.i("onError  error:" + error.toString());
                callback.loginFailed(error.toString());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSION));
    }

    public void logout()
    {
        // Clears the current Facebook login, so the next facebookLogin call finds no token and
        // shows the login flow.
        LoginManager.getInstance().logOut();
    }


    // 在onActivityResult时将处理交由给callbackManager
    public void onFacebookActivityResult(int requestCode, int resultCode, Intent data){
        // Without a CallbackManager the result is dropped and no login callback fires.
        if(mCallbackManager!=null){
            mCallbackManager.onActivityResult(requestCode,resultCode,data);
            LogUtils.i("onFacebookActivityResult...");
        }
    }
    public void onFacebookDestroy(){
        if(mCallbackManager!=null){
            // Stops the LoginManager from delivering results to this CallbackManager; a later
            // login call registers again.
            LoginManager.getInstance().unregisterCallback(mCallbackManager);
        }
    }
    //权限处理
    private boolean hasPublishPermission() {
        // True only when the current token is active and its granted permissions include
        // publish_actions.
        return AccessToken.isCurrentAccessTokenActive() &&
                AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    /**
     * Receives the outcome of either login method, and one of these is called for each attempt
     * that completes.
     */
    public interface FacebookLoginResultCallback  {
        void loginSucceed(AccessToken accessToken);
        void loginFailed(String reason);
        void loginCancel(String reason);
    }
    /**
     * Passes the message to ULogUtils.sendLog along with the Facebook plugin instance and its
     * name.
     */
    private void sendLog(String msg) {
        ULogUtils.sendLog(FacebookPluginImpl.getInstance().getPluginName(),FacebookPluginImpl.getInstance(),msg);
    }

}
