package com.dorvafen.mfsdk.tools;

import android.app.Activity;
import android.content.Context;

/**
 * Resources are looked up by name in the app's package, as the SDK's resources are merged into
 * the game's.
 */
public class AndroidUtil {

    public static int getResourceID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String getStringResource(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * The manifest's application label.
     */
    public static String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }
}
