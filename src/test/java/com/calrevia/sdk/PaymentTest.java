/*
 * Checks purchases for the Google billing channel and the OneStore channel through
 * CalreviaProxy.purchase, with answers recorded as a status word plus a message. Google purchases
 * use BillingClient.payNextPurchase, which sets whether the next purchase is paid; OneStore
 * purchases are answered through the purchase screen, started for a result with request code 2001.
 * The tests follow what happens to a purchase after the server answers: it is consumed, kept for
 * re-verification, or checked again on the next start. The payment channel comes from manifest
 * metadata that init reads, so payChannel has to run before init.
 */
package com.calrevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.calrevia.SdkTestSupport;
import com.calrevia.sdkbase.define.HttpDataEntity;
import com.onestore.iap.api.IapResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

public class PaymentTest extends SdkTestSupport {

    /**
     * Product id used by most purchases; ROLE is the role JSON passed with each five-argument
     * purchase.
     */
    private static final String GEM = "calrevia.gem.60";
    private static final String ROLE = "{\"area_id\":\"1\",\"role_id\":\"7\",\"ext\":\"x\"}";

    @Test
    public void googlePurchaseUnpaidIsCancelledAndPaidIsCheckedAndConsumed() {
        // googleSkuList passes the SKUS from the base class; without it no SKU details are loaded.
        launchAndInit("{\"googleSkuList\":\"" + SKUS + "\"}");
        guestLogin();

        // No payNextPurchase was called before this, so the purchase is unpaid and answered as
        // cancelled.
        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());
        assertEquals("CANCER Purchase Cancelled", awaitResults(1).get(0));

        BillingClient.payNextPurchase();
        CalreviaProxy.getInstance().purchase("calrevia.gem.300", 1, "gem", ROLE, purchaseListener());
        // The paid purchase is checked with the server, answered with order CO2 and then consumed.
        assertEquals("SUCCESS CO2", awaitResults(2).get(1));
        awaitLog("GoogleIAP", "onConsumeResponse success");
    }

    @Test
    public void googlePurchaseTheServerRefusesIsConsumedUnlessTheTokenIsAtFault() throws Exception {
        launchAndInit("{\"googleSkuList\":\"" + SKUS + "\"}");
        guestLogin();

        BillingClient.payNextPurchase();
        // The three-argument form names an existing order id, and here the server has none by that
        // id.
        CalreviaProxy.getInstance().purchase(GEM, "CO-never-made", purchaseListener());
        assertEquals("ERROR no unpaid order CO-never-made", awaitResults(1).get(0));
        // The server refused the purchase, but the token was not at fault, so the purchase is
        // consumed.
        awaitLog("GoogleIAP", "verifyPurchase() failed , consume now");

        // This purchase only creates a server order; its answer is awaited and then ignored.
        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());
        awaitResults(2);
        CalreviaProxy.getInstance().logout();
        BillingClient.payNextPurchase();
        CalreviaProxy.getInstance().purchase(GEM, "CO1", purchaseListener());
        // After logout the token is empty, so verifying fails and the paid purchase is kept, not
        // consumed.
        assertEquals("ERROR token is empty", awaitResults(3).get(2));

        // a new start connects again and checks the purchase it kept
        guestLogin();
        // Logging in before the restart stores a token, so the next start can verify the kept
        // purchase as CO1.
        restartProcess();
        launchAndInit("{\"googleSkuList\":\"" + SKUS + "\"}");
        assertEquals("SUCCESS CO1", awaitResults(4).get(3));
    }

    @Test
    public void googlePurchaseWithoutNetworkIsKeptForReverifying() {
        launchAndInit("{\"googleSkuList\":\"" + SKUS + "\"}");
        guestLogin();
        server.stop();

        BillingClient.payNextPurchase();
        CalreviaProxy.getInstance().purchase(GEM, "CO1", purchaseListener());
        // A network failure gives VERIFY_PURCHASE_ERROR instead of a plain error, and the purchase
        // is kept.
        assertEquals("VERIFY_PURCHASE_ERROR Failed to connect to network.", awaitResults(1).get(0));

        // Re-verifying fails the same way, and neither failure consumes the purchase.
        CalreviaProxy.getInstance().reVerifyPurchas();
        assertEquals("VERIFY_PURCHASE_ERROR Failed to connect to network.", awaitResults(2).get(1));
        assertFalse(logged("GoogleIAP", "consume now"));
    }

    @Test
    public void googlePurchaseWithoutSkuDetailsIsRefused() {
        launchAndInit("{}");
        guestLogin();

        CalreviaProxy.getInstance().purchase(GEM, "CO1", purchaseListener());

        // With no googleSkuList the SKU details list is empty, and the purchase is refused before
        // billing starts.
        assertEquals("SKUS_DETAILS_LIST_EMTPY Purchase failed", awaitResults(1).get(0));
    }

    @Test
    public void googleClientIsClosedWhenTheGameEnds() {
        launchAndInit("{\"googleSkuList\":\"" + SKUS + "\"}");

        // Destroying the activity closes the billing connection, and a later purchase finds the
        // client not ready.
        controller.pause().stop().destroy();

        assertTrue(logged("GoogleIAP", "closing connection"));
        CalreviaProxy.getInstance().purchase(GEM, "CO1", purchaseListener());
        assertTrue(logged("GoogleIAP", "BillingClient is not ready"));
    }

    @Test
    public void oneStorePurchaseAnsweredCancelledOrPaid() throws Exception {
        // Must run before init, which reads the channel from the manifest.
        payChannel("oneStore");
        launchAndInit("{\"oneStoreAppKey\":\"app-key\"}");
        assertTrue(logged("OneStoreIAP", "connect success"));
        guestLogin();

        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());
        // A cancelled purchase screen is reported as cancelled.
        answerPurchaseScreen(Activity.RESULT_CANCELED, null);
        assertEquals("CANCER Purchase Cancelled", awaitResults(1).get(0));

        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());
        ShadowActivity.IntentForResult screen = awaitPurchaseScreen();
        // The SDK's order id travels as developerPayload; it is echoed back in purchaseData and
        // returned on success.
        String order = screen.intent.getStringExtra("developerPayload");
        JSONObject purchase = new JSONObject().put("orderId", "ONE-1").put("productId", GEM)
                .put("developerPayload", order);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra("responseCode", 0).putExtra("purchaseData", purchase.toString())
                .putExtra("purchaseSignature", "signature"));
        assertEquals("SUCCESS " + order, awaitResults(2).get(1));
        awaitLog("OneStoreIAP", "consumeAsync success:" + GEM);

        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());
        // Response code 10 is reported with the RESULT_NEED_LOGIN description under
        // ONESTORE_NEED_LOGIN.
        answerPurchaseScreen(Activity.RESULT_OK, new Intent().putExtra("responseCode", 10));
        assertEquals("ONESTORE_NEED_LOGIN " + IapResult.RESULT_NEED_LOGIN.getDescription(), awaitResults(3).get(2));
    }

    @Test
    public void oneStoreOrderRefusedWithoutLoginAndReverifyRefusedWhileNotConnected() {
        payChannel("oneStore");
        launch();
        // init without a login, so no token is stored.
        CalreviaProxy.getInstance().init(activity, "{\"oneStoreAppKey\":\"app-key\"}");

        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());
        CalreviaProxy.getInstance().reVerifyPurchas();

        // Both answers arrive, in either order, so the check uses contains rather than positions;
        // no purchase screen is started.
        assertTrue(awaitResults(2).contains("ERROR Purchase failed"));
        assertTrue(results.contains("ERROR token is empty"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void purchaseBeforeInitOrWithoutAPaymentChannelDoesNothing() {
        launch();
        // Before init the purchase gives no answer at all.
        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());

        // With channel "none" both purchase forms are ignored, even after init.
        payChannel("none");
        CalreviaProxy.getInstance().init(activity, "{}");
        CalreviaProxy.getInstance().purchase(GEM, 1, "gem", ROLE, purchaseListener());
        CalreviaProxy.getInstance().purchase(GEM, "CO1", purchaseListener());
        // Runs pending work so that any late answer would be in results before the check.
        idle();

        assertTrue(results.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Sets the manifest's Calrevia.PayChannel, which init reads. */
    private static void payChannel(String channel) {
        // Writes straight into the package info that Robolectric's package manager returns.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("Calrevia.PayChannel", channel);
    }

    private ShadowActivity.IntentForResult awaitPurchaseScreen() {
        // A one-element array lets the anonymous Callable hand back the intent it found.
        final ShadowActivity.IntentForResult[] screen = new ShadowActivity.IntentForResult[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen[0] = shadowOf(activity).getNextStartedActivityForResult();
                return screen[0] != null;
            }
        });
        // The purchase screen is started with request code 2001.
        assertEquals(2001, screen[0].requestCode);
        return screen[0];
    }

    private void answerPurchaseScreen(int resultCode, Intent answer) {
        // Waits for the screen, then answers it with the given code and intent.
        shadowOf(activity).receiveResult(awaitPurchaseScreen().intent, resultCode, answer);
    }

    private static void awaitLog(final String tag, final String text) {
        // Polls the log, because the consume and the verify messages come after the purchase
        // answer.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged(tag, text);
            }
        });
    }
}
