/*
 * Drives the user-centre web page's JavaScript bridge after a guest login and checks what the page
 * is told back. openUserCenter takes the WebViewActivity that showUserCenter started and builds it
 * under Robolectric. It then pulls out the bridge registered as "android", and each test calls
 * javaFuncWithParams with a method, an argument and the name of a page callback. Answers reach the
 * page as javascript: URLs, so awaitPageCallback counts the page-load messages WebViewActivity
 * logs and returns the last loaded URL. openUserCenter must run before any bridge call, because it
 * sets the page, web view, bridge and both counters that these helpers share.
 */
package com.calrevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calrevia.SdkTestSupport;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * The user-centre page: its bridge binds and switches accounts and answers the page.
 */
public class UserCenterPageTest extends SdkTestSupport {

    private WebViewActivity page;
    private WebView webView;
    private JavaJSBridge bridge;
    /**
     * How many answers have been awaited on the current page; the nth awaitPageCallback waits for
     * the nth page load.
     */
    private int callbacks;
    /**
     * Page loads already logged when the current page opened, so pageLoads counts from zero for
     * each page.
     */
    private int loadsBefore;

    @Test
    public void bindGoogleToTheGuestThenSwitchBackThroughIt() {
        openUserCenterLoggedIn();
        String guestToken = token();
        String google = "{\"id\":\"g-7\",\"idToken\":\"id-token-7\",\"email\":\"g7@example.com\",\"displayName\":\"Gee\"}";

        bridge.javaFuncWithParams("bindAccount", "2", "onBind");
        // The Google sign-in result comes back as an activity result carrying the account JSON
        // under GoogleSignIn.EXTRA_ACCOUNT.
        AccountTest.answerSignIn(page, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, google));
        String answer = awaitPageCallback();
        assertTrue(answer, answer.startsWith("javascript:js_callback_with_params('onBind','{\"code\":200"));
        assertTrue(answer, answer.contains("\"channel_name\":\"google\""));
        // Binding answers the page and leaves it open; a successful switch, below, finishes it.
        assertFalse(page.isFinishing());

        bridge.javaFuncWithParams("switchAccount", "2", "onSwitch");
        AccountTest.answerSignIn(page, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, google));
        answer = awaitPageCallback();
        assertTrue(answer, answer.startsWith("javascript:js_callback_with_params('onSwitch','{\"code\":200"));
        // Switching with the Google identity just bound logs back into the same guest account, so
        // the answer names guest10001 and no new account.
        assertTrue(answer, answer.contains("\"account_name\":\"guest10001\""));
        assertTrue(page.isFinishing());
        // The same account comes back under a new token, so the token kept before the bind must
        // differ.
        assertFalse(guestToken.equals(token()));
        // Lets any late page load run, so the count below shows that no third answer went out.
        idle();
        assertEquals("the page is answered once a call", 2, pageLoads());
    }

    @Test
    public void calreviaAccountIsBoundWithAPasswordAndSwitchedToOnlyWithIt() {
        openUserCenterLoggedIn();
        String account = "{\"channel_id\":\"5\",\"email\":\"c@example.com\",\"pwd\":\"secret\"}";

        bridge.javaFuncWithParams("bindJoyAccount", "{\"channel_id\":\"5\"}", "onBind");
        // The callback's last argument is org.json's message for the absent key, not a JSON
        // answer.
        assertTrue(awaitPageCallback().endsWith("','No value for email')"));
        bridge.javaFuncWithParams("switchJoyAccount", "{\"channel_id\":\"5\",\"email\":\"c@example.com\"}", "onSwitch");
        assertTrue(awaitPageCallback().endsWith("','No value for pwd')"));

        bridge.javaFuncWithParams("bindJoyAccount", account, "onBind");
        assertTrue(awaitPageCallback().contains("{\"code\":200"));

        // The identity was bound with pwd secret, so any other password is refused with
        // ACCOUNT_OR_PWD and the page stays open.
        bridge.javaFuncWithParams("switchJoyAccount", account.replace("secret", "wrong"), "onSwitch");
        assertTrue(awaitPageCallback().contains("{\"code\":" + HttpDataEntity.ACCOUNT_OR_PWD));
        assertFalse(page.isFinishing());

        bridge.javaFuncWithParams("switchJoyAccount", account, "onSwitch");
        assertTrue(awaitPageCallback().contains("{\"code\":200"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anIdentityBoundToAnotherAccountIsRefused() {
        openUserCenterLoggedIn();
        String account = "{\"channel_id\":\"5\",\"email\":\"d@example.com\",\"pwd\":\"pw\"}";
        bridge.javaFuncWithParams("bindJoyAccount", account, "onBind");
        awaitPageCallback();

        // Switching to a Google identity not seen before moves to another account, while the
        // calrevia identity stays bound to the guest.
        bridge.javaFuncWithParams("switchAccount", "2", "onSwitch");
        AccountTest.answerSignIn(page, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT,
                "{\"id\":\"g-8\",\"idToken\":\"id-token-8\",\"email\":\"g8@example.com\",\"displayName\":\"Ge\"}"));
        assertTrue(awaitPageCallback().contains("{\"code\":200"));
        // The switch finished the page, so it is opened again, now as the account switched to.
        openUserCenter();
        bridge.javaFuncWithParams("bindJoyAccount", account, "onBind");

        assertTrue(awaitPageCallback().endsWith("','already bound to another account')"));
    }

    @Test
    public void deviceInfoTellsThePageTheTokenAndDevice() throws Exception {
        openUserCenterLoggedIn();

        JSONObject info = new JSONObject(bridge.getDeviceInfo());

        assertEquals(token(), info.getString("token"));
        assertEquals("calrevia_game", info.getString("game_code"));
        assertEquals("calrevia_package", info.getString("package_code"));
        assertEquals("android_35", info.getString("device_os"));
        assertEquals(CalreviaProxy.getInstance().getLang(), info.getString("lang"));
    }

    private void openUserCenterLoggedIn() {
        // Empty init config, then a guest login, so the page opens for a logged-in guest.
        launchAndInit("{}");
        guestLogin();
        openUserCenter();
    }

    private void openUserCenter() {
        CalreviaProxy.getInstance().showUserCenter();
        // Robolectric records the intent that showUserCenter started instead of launching it, and
        // the page is built from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = page.findViewById(R.id.m_web_view);
        bridge = (JavaJSBridge) shadowOf(webView).getJavascriptInterface("android");
        // from here on each page load runs the page's client, which logs it
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        // loadsBefore is zeroed before pageLoads reads it, because pageLoads subtracts it. With
        // three loads already logged, pageLoads then returns 3, which is stored, and later counts
        // are the total minus 3.
        callbacks = 0;
        loadsBefore = 0;
        loadsBefore = pageLoads();
    }

    private int pageLoads() {
        int loads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebViewActivity")) {
            loads += item.msg.equals("页面加载中") ? 1 : 0;
        }
        return loads - loadsBefore;
    }

    /** Waits for the next answer to the page, and returns it. */
    private String awaitPageCallback() {
        // Pre-incrementing makes the nth call on a page wait until n loads have happened since it
        // opened; waiting for fewer would return at once with an older URL.
        final int expected = ++callbacks;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageLoads() >= expected;
            }
        });
        // Each answer is loaded as a javascript: URL, so the last one loaded is the answer.
        return shadowOf(webView).getLastLoadedUrl();
    }
}
