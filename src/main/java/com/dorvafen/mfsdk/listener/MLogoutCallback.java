/*
 * MFSdk.logout calls this after resetting UID and user name.
 */
package com.dorvafen.mfsdk.listener;

public interface MLogoutCallback {
    void onSuccess();
}
