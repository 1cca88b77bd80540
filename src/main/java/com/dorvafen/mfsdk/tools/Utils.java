package com.dorvafen.mfsdk.tools;

import android.content.Context;

public class Utils {

    /**
     * dp to pixels with the display's density, e.g. 48dp = 144 px at density 3.0.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
