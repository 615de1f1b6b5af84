/*
 * Checks the screens the SDK opens on top of the game activity: the web page activity, the user
 * center, and the agreement dialog. openUrl starts WebViewActivity with url and title extras, and
 * openPage builds that activity from the intent and keeps it in the page and webView fields that
 * the other steps use. The tests drive the page through the shadowed WebView's clients and history
 * and through clicks on its toolbar views. Tests that cross a restart use restartProcess and then
 * init again.
 */
package com.calrevia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrevia.SdkTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ScreensTest extends SdkTestSupport {

    /**
     * Page on the local test server, port 18321.
     */
    private static final String PAGE = "http://localhost:18321/page";

    /**
     * Set by openPage; every page step after it works on this activity and its web view.
     */
    private WebViewActivity page;
    private WebView webView;

    @Test
    public void openUrlShowsThePageWithJavaScriptTheUserAgentTheBridgeAndItsTitle() {
        launchAndInit("{}");

        openPage(PAGE, "Page");

        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The settings carry WebViewActivity.USER_AGENT as the user agent.
        assertEquals(WebViewActivity.USER_AGENT, webView.getSettings().getUserAgentString());
        // The bridge is registered under the name "android".
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JavaJSBridge);
        // A title reported by the page replaces the title in tv_title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Welcome");
        assertEquals("Welcome", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backGoesBackInThePageHistoryThenCloses() {
        launchAndInit("{}");
        openPage(PAGE, "Page");
        shadowOf(webView).pushEntryToHistory(PAGE);
        // History is PAGE, then PAGE/2 as the current entry.
        shadowOf(webView).pushEntryToHistory(PAGE + "/2");

        // The first back goes to PAGE without finishing; forward returns to PAGE/2.
        page.findViewById(R.id.iv_left_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.iv_left_forward).performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        // Back returns to PAGE; there is no history left, so the next back finishes the page.
        page.findViewById(R.id.iv_left_back).performClick();
        page.findViewById(R.id.iv_left_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeWaitsForTheFirstLoadingDialog() {
        launchAndInit("{}");
        openPage(PAGE, "Page");

        // Starting a page load shows the loading dialog.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Close is ignored while the first loading dialog shows.
        page.findViewById(R.id.iv_right_close).performClick();
        assertFalse(page.isFinishing());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // Clicks again on each poll until a click finishes the page after the dialog has gone.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                page.findViewById(R.id.iv_right_close).performClick();
                return page.isFinishing();
            }
        });
    }

    @Test
    public void fileChooserHandsThePickedFileOrNoneToThePage() {
        launchAndInit("{}");
        openPage(PAGE, "Page");
        // One slot for each pick; each callback writes its own slot.
        final Uri[][] picked = new Uri[2][];
        Uri file = Uri.parse("content://files/1");

        // An OK result with data gives an array of that one Uri; a cancel gives null.
        chooseFile(picked, 0, Activity.RESULT_OK, new Intent().setData(file));
        chooseFile(picked, 1, Activity.RESULT_CANCELED, null);

        assertArrayEquals(new Uri[]{file}, picked[0]);
        assertNull(picked[1]);
    }

    @Test
    public void userCenterOpensOnlyAfterALoginInThisRun() throws Exception {
        launchAndInit("{}");
        CalreviaProxy.getInstance().showUserCenter();
        idle();
        // Before any login the user center only shows a toast and starts nothing.
        assertEquals("Please login first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        guestLogin();
        CalreviaProxy.getInstance().showUserCenter();
        Intent userCenter = shadowOf(activity).getNextStartedActivity();
        // The user center URL is the server root.
        assertEquals("http://localhost:18321/", userCenter.getStringExtra("url"));
        assertEquals(WebViewActivity.class.getName(), userCenter.getComponent().getClassName());

        // the token is kept, but a new run has not logged in yet
        restartProcess();
        launchAndInit("{}");
        assertTrue(CalreviaProxy.getInstance().isLogin());
        CalreviaProxy.getInstance().setLang("ja");
        CalreviaProxy.getInstance().showUserCenter();
        idle();
        // With "ja" the refusal toast is shown in Japanese.
        assertEquals("まず登録してください", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementShowsUntilConfirmedAndItsTermsOpenTheAgreementPage() {
        launchAndInit("{}");

        CalreviaProxy.getInstance().showAgreement();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Important reminder", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This game is a free game"));
        assertEquals("Terms of service", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The terms button opens the agreement page with type=1 and leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:18321/#/protocol?type=1", terms.getStringExtra("url"));
        assertTrue(dialog.isShowing());

        // The neutral button confirms and closes; a later showAgreement creates no new dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(dialog.isShowing());
        CalreviaProxy.getInstance().showAgreement();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancellingTheAgreementCountsAsAgreeing() {
        launchAndInit("{}");
        CalreviaProxy.getInstance().showAgreement();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Cancelling is treated as agreeing, so a later showAgreement creates no new dialog
        // either.
        dialog.cancel();
        idle();
        CalreviaProxy.getInstance().showAgreement();

        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    private void openPage(String url, String title) {
        CalreviaProxy.getInstance().openUrl(url, title);
        // openUrl starts WebViewActivity, and Robolectric only records the intent, so the page is
        // built from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = page.findViewById(R.id.m_web_view);
    }

    private void chooseFile(final Uri[][] picked, final int index, int resultCode, Intent answer) {
        // The file chooser is opened with null parameters and starts an ACTION_CHOOSER intent from
        // the page.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[index] = value;
            }
        }, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The result goes to the page, which hands the picked Uris, or null, to the callback.
        shadowOf(page).receiveResult(chooser.intent, resultCode, answer);
    }
}
