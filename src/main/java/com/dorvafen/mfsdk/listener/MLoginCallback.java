/*
 * MFSdk.login calls this after storing the signed-in account.
 */
package com.dorvafen.mfsdk.listener;

public interface MLoginCallback {
    void onSuccess();
}
