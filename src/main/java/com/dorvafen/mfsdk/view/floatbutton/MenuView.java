/*
 * Implements the pop-up menu that opens beside the floating button, with entries for the user
 * center, a configured social page, customer feedback, the game hub and account switching. Each
 * entry's click hides the menu and starts MFActivity with a page URL built from MFAppInfo fields
 * and the token cached under "mfToken"; the feedback and game hub entries also clear their own red
 * dot and recompute the float button's total badge through FloatManager. The child views are
 * looked up by resource name once inflation finishes, so the layout must contain every named id.
 * show() places the menu on whichever half of the screen the button sits, and refreshFloatMenu
 * slides the entries by 42dp when that side changes.
 */
package com.dorvafen.mfsdk.view.floatbutton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.listener.MLogoutCallback;
import com.dorvafen.mfsdk.listener.MOpenGameHubListener;
import com.dorvafen.mfsdk.tools.AndroidUtil;
import com.dorvafen.mfsdk.tools.Utils;
import com.dorvafen.mfsdk.view.MFActivity;

/**
 * 描述：浮标展开菜单
 */
public class MenuView extends LinearLayout {

    /**
     * Failure codes passed to MOpenGameHubListener.onFailed: openGameHub reports NOT_LOGGED when
     * no token or UID is cached and UNOPENED when the game hub switch is not "1".
     */
    public static final int NOT_INIT = 300;
    public static final int NOT_LOGGED = 301;
    public static final int UNOPENED = 302;

    private Context mContext;
    private TextView mTvAccount, mTvChange, mTvFs;
    private FrameLayout mFlFeedback, fl_game;
    /**
     * Side chosen by the last show(); together with restoreRight it decides whether the entries
     * must be shifted.
     */
    private boolean mIsRight = false;
    private String mDevNotice = "";
    private ImageView feedback_red_message, gameRedMessage;

    /**
     * Default listener for menu clicks; both callbacks are empty, so failures from the game hub
     * entry are dropped silently.
     */
    MOpenGameHubListener gameHubListener = new MOpenGameHubListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(int code, String msg) {

        }
    };

    public MenuView(Context context) {
        super(context);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Stays hidden until show() is called, so the menu never flashes before it has been
        // positioned.
        setVisibility(INVISIBLE);
        mContext = context;
        // Message shown in a toast when the URL an entry needs is empty.
        mDevNotice = AndroidUtil.getStringResource(context, "warn_notice");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so the view lookups cannot run in the
        // constructors.
        initView(mContext);
    }

    private void initView(Context context) {
        feedback_red_message = findViewById(AndroidUtil.getResourceID(context, "feedback_red_message"));
        mTvAccount = findViewById(AndroidUtil.getResourceID(context, "tv_account"));
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuView.this.hide();
                openUserCenter();
            }
        });
        mTvFs = findViewById(AndroidUtil.getResourceID(context, "tv_fs"));
        mTvFs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFs();
                MenuView.this.hide();
            }
        });
        mFlFeedback = findViewById(AndroidUtil.getResourceID(context, "tv_feedback"));
        mFlFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
                MenuView.this.hide();
                // Clearing the dot before setTotalRed lets the float button's total badge turn off
                // when no other dot is lit.
                feedback_red_message.setVisibility(View.INVISIBLE);
                setTotalRed();
            }
        });
        mTvChange = findViewById(AndroidUtil.getResourceID(context, "tv_change"));
        mTvChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangeAccount();
                MenuView.this.hide();
            }
        });

        gameRedMessage = findViewById(AndroidUtil.getResourceID(context, "game_hub_message"));

        fl_game = findViewById(AndroidUtil.getResourceID(context, "fl_game_hub"));
        // Shown only when the server switch is "1"; otherwise the entry keeps the visibility set
        // in the layout.
        if (MFAppInfo.gamehub_ctrl != null && MFAppInfo.gamehub_ctrl.equals("1")) {
            fl_game.setVisibility(VISIBLE);
        }
        fl_game.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGameHub();
                MenuView.this.hide();
                gameRedMessage.setVisibility(View.INVISIBLE);
                setTotalRed();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Measures with no size limit to get the natural content width, then widens the view by
        // 52dp. For example, 200px of content at density 2 gives 200 + 104 = 304px. The cast
        // requires the parent to be a FrameLayout.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = getMeasuredWidth() + Utils.dip2px(getContext(), 52.0F);
        setLayoutParams(params);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * left is the float button's x position. On the right half the menu is moved so its right edge
     * lands 48dp past left. For example, with screenWidth 1080, left 900, width 400 and density 2
     * (96px), menuLeft = 900 - 400 + 96 = 596.
     */
    public void show(int left, int top, int screenWidth) {
        setVisibility(View.VISIBLE);
        int screenMedium = screenWidth / 2;
        int menuLeft = left;
        if (left > screenMedium) {
            menuLeft = left - getWidth() + Utils.dip2px(getContext(), 48.0F);
        }

        // Positions the view directly, without a layout pass, using the size from the previous
        // layout.
        layout(menuLeft, top, menuLeft + getWidth(), top + getHeight());
        if (left > screenMedium) {
            mIsRight = true;
        } else if (left < screenMedium) {
            mIsRight = false;
        }
        refreshFloatMenu(mIsRight);
        invalidate();
    }

    /**
     * Starts true while mIsRight starts false, so the first show on the left half shifts the
     * entries right, and the first show on the right half leaves them as laid out.
     */
    boolean restoreRight = true;

    private void refreshFloatMenu(boolean isRight) {
        // Shifts only when the side changes, so repeated shows on the same side do not move the
        // entries further each time.
        if (restoreRight == isRight) {
            return;
        }
        restoreRight = isRight;
        // 42dp in pixels, for example 84px at density 2. Each entry moves left by this amount on
        // the right side and back on the left side.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, mContext.getResources().getDisplayMetrics());
        if (isRight) {
            mTvAccount.setX(mTvAccount.getX() - offset);
            mFlFeedback.setX(mFlFeedback.getX() - offset);
            mTvFs.setX(mTvFs.getX() - offset);
            fl_game.setX(fl_game.getX() - offset);
            mTvChange.setX(mTvChange.getX() - offset);
        } else {
            mTvAccount.setX(mTvAccount.getX() + offset);
            mFlFeedback.setX(mFlFeedback.getX() + offset);
            mTvFs.setX(mTvFs.getX() + offset);
            fl_game.setX(fl_game.getX() + offset);
            mTvChange.setX(mTvChange.getX() + offset);
        }
    }

    protected void openUserCenter() {
        if (MFAppInfo.userCenter.isEmpty()) {
            Toast.makeText(mContext, mDevNotice, Toast.LENGTH_SHORT).show();
        } else {
            // The token is appended to the query string as it is; a missing cache entry yields the
            // text "null".
            String mToken = ECache
                    .get(mContext)
                    .getAsString("mfToken");
            Intent intent = new Intent(getContext(), MFActivity.class);
            // Every page in this menu is opened with V = 107 and the target URL in extra R.
            intent.putExtra("V", 107);
            intent.putExtra("R", MFAppInfo.userCenter + "?token=" + mToken + "&device_type=0&app_id=" + MFAppInfo.appId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
            hide();
        }
    }

    protected void openFs() {
        if (MFAppInfo.facebookPage.isEmpty()) {
            Toast.makeText(mContext, mDevNotice, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getContext(), MFActivity.class);
            intent.putExtra("V", 107);
            intent.putExtra("R", MFAppInfo.facebookPage);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
            hide();
        }
    }

    protected void openChangeAccount() {
        // Login starts only after logout succeeds. The cast requires the view's context to be an
        // Activity.
        MFSdk.getInstance().logout(new MLogoutCallback() {
            @Override
            public void onSuccess() {
                MFSdk.getInstance().login((Activity) mContext, null);
            }

        });
    }

    protected void openGameHub() {
        openGameHub(gameHubListener);
    }

    protected void openGameHub(MOpenGameHubListener listener) {
        // Returns without calling the listener at all when there is no context.
        if (mContext == null) {
            return;
        }
        String mToken = ECache.get(mContext).getAsString("mfToken");
        if (mToken == null || TextUtils.isEmpty(MFAppInfo.UID)) {
            listener.onFailed(MenuView.NOT_LOGGED, "Please login first!");
        } else {
            if (MFAppInfo.gamehub_ctrl.equals("1")) {
                // Empty server name falls back to the app id, and empty role falls back to the
                // user name. Text values are URL-encoded, while appId and UID are appended as they
                // are.
                String sName = MFAppInfo.sName.isEmpty() ? MFAppInfo.appId : MFAppInfo.sName;
                String role = MFAppInfo.role.isEmpty() ? MFAppInfo.userName : MFAppInfo.role;
                Intent intent = new Intent(mContext, MFActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("V", 107);
                intent.putExtra("R", MFAppInfo.gameHubUrl + "?app_id=" + MFAppInfo.appId + "&app_name=" + Uri.encode(AndroidUtil.getAppName((Activity) mContext)) + "&sname=" + Uri.encode(sName) + "&role=" + Uri.encode(role) + "&uid=" + MFAppInfo.UID + "&username=" + Uri.encode(MFAppInfo.userName));
                mContext.startActivity(intent);
                listener.onSuccess();
            } else {
                listener.onFailed(MenuView.UNOPENED, AndroidUtil.getStringResource(mContext, "warn_notice"));
            }
        }
    }

    protected void openFeedback() {
        if (MFAppInfo.customerUrl.isEmpty()) {
            Toast.makeText(mContext, mDevNotice, Toast.LENGTH_SHORT).show();
        } else {
            String mToken = ECache
                    .get(mContext)
                    .getAsString("mfToken");
            Intent intent = new Intent(getContext(), MFActivity.class);
            // "0".equals also sends a null cs_ctrl to the else branch, which builds the user-info
            // URL used by the game hub rather than the token URL.
            if ("0".equals(MFAppInfo.cs_ctrl)) {
                intent.putExtra("V", 107);
                intent.putExtra("R", MFAppInfo.customerUrl
                        + "?app_id=" + MFAppInfo.appId + "&token=" + mToken + "&device_type=0");
            } else {
                String sName = MFAppInfo.sName.isEmpty() ? MFAppInfo.appId : MFAppInfo.sName;
                String role = MFAppInfo.role.isEmpty() ? MFAppInfo.userName : MFAppInfo.role;
                intent.putExtra("V", 107);
                intent.putExtra("R", MFAppInfo.customerUrl + "?app_id=" + MFAppInfo.appId + "&app_name=" + Uri.encode(AndroidUtil.getAppName((Activity) mContext))
                        + "&sname=" + Uri.encode(sName) + "&role=" + Uri.encode(role) + "&uid=" + MFAppInfo.UID + "&username=" + Uri.encode(MFAppInfo.userName));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
            hide();
        }
    }

    /**
     * Sets only the two dots. The float button's total badge is recomputed by setTotalRed, which
     * the feedback and game hub clicks call.
     */
    public void showRedDot(boolean feedbackRed, boolean gameHubRed) {
        //feedbackRed控制反馈红点，gameHubRed控制游戏中心红点
        if (feedbackRed) {
            //红点显示
            feedback_red_message.setVisibility(View.VISIBLE);

        } else {
            //红点隐藏
            feedback_red_message.setVisibility(View.INVISIBLE);
        }

        if (gameHubRed) {
            gameRedMessage.setVisibility(View.VISIBLE);
        } else {
            gameRedMessage.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    private void setTotalRed() {
        // The total badge is on while at least one of the two dots is visible.
        boolean isShow = (feedback_red_message.getVisibility() == View.VISIBLE) || (gameRedMessage.getVisibility() == View.VISIBLE);
        FloatManager.getInstance().showRedTotal(isShow);
    }

}
