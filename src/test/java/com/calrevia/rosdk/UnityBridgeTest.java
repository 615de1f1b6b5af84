/*
 * Drives SDKManager the way the game does and checks what comes back: lifecycle events logged by
 * GCloud, HttpDns return values, an OBB download from a local HTTP server, Midas payments and
 * reward info answered through UnitySendMessage, and a push message from the Firebase service.
 * Most checks read messages to the game from the log with unityMessagesOf and wait with await,
 * which pumps the main looper until enough messages have arrived. Library state such as
 * WGPlatform's login record is set inside a test and cleared by SdkTestSupport before the next
 * test.
 */
package com.calrevia.rosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calrevia.SdkTestSupport;
import com.calrevia.rosdk.define.SDKEventDefine;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UnityBridgeTest extends SdkTestSupport {

    /**
     * The name follows the expansion-file pattern main.<version>.<package>.obb.
     */
    private static final String OBB = "main.1.com.calrevia.sdk.obb";

    @Test
    public void lifecycleReachesGCloudAndThePermissionResultsAreHandedOn() {
        launchAndInit("{}");

        // Each controller step calls the matching activity method, which passes the event through
        // SDKManager to GCloud.
        controller.pause().stop().restart().resume().newIntent(new Intent("push"));
        // Results are delivered by calling the activity directly, because nothing was started for
        // a result.
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(100, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        // The activity is paused and stopped again before destroy, in the order Android uses.
        controller.pause().stop().destroy();

        // "onActivityResult 5 -1" shows request 5 with RESULT_OK, whose value is -1.
        for (String event : new String[]{"onCreate MainActivity", "onStart", "onResume", "onPause", "onStop",
                "onRestart", "onNewIntent", "onActivityResult 5 -1", "onDestroy",
                "onRequestPermissionsResult 100 [android.permission.RECORD_AUDIO] [0]"}) {
            assertTrue(event, logged("GCloudAppLifecycle", event));
        }
    }

    @Test
    public void httpDnsAnswersTheAddressOrZeroOrNothing() {
        launch();
        SDKManager sdk = SDKManager.GetInstance();
        String event = SDKEventDefine.SDK_EVENT_GET_HTTPDNS;

        assertEquals("127.0.0.1_0", sdk.CallNativeReturnFunc(event, "{\"type\":\"1700\",\"domain\":\"localhost\"}"));
        assertEquals("0_0", sdk.CallNativeReturnFunc(event, "{\"type\":\"1700\",\"domain\":\"no-such-host.invalid\"}"));
        assertEquals("", sdk.CallNativeReturnFunc(event, "{\"type\":\"1701\",\"domain\":\"localhost\"}"));
        assertEquals("", sdk.CallNativeReturnFunc(event, "{\"type\":\"1700\"}"));
    }

    @Test
    public void obbDownloadPausesContinuesAndEndsWithTheBytesOfItsUrl() throws Exception {
        launch();
        // 262144 bytes from a fixed seed, the same on every run.
        final byte[] content = new byte[256 * 1024];
        new Random(7).nextBytes(content);
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/" + OBB, new HttpHandler() {
            // Counts requests, so only the first response is held back.
            private int requests;

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean first = ++requests == 1;
                // The full length is announced even though the body arrives in two halves.
                exchange.sendResponseHeaders(200, content.length);
                OutputStream out = exchange.getResponseBody();
                try {
                    // Half the body is sent at once; the first response then waits up to 10
                    // seconds for release, so the download is part done when it is paused.
                    out.write(content, 0, content.length / 2);
                    out.flush();
                    if (first) {
                        // On timeout await returns false, and the second half is sent anyway.
                        release.await(10, TimeUnit.SECONDS);
                    }
                    out.write(content, content.length / 2, content.length - content.length / 2);
                    out.close();
                } catch (InterruptedException e) {
                    // An interrupt is rethrown as IOException, the only checked exception handle
                    // may throw.
                    throw new IOException(e);
                }
            }
        });
        files.start();
        File obb = downloaded(OBB);
        // A file left over from an earlier run is deleted so the length checks start from nothing.
        obb.delete();
        try {
            // fileMd5 is the lowercase hex digest produced by md5 below.
            JSONObject cdn = new JSONObject().put("useCdn", true)
                    .put("url", "http://localhost:" + files.getAddress().getPort() + "/" + OBB)
                    .put("fileSize", content.length).put("fileMd5", md5(content)).put("fileName", OBB);
            SDKManager sdk = SDKManager.GetInstance();
            sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_SET_USE_CDN, cdn.toString());

            sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_START_DOWNLOAD_OBB, "");
            // Waits for a callback whose state or data is "Downloading".
            awaitObbState("Downloading");
            sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAUSE_DOWNLOAD_OBB, "");
            // The pause is requested before the first response is released, so the download stops
            // with part of the file written.
            release.countDown();
            // State "7" must arrive after the pause, and the file must still be shorter than the
            // content.
            awaitObbState("7");
            assertTrue(obb.length() < content.length);

            sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_CONTINUE_DOWNLOAD_OBB, "");
            // After continuing, state "5" must arrive and the file must hold exactly the served
            // bytes.
            awaitObbState("5");
            assertArrayEquals(content, Files.readAllBytes(obb.toPath()));
            // The progress details are a JSON string inside the data field of the first
            // "Downloading" callback.
            JSONObject progress = new JSONObject(obbMessages("Downloading").get(0).getString("data"));
            // overallTotal must equal 262144, the announced size.
            assertEquals(content.length, progress.getLong("overallTotal"));
            assertTrue(progress.getLong("overallProgress") > 0);
            assertTrue(progress.has("timeRemaining") && progress.has("currentSpeed"));
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            files.stop(0);
        }
    }

    @Test
    public void obbRecordsNothingWithAMissingFieldAndPassesOnItsSettings() {
        launch();
        SDKManager sdk = SDKManager.GetInstance();

        // The url field is missing from this JSON.
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_SET_USE_CDN,
                "{\"useCdn\":true,\"fileSize\":1,\"fileMd5\":\"\",\"fileName\":\"patch.obb\"}");
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_START_DOWNLOAD_OBB, "");
        // Without a url, state "5" still arrives, but no file is written.
        awaitObbState("5");
        assertFalse(downloaded("patch.obb").exists());

        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_ENABLE_DOWNLOAD_WITHOUT_WIFI, "");
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_ENABLE_NOTIFY_DOWNLOAD_STATE,
                "{\"newState\":4,\"stateInfo\":\"downloading\"}");
        // The settings are checked only through the lines that the download service and the client
        // log.
        assertTrue(logged("UnityDownloaderService", "download flags 1"));
        assertTrue(logged("DownloaderClient", "state 4: downloading"));
    }

    @Test
    public void midasPayNeedsALoginRecordThenAnswersEachPurchaseOnPayCallback() throws Exception {
        launch();
        SDKManager sdk = SDKManager.GetInstance();
        // The game-pay request used three times below.
        String game = "{\"zoneId\":\"1\",\"price\":60}";

        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_INIT, "{}");
        // Without a login record, pay init only logs a failure.
        assertTrue(logged("SDKManager", "initMidas fail: user not login"));
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_GAME, game);
        // A pay without login is answered by UNeedLogin with an empty argument, along with a
        // toast.
        awaitUnity("UNeedLogin: ");
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());

        LoginRet qq = new LoginRet();
        qq.flag = 0;
        qq.platform = WeGame.QQPLATID;
        qq.open_id = "qq-open-1";
        // The pay token is stored under key 2 of the record's tokens.
        qq.tokens.put(2, "qq-pay-token");
        WGPlatform.setLoginRecord(qq);
        // Pay init is repeated now that a QQ login record exists, with logging turned on.
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_INIT, "{\"logEnabled\":true}");
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_GAME, game);
        JSONObject unpaid = new JSONObject(awaitUnity("PayCallback: ").get(0));
        assertEquals("buyGame", unpaid.getString("name"));
        // The first payment after init comes back cancelled, named buyGame.
        assertEquals(APMidasPayAPI.PAYRESULT_CANCEL, unpaid.getInt("resultCode"));

        // Makes the next payment succeed, as the asserts below expect.
        APMidasPayAPI.payNext();
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_GAME, game);
        JSONObject paid = new JSONObject(awaitUnity("PayCallback: ").get(1));
        assertEquals(APMidasPayAPI.PAYRESULT_SUCC, paid.getInt("resultCode"));
        // realSaveNum equals the price 60 sent in the request.
        assertEquals(60, paid.getInt("realSaveNum"));

        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_GOODS,
                "{\"bill_no\":\"b1\",\"zoneId\":\"1\",\"goodsTokenUrl\":\"token-url\"}");
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_SUBSCRIBE, "{\"buyNum\":1,\"serviceCode\":\"VIP\","
                + "\"serviceName\":\"vip\",\"productId\":\"p1\",\"remark\":\"r\",\"zoneId\":\"1\"}");
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_MONTH,
                "{\"serviceCode\":\"UNKNOWN\",\"serviceType\":1,\"remark\":\"r\",\"zoneId\":\"1\"}");
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_MONTH,
                "{\"serviceCode\":\"LTMCLUB\",\"serviceType\":1,\"remark\":\"r\",\"zoneId\":\"1\"}");
        // Waits for at least five PayCallbacks: two for the game pays, then goods, subscribe and
        // one month pay. The UNKNOWN serviceCode is checked only through its log.
        await(count("PayCallback: ", 5));
        List<String> answers = unityMessagesOf("PayCallback: ");
        assertEquals("buyGoods", new JSONObject(answers.get(2)).getString("name"));
        assertEquals("buySubscribe", new JSONObject(answers.get(3)).getString("name"));
        assertEquals("buyMonth", new JSONObject(answers.get(4)).getString("name"));
        assertTrue(logged("SDKManager", "buyMonth illegal serviceCode"));
    }

    @Test
    public void rewardInfoAnswersOnItsCallbackWithTheNameOfTheRequest() throws Exception {
        launch();
        SDKManager sdk = SDKManager.GetInstance();
        // The reward request names the pay-game event and must be echoed back.
        String reward = "{\"name\":\"" + SDKEventDefine.SDK_EVENT_PAY_GAME + "\",\"zoneId\":\"1\"}";

        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_REWARD_INFO, reward);
        // Without a login record, the answer has flag Failure but still carries the request's
        // name.
        JSONObject failure = new JSONObject(awaitUnity("GetRewardInfoCallback: ").get(0));
        assertEquals("Failure", failure.getString("flag"));
        assertEquals(SDKEventDefine.SDK_EVENT_PAY_GAME, failure.getString("name"));

        LoginRet wechat = new LoginRet();
        wechat.flag = 0;
        wechat.platform = WeGame.WXPLATID;
        wechat.open_id = "wx-open-1";
        WGPlatform.setLoginRecord(wechat);
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_PAY_INIT, "{}");
        // A reward request with the name "other" gets no answer, as the final size check shows.
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_REWARD_INFO, "{\"name\":\"other\",\"zoneId\":\"1\"}");
        sdk.CallNativeVoidFunc(SDKEventDefine.SDK_EVENT_REWARD_INFO, reward);
        await(count("GetRewardInfoCallback: ", 2));
        JSONObject info = new JSONObject(unityMessagesOf("GetRewardInfoCallback: ").get(1));
        assertEquals("Success", info.getString("flag"));
        assertEquals(SDKEventDefine.SDK_EVENT_PAY_GAME, info.getString("name"));
        // Exactly two answers in all: the failure and the success.
        assertEquals(2, unityMessagesOf("GetRewardInfoCallback: ").size());
    }

    @Test
    public void pushPayloadReachesTheGameAsOneJsonObject() throws Exception {
        // setupService creates the service and runs its onCreate.
        CalreviaFirebaseMessagingService service = Robolectric.setupService(CalreviaFirebaseMessagingService.class);

        // The message carries both data entries and a notification; the game receives the data
        // entries as one JSON object.
        service.onMessageReceived(new RemoteMessage.Builder("sender-1").addData("type", "gift").addData("id", "7")
                .setNotification("Gift", "A gift arrived").build());
        // A new token is only logged under the SDKManager tag.
        service.onNewToken("push-token-1");

        JSONObject payload = new JSONObject(unityMessagesOf("OnPushNotificationData: ").get(0));
        assertEquals("gift", payload.getString("type"));
        assertEquals("7", payload.getString("id"));
        assertTrue(logged("SDKManager", "Refreshed token: push-token-1"));
    }

    private static List<String> unityMessagesOf(String prefix) {
        List<String> messages = new ArrayList<String>();
        for (String message : unityMessages()) {
            if (message.startsWith(prefix)) {
                // The prefix is removed, so only the JSON argument remains.
                messages.add(message.substring(prefix.length()));
            }
        }
        return messages;
    }

    private static Callable<Boolean> count(final String prefix, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least count messages with that prefix, counted across the whole log.
                return unityMessagesOf(prefix).size() >= count;
            }
        };
    }

    private static List<String> awaitUnity(String prefix) {
        await(count(prefix, 1));
        // Returns every matching message so far, not just the newest, so callers pick one by
        // index.
        return unityMessagesOf(prefix);
    }

    private static List<JSONObject> obbMessages(String state) throws Exception {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (String message : unityMessagesOf("ObbDownloaderCallBack: ")) {
            JSONObject json = new JSONObject(message);
            // state is always read, and data only when state does not match; a missing key throws,
            // which makes await fail.
            if (state.equals(json.getString("state")) || state.equals(json.getString("data"))) {
                messages.add(json);
            }
        }
        return messages;
    }

    private static void awaitObbState(final String state) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !obbMessages(state).isEmpty();
            }
        });
    }

    /** Where the downloader puts a file: the OBB folder, or the files folder where there is none. */
    private File downloaded(String name) {
        return new File(activity.getObbDir() != null ? activity.getObbDir() : activity.getFilesDir(), name);
    }

    /**
     * Produces the same lowercase hex as StringUtils.getMD5, but over raw bytes.
     */
    private static String md5(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
