/*
 * Checks the float menu that FloatManager places over a plain Activity: where show puts it, its
 * red dots, the page each item opens with its URL parameters, the game hub's failure codes, and
 * account switching and logout. setUp fills every MFAppInfo field and caches the token "tk" before
 * showing the float. Each test therefore starts signed in with known values. Because the fields
 * are static, setUp's refill is what undoes a previous test's changes.
 */
package com.dorvafen.mfsdk.view.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.listener.MLogoutCallback;
import com.dorvafen.mfsdk.listener.MOpenGameHubListener;
import com.dorvafen.mfsdk.view.MFActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The float menu as FloatManager puts it over a plain Activity standing for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

    private Activity game;
    private MenuView menu;
    private View floatButton;
    private float density;
    /**
     * Last outcome seen by the recorder's listener: "none" on success, otherwise the code and
     * message joined by a space.
     */
    private String failure;

    @Before
    public void setUp() {
        MFAppInfo.userCenter = "https://u.test/center";
        MFAppInfo.facebookPage = "https://fb.test/page";
        MFAppInfo.customerUrl = "https://cs.test/help";
        MFAppInfo.gameHubUrl = "https://hub.test/";
        MFAppInfo.gamehub_ctrl = "1";
        MFAppInfo.cs_ctrl = "0";
        MFAppInfo.appId = "77";
        MFAppInfo.UID = "u1";
        MFAppInfo.sName = "s1";
        MFAppInfo.role = "r1";
        MFAppInfo.userName = "n1";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ECache.get(game).put("mfToken", "tk");
        FloatManager.getInstance().showFloat(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        menu = (MenuView) content.getChildAt(0);
        floatButton = content.getChildAt(1);
        // Lets any work posted while the views were added run before a test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        // Used to turn the menu's dp offsets into the pixel values the layout checks compare.
        density = game.getResources().getDisplayMetrics().density;
    }

    private View view(View parent, String name) {
        return parent.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    /**
     * Taps the item, then opens the MFActivity that it started and returns the URL its WebView loaded.
     */
    private String openedUrl(String item) {
        view(menu, item).performClick();
        // Each item is expected to open its page in MFActivity by an Intent; the page is then
        // built from that same Intent to read the URL its WebView loaded.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MFActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MFActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private MOpenGameHubListener recorder() {
        // Reset first so that a listener that is never called leaves null, which fails every
        // equality check.
        failure = null;
        return new MOpenGameHubListener() {
            @Override
            public void onSuccess() {
                failure = "none";
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = code + " " + msg;
            }
        };
    }

    @Test
    public void floatButtonTapShowsMenuAtButtonAndSecondTapHidesIt() {
        // The menu starts INVISIBLE, while a second tap is expected to leave it GONE rather than
        // INVISIBLE.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        floatButton.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(floatButton.getLeft(), menu.getLeft());
        assertEquals(floatButton.getTop(), menu.getTop());
        floatButton.performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void showPlacesMenuBySideOfScreen() {
        // With the button at x=300 on a 320 px screen the menu opens leftward, so its right edge
        // is 300 plus 48 dp, for example 300+144 at density 3.0.
        menu.show(300, 10, 320);
        assertEquals(300 + (int) (48 * density), menu.getRight());
        // Near the left edge, at x=20, it opens rightward with its top left at the button's
        // position.
        menu.show(20, 10, 320);
        assertEquals(20, menu.getLeft());
        assertEquals(10, menu.getTop());
    }

    @Test
    public void itemsShiftOnlyWhenTheSideChanges() {
        View account = view(menu, "tv_account");
        float x = account.getX();
        // Opening on the left side shifts the items 42 dp right; showing on the same side again
        // must not shift them twice, and showing on the right side restores the original x.
        menu.show(20, 0, 320);
        assertEquals(x + 42 * density, account.getX(), 0.5);
        menu.show(20, 0, 320);
        assertEquals(x + 42 * density, account.getX(), 0.5);
        menu.show(300, 0, 320);
        assertEquals(x, account.getX(), 0.5);
    }

    @Test
    public void totalDotFollowsMenuDots() {
        View total = view(floatButton, "mf_red_total");
        menu.showRedDot(true, true);
        assertEquals(View.VISIBLE, view(menu, "feedback_red_message").getVisibility());
        assertEquals(View.VISIBLE, view(menu, "game_hub_message").getVisibility());
        // Tapping feedback hides only its own dot, so the total dot on the button stays until the
        // game hub tap clears the last dot.
        view(menu, "tv_feedback").performClick();
        assertEquals(View.INVISIBLE, view(menu, "feedback_red_message").getVisibility());
        assertEquals(View.VISIBLE, total.getVisibility());
        view(menu, "fl_game_hub").performClick();
        assertEquals(View.INVISIBLE, total.getVisibility());
    }

    @Test
    public void accountOpensUserCenterWithToken() {
        // Expects the token, device_type and app_id, in that order, appended to userCenter.
        assertEquals("https://u.test/center?token=tk&device_type=0&app_id=77", openedUrl("tv_account"));
    }

    @Test
    public void fanPageOpensFacebookPage() {
        assertEquals("https://fb.test/page", openedUrl("tv_fs"));
    }

    @Test
    public void feedbackSendsTokenOrIdentityByCsCtrl() {
        // With cs_ctrl "0", feedback sends the token. With "1" it sends the app name and identity
        // instead, and an empty sName and role are expected to fall back to appId and userName.
        assertEquals("https://cs.test/help?app_id=77&token=tk&device_type=0", openedUrl("tv_feedback"));
        MFAppInfo.cs_ctrl = "1";
        MFAppInfo.sName = "";
        MFAppInfo.role = "";
        assertEquals("https://cs.test/help?app_id=77&app_name=mfsdk&sname=77&role=n1&uid=u1&username=n1", openedUrl("tv_feedback"));
    }

    @Test
    public void emptyPageUrlShowsWarnNotice() {
        MFAppInfo.userCenter = "";
        MFAppInfo.facebookPage = "";
        MFAppInfo.customerUrl = "";
        // Each of the three items, when its URL is empty, must toast the notice and start no
        // activity.
        for (String item : new String[]{"tv_account", "tv_fs", "tv_feedback"}) {
            ShadowToast.reset();
            view(menu, item).performClick();
            assertEquals("This page is not open yet", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void gameHubOpensWhenSignedInAndOpened() {
        // The hub URL carries identity fields instead of the token; with the token cached and
        // gamehub_ctrl "1", openGameHub reports success.
        assertEquals("https://hub.test/?app_id=77&app_name=mfsdk&sname=s1&role=r1&uid=u1&username=n1", openedUrl("fl_game_hub"));
        menu.openGameHub(recorder());
        assertEquals("none", failure);
        MFAppInfo.gamehub_ctrl = "0";
        menu.openGameHub(recorder());
        assertEquals(MenuView.UNOPENED + " This page is not open yet", failure);
        // The sign-in check comes before the open switch: with gamehub_ctrl still "0", the missing
        // token must give NOT_LOGGED, not UNOPENED.
        ECache.get(game).remove("mfToken");
        menu.openGameHub(recorder());
        assertEquals(MenuView.NOT_LOGGED, Integer.parseInt(failure.split(" ")[0]));
    }

    @Test
    public void switchAccountSignsInAnotherAccount() {
        // Logging in replaces setUp's UID and token with a new account, so the switch below has to
        // produce yet another one.
        MFSdk.getInstance().login(game, null);
        String uid = MFAppInfo.UID;
        String token = ECache.get(game).getAsString("mfToken");
        // The switch is expected to sign in again, not merely log out: the UID and token must both
        // be non-empty and different from before.
        view(menu, "tv_change").performClick();
        assertNotEquals(uid, MFAppInfo.UID);
        assertNotEquals("", MFAppInfo.UID);
        assertNotNull(ECache.get(game).getAsString("mfToken"));
        assertNotEquals(token, ECache.get(game).getAsString("mfToken"));
    }

    @Test
    public void logoutEndsTheSession() {
        // Logging in gives MFSdk a Context, so logout also removes the cached token, and
        // openGameHub then reports NOT_LOGGED.
        MFSdk.getInstance().login(game, null);
        final boolean[] done = {false};
        MFSdk.getInstance().logout(new MLogoutCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        assertEquals(true, done[0]);
        menu.openGameHub(recorder());
        assertEquals(MenuView.NOT_LOGGED, Integer.parseInt(failure.split(" ")[0]));
    }
}
