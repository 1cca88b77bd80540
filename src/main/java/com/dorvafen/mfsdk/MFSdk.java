package com.dorvafen.mfsdk;

import android.app.Activity;
import android.content.Context;

import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.listener.MLoginCallback;
import com.dorvafen.mfsdk.listener.MLogoutCallback;
import com.dorvafen.mfsdk.stubs.SignInService;

/**
 * 描述：SDK入口，登录与注销
 */
public class MFSdk {

    private static final MFSdk INSTANCE = new MFSdk();
    private Context mContext;

    public static MFSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the account that the sign-in service answers where the SDK reads it: the token in
     * ECache under "mfToken", the UID and user name in MFAppInfo. listener may be null.
     */
    public void login(Activity activity, MLoginCallback listener) {
        mContext = activity.getApplicationContext();
        SignInService.Account account = SignInService.signIn();
        ECache.get(mContext).put("mfToken", account.token);
        MFAppInfo.UID = account.uid;
        MFAppInfo.userName = account.userName;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Ends the session: the UID is cleared, and the token is removed when this process signed in.
     */
    public void logout(MLogoutCallback callback) {
        if (mContext != null) {
            ECache.get(mContext).remove("mfToken");
        }
        MFAppInfo.UID = "";
        MFAppInfo.userName = "";
        callback.onSuccess();
    }
}
