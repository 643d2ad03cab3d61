/*
 * Handles Google Sign-In and reads the device advertising ID through one shared instance that init
 * creates. Setup builds a sign-in client from the client ID in the app's meta-data and starts a
 * background lookup of the advertising ID. googleLogin reuses a cached unexpired account, while
 * showLogin signs out first; both launch the sign-in screen with LOGIN_REQUEST_CODE and keep the
 * caller's callback in mLoginCallback. The host activity must pass its results to
 * onActivityResult, which turns the returned intent into a succeed, cancel or failed call.
 */
package com.dh.usdk.plugin.google.thirdapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.dh.ulibrary.common.utils.MetaDataUtils;
import com.dh.ulibrary.internal.ParameterManager;
import com.dh.ulibrary.internal.log.LogUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.io.IOException;

public class GoogleLoginPlugin {
    private GoogleSignInClient mSignClient = null;
    private static final int LOGIN_REQUEST_CODE = 65537;
    private static final String CLIENT_ID_KEY = "com.google.client.id";
    private static GoogleLoginPlugin instance =null;
    /**
     * Stays empty until the background lookup succeeds; it is written from that worker thread and
     * read by getGoogleAdvertisingId.
     */
    private String googleAdverstingID = "";
    /**
     * Holds the callback of the most recent login request, and a new request replaces it, so only
     * the last caller hears about the result.
     */
    private GoogleLoginResult mLoginCallback = null;
    public static GoogleLoginPlugin init(Activity activity)
    {
        if(instance== null)
        {
            instance = new GoogleLoginPlugin(activity);
        }
        return instance;
    }
    private GoogleLoginPlugin(Activity activity)
    {
        initGoogle(activity);
    }

    private void initGoogle(Activity activity)
    {
        // The same meta-data value serves as the client ID for both the ID token and the server
        // auth code.
        String client = MetaDataUtils.getValue(activity,CLIENT_ID_KEY);
        LogUtils.d("client_id:" + client);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(client)
                .requestServerAuthCode(client)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .build();
        mSignClient = GoogleSignIn.getClient(activity, gso);
        initGoogleAdvertingID(activity);
    }

    private void initGoogleAdvertingID(final Activity activity)
    {
        //获取google 广告ID
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception not caught inside, including one from the availability check, is
                // swallowed below and leaves the ID empty.
                try {
                    //判断是否有google 广告服务 本地是否有gms 框架
                    boolean isGoogle = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
                    if(isGoogle) {
                        AdvertisingIdClient.Info info = null;
                        try {
                            info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                            googleAdverstingID = info.getId();
                            // Besides the field, the ID is published to ParameterManager under the
                            // key google_adverstring_id.
                            ParameterManager.putData("google_adverstring_id",googleAdverstingID);
                            LogUtils.d("获取到的 adid ："+googleAdverstingID);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        }
                    }else{
                        LogUtils.i("谷歌服务不可用 ....没有安装Google框架或者框架不全");
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    public String getGoogleAdvertisingId()
    {
        return googleAdverstingID;
    }
    // 检查登陆状态 (不是本次授权的)
    private GoogleSignInAccount checkLoginStatus(Activity activity) {
        return GoogleSignIn.getLastSignedInAccount(activity);
    }

    public void googleLogin(Activity activity,GoogleLoginResult loginResult)
    {
        GoogleULogUtils.sendLog("start autoLogin ");
        mLoginCallback = loginResult;
        GoogleSignInAccount account = checkLoginStatus(activity);
        // No cached account, or an expired one, launches the sign-in screen; otherwise the
        // callback fires at once without any UI.
        if(account==null|| account.isExpired())
        {
            GoogleULogUtils.sendLog("token is expired and launch google login page now");
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, mSignClient.getSignInIntent(), LOGIN_REQUEST_CODE);
        }else{
            LogUtils.i("token没有过期..." );
            GoogleULogUtils.sendLog("token is not expired , id is " + account.getId() + " , displayName is " + account.getDisplayName());
            mLoginCallback.succeed(account);
        }
    }

    public void showLogin(final Activity activity,GoogleLoginResult loginResult)
    {
        GoogleULogUtils.sendLog("start showLogin and start google logout first");
        mLoginCallback = loginResult;
        // Signing out first clears the cached account, so the user goes through the sign-in screen
        // even if already signed in; the screen opens once sign-out completes, whether or not it
        // succeeded.
        mSignClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtils.i("logout...success");
                        GoogleULogUtils.sendLog("logout...success and start login");
                        Intent signInIntent = mSignClient.getSignInIntent();
                        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, signInIntent, LOGIN_REQUEST_CODE);
                    }
                });
    }


    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Results for other request codes are ignored, which lets the host forward every activity
        // result here.
        if (requestCode == LOGIN_REQUEST_CODE) {
            GoogleULogUtils.sendLog("google login onActivityResult requestCode is " + requestCode + " , resultCode is " + resultCode);
            LogUtils.i( "google login onActivityresult..");
            // Without a stored callback, as when no login was started on this instance, the result
            // is dropped.
            if (mLoginCallback == null) return;
            if(data == null)
            {
                mLoginCallback.failed("data is null");
                return;
            }
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            handleGoogleLoginResult(data);
        }
    }

    private void handleGoogleLoginResult(Intent data)
    {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult rethrows a failed sign-in as ApiException, so the success path only runs
            // with an account in hand.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            GoogleULogUtils.sendLog("google login success , account id is " + account.getId()+" , displayName is " + account.getDisplayName());
            mLoginCallback.succeed(account);
        } catch (ApiException e) {
            GoogleULogUtils.sendLog("google login failed e:" + e.getStatusCode() +" msg:"+ e.getMessage());
            LogUtils.i("google login failed e:" + e.getStatusCode() +" msg:"+ e.getMessage());
            // Status 12501 is reported through cancel, and every other status goes to failed with
            // the code and message.
            if(e.getStatusCode()==12501)
            {
                mLoginCallback.cancel();
            }else{
                mLoginCallback.failed("google login failed e:" + e.getStatusCode() +" msg:"+ e.getMessage());
            }
        }
    }

    public void logout(Activity activity,final GoogleLogoutResult callback) {

        // The callback's success runs once the sign-out task completes, without checking its
        // outcome.
        mSignClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtils.i("logout...success");
                        callback.success();
                    }
                });

    }

    /**
     * Logs the call, then starts the activity for a result only when the intent is non-null; a
     * null intent returns silently and no callback follows.
     */
    public static  void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent paramIntent, int paramInt)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (paramIntent == null)
            return;
        activity.startActivityForResult(paramIntent, paramInt);
    }


    public interface GoogleLogoutResult  {
        void success();
        void failed(String msg);
    }

    /**
     * Receives one login outcome: succeed with the account, cancel for status 12501, or failed
     * with a message, including when the result intent is null.
     */
    public interface GoogleLoginResult  {
        void succeed(GoogleSignInAccount googleAccount);
        void failed(String msg);
        void cancel();
    }
}
