package com.dorvafen.mfsdk.listener;

/**
 * code is one of MenuView's NOT_LOGGED (301) or UNOPENED (302).
 */
public interface MOpenGameHubListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
