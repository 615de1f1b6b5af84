/*
 * Drives login, logout, account lookup and the login panel through the CalreviaProxy singleton,
 * with the SDK pointed at a local server on loopback port 18321. Each test calls launchAndInit
 * first, then either registers loginListener or calls guestLogin, and only then acts. The login
 * channel is chosen by a string: "3" is the guest login, "2" starts a Google sign-in answered
 * through answerSignIn, "6" takes the FirebaseAuth provider sign-in, and "4" goes to an undefined
 * fb_login type. Each answer is recorded as a status word, a space and a message, and the tests
 * read it back by position from awaitResults.
 */
package com.calrevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.calrevia.SdkTestSupport;
import com.calrevia.sdk.ui.LoginActivity;
import com.calrevia.sdkbase.define.CalreviaAccountInfo;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

public class AccountTest extends SdkTestSupport {

    /**
     * Account handed back as EXTRA_ACCOUNT; its displayName "Gee" is the name the welcome toast
     * shows.
     */
    private static final String GOOGLE_ACCOUNT =
            "{\"id\":\"g-1\",\"idToken\":\"id-token-1\",\"email\":\"g1@example.com\",\"displayName\":\"Gee\"}";

    @Test
    public void guestLoginStoresTheTokenAndWelcomesTheAccount() throws Exception {
        launchAndInit("{}");
        CalreviaProxy.getInstance().registerLoginCallback(loginListener());

        // The success message is "SUCCESS " followed by a JSON object holding the channel and the
        // token that is now stored.
        CalreviaProxy.getInstance().login("3");

        String result = awaitResults(1).get(0);
        assertTrue(result, result.startsWith("SUCCESS "));
        JSONObject json = new JSONObject(result.substring("SUCCESS ".length()));
        assertEquals(3, json.getInt("channel"));
        assertEquals(token(), json.getString("token"));
        assertTrue(CalreviaProxy.getInstance().isLogin());
        awaitToast();
        // The toast joins the account name and "Welcome!" with a comma.
        assertEquals("guest10001,Welcome!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutTheServerGivesTheLocalizedNetworkErrorAndClearsTheToken() {
        launchAndInit("{}");
        // The guest login comes first so that isLogin is true before the failing login, which
        // shows that the failure clears the token.
        guestLogin();
        server.stop();
        CalreviaProxy.getInstance().setLang("ko");
        CalreviaProxy.getInstance().registerLoginCallback(loginListener());

        CalreviaProxy.getInstance().login();
        // With the server stopped, the "ko" language gives the Korean network error.
        assertEquals("ERROR 네트워크 이상", awaitResults(1).get(0));
        assertFalse(CalreviaProxy.getInstance().isLogin());

        // "xx" matches no translation, so the error falls back to English, while getLang still
        // returns "xx" unchanged.
        CalreviaProxy.getInstance().setLang("xx");
        CalreviaProxy.getInstance().login();
        assertEquals("ERROR Failed to connect to network.", awaitResults(2).get(1));
        assertEquals("xx", CalreviaProxy.getInstance().getLang());
    }

    @Test
    public void aSuccessAnswerWithoutATokenIsOnlyALoginError() throws Exception {
        launchAndInit("{}");
        server.stop();
        // Takes over the same loopback port 18321 that the default server gave up, and answers
        // every path with code 200 and a data object that has no token.
        HttpServer noToken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18321), 0);
        noToken.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"code\":200,\"message\":\"success\",\"data\":{}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        noToken.start();
        CalreviaProxy.getInstance().registerLoginCallback(loginListener());
        try {
            CalreviaProxy.getInstance().login("3");
            // The message is org.json's text for a missing "token" key, so that lookup turns the
            // success answer into a login error.
            assertEquals("ERROR No value for token", awaitResults(1).get(0));
            // The pause and the idle give any late second callback time to arrive, so the size
            // check proves that exactly one answer was sent.
            Thread.sleep(300);
            idle();
            assertEquals(results.toString(), 1, results.size());
            assertFalse(CalreviaProxy.getInstance().isLogin());
        } finally {
            // Stopping in finally frees port 18321 even when an assertion fails.
            noToken.stop(0);
        }
    }

    @Test
    public void googleLoginSignsInTheAccountTheSignInHandsBack() throws Exception {
        launchAndInit("{}");
        CalreviaProxy.getInstance().registerLoginCallback(loginListener());

        CalreviaProxy.getInstance().login("2");
        // This answers the sign-in that login("2") started, which completes the login with channel
        // 2.
        answerSignIn(activity, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, GOOGLE_ACCOUNT));

        String result = awaitResults(1).get(0);
        assertEquals(2, new JSONObject(result.substring("SUCCESS ".length())).getInt("channel"));
        awaitToast();
        assertEquals("Gee,Welcome!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleLoginCancelledOrFailed() {
        launchAndInit("{}");
        CalreviaProxy.getInstance().registerLoginCallback(loginListener());

        CalreviaProxy.getInstance().login("2");
        // A null answer is delivered as RESULT_CANCELED and is reported as cancelled.
        answerSignIn(activity, null);
        assertEquals("CANCER Authorization Cancelled", awaitResults(1).get(0));

        CalreviaProxy.getInstance().login("2");
        // RESULT_OK with the SIGN_IN_FAILED status is reported as an error, not as a cancel.
        answerSignIn(activity, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_FAILED));
        assertEquals("ERROR Authorization Failed", awaitResults(2).get(1));
        assertFalse(CalreviaProxy.getInstance().isLogin());
    }

    @Test
    public void appleLoginSignsInOrIsCancelledOrFails() throws Exception {
        launchAndInit("{}");
        CalreviaProxy.getInstance().registerLoginCallback(loginListener());

        // Sets the result of the next provider sign-in, here a successful Apple account.
        com.google.firebase.auth.FirebaseAuth.setProviderSignIn(
                Tasks.forResult(new AuthResult("apple-1", "a1@example.com", "Ay")));
        CalreviaProxy.getInstance().login("6");
        String result = awaitResults(1).get(0);
        assertEquals(6, new JSONObject(result.substring("SUCCESS ".length())).getInt("channel"));

        // No new result is set before this login, and it is answered as cancelled.
        CalreviaProxy.getInstance().login("6");
        assertEquals("CANCER Authorization Cancelled", awaitResults(2).get(1));

        com.google.firebase.auth.FirebaseAuth.setProviderSignIn(
                Tasks.<AuthResult>forException(new FirebaseAuthException("ERROR_INTERNAL", "apple failed")));
        CalreviaProxy.getInstance().login("6");
        assertEquals("ERROR Authorization Failed", awaitResults(3).get(2));
    }

    @Test
    public void loginPanelLogsInWithTheChosenChannelAndClosesOnATouchOutside() {
        launchAndInit("{}");
        CalreviaProxy.getInstance().registerLoginCallback(loginListener());

        CalreviaProxy.getInstance().showLoginPanel();
        // The panel is started for a result with request code 1000.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);

        // Built by hand from the started intent, because Robolectric only records the start.
        LoginActivity panel = org.robolectric.Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        LinearLayout layout = panel.findViewById(R.id.login_layout);
        // The panel holds six entries; a click on the first one logs in on channel 3 and finishes
        // the panel.
        assertEquals(6, layout.getChildCount());
        layout.getChildAt(0).performClick();
        assertTrue(panel.isFinishing());
        assertTrue(awaitResults(1).get(0).contains("\"channel\":3"));

        // A second panel, built from the same intent, checks that a touch outside closes it.
        LoginActivity second = org.robolectric.Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // An ACTION_DOWN at 0,0 reaches the activity's own onTouchEvent and finishes the panel.
        second.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(second.isFinishing());
    }

    @Test
    public void logoutClearsTheTokenAndAsksFacebookLogoutForChannelFour() {
        launchAndInit("{}");
        guestLogin();

        CalreviaProxy.getInstance().login("4");
        // Channel 4 reaches the stub implementation, which logs that "fb_login" is not defined;
        // after it, logout logs the same for "fb_logout".
        assertTrue(logged("CalreviaProxyStubImpl", "type \"fb_login\" is not defined"));
        CalreviaProxy.getInstance().logout();

        assertFalse(CalreviaProxy.getInstance().isLogin());
        assertTrue(logged("CalreviaProxyStubImpl", "type \"fb_logout\" is not defined"));
    }

    @Test
    public void userInfoIsTheServersAccountOrAnErrorForATokenItDoesNotKnow() throws Exception {
        launchAndInit("{}");
        guestLogin();
        CalreviaListener.GetAccountInfoListener listener = new CalreviaListener.GetAccountInfoListener() {
            @Override
            public void onComplete(CalreviaListener.ResultDefine result, String msg) {
                record(result, msg);
            }
        };

        CalreviaProxy.getInstance().getUserInfo(listener);
        String result = awaitResults(1).get(0);
        assertTrue(result, result.startsWith("SUCCESS "));
        // substring(8) strips the eight characters of "SUCCESS " and leaves the HttpDataEntity
        // JSON.
        CalreviaAccountInfo info = new CalreviaAccountInfo(new HttpDataEntity(result.substring(8)).getData());
        assertEquals("guest10001", info.getAccountName());
        assertTrue(info.isGuest());
        assertEquals(3, info.getChannelList().get(0).channelID);

        server.stop();
        // A fresh server on the same port does not know the guest token issued earlier, so the
        // lookup is refused.
        server = new com.calrevia.server.CalreviaServer(18321);
        server.start();
        CalreviaProxy.getInstance().getUserInfo(listener);
        result = awaitResults(2).get(1);
        assertTrue(result, result.startsWith("ERROR "));
        // substring(6) strips "ERROR "; the code is NOT_LOGGED_IN.
        assertEquals(HttpDataEntity.NOT_LOGGED_IN, new HttpDataEntity(result.substring(6)).getCode());
    }

    @Test
    public void theClientChannelCodeIsSentWithTheNextLogin() {
        launchAndInit("{}");

        // The code is set before the login, and the next login request carries it as a query
        // parameter.
        CalreviaProxy.getInstance().setClientChannelCode("store-a");
        guestLogin();

        assertTrue(logged("Calrevia", "client_channel_code=store-a&"));
    }

    /** Answers the Google sign-in that the SDK started from this activity. */
    static void answerSignIn(Activity from, Intent answer) {
        // The SDK starts the Google sign-in with request code 9001.
        ShadowActivity.IntentForResult signIn = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        // A null answer stands for a cancel and is sent as RESULT_CANCELED; any other answer is
        // sent as RESULT_OK with that intent.
        shadowOf(from).receiveResult(signIn.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    private static void awaitToast() {
        // The toast can arrive after the login callback, so this polls until any toast text
        // exists.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }
}
