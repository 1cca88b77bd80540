/*
 * Process-wide static strings that the float menu reads for its page URLs, switches and identity;
 * MFSdk sets UID and userName on login and empties them on logout.
 */
package com.dorvafen.mfsdk.base;

/**
 * 描述：SDK的应用与账号信息
 */
public class MFAppInfo {

    public static String userCenter = "";
    public static String facebookPage = "";
    public static String customerUrl = "";
    public static String gameHubUrl = "";
    public static String gamehub_ctrl = "";
    public static String cs_ctrl = "";
    public static String appId = "";
    public static String UID = "";
    public static String sName = "";
    public static String role = "";
    public static String userName = "";
}
