package com.dorvafen.mfsdk.view.floatbutton;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvafen.mfsdk.tools.AndroidUtil;

/**
 * 描述：浮标管理，把浮标和菜单放在游戏界面上
 */
public class FloatManager {

    private static final FloatManager INSTANCE = new FloatManager();
    private View mRedTotal;

    public static FloatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the float button and its menu over the game Activity's content, at its top left. A tap
     * on the button shows the menu at the button, and hides it while it shows.
     */
    public void showFloat(final Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final MenuView menuView = (MenuView) inflater.inflate(activity.getResources().getIdentifier("mf_float_menu", "layout", activity.getPackageName()), content, false);
        View floatButton = inflater.inflate(activity.getResources().getIdentifier("mf_float_button", "layout", activity.getPackageName()), content, false);
        mRedTotal = floatButton.findViewById(AndroidUtil.getResourceID(activity, "mf_red_total"));
        // The button is added last, so it stays above the menu that opens at its position.
        content.addView(menuView);
        content.addView(floatButton);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuView.getVisibility() == View.VISIBLE) {
                    menuView.hide();
                } else {
                    menuView.show(v.getLeft(), v.getTop(), activity.getResources().getDisplayMetrics().widthPixels);
                }
            }
        });
    }

    public void showRedTotal(boolean show) {
        mRedTotal.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
