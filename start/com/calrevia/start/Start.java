/*
 * Runs the SDK as a plain Java program: main runs the one JUnit test here through JUnitCore,
 * prints each failure's trace and exits 0 only if it passed. The test builds MainActivity under
 * Robolectric, initialises CalreviaProxy with two Google product ids and asks SDKManager for the
 * HTTP DNS of localhost. It then serves a guest login from a CalreviaServer on the port named in
 * the manifest's Calrevia.Domain, and prints the result and the log lines of the tags in
 * SHOWN_TAGS.
 */
package com.calrevia.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrevia.rosdk.MainActivity;
import com.calrevia.rosdk.SDKManager;
import com.calrevia.rosdk.define.SDKEventDefine;
import com.calrevia.sdk.CalreviaProxy;
import com.calrevia.sdkbase.CalreviaConf;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.server.CalreviaServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the program as Android would, with Robolectric as the host: launches MainActivity, then
 * makes a game's first calls and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final List<String> SHOWN_TAGS = Arrays.asList("PluginUtils", "GCloudAppLifecycle",
            "CalreviaProxyStubImpl", "FirebaseSDK", "GoogleIAP", "OneStoreIAP", "AccountManager", "Unity");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started: " + activity.getClass().getName());

        CalreviaProxy.getInstance().init(activity, "{\"googleSkuList\":\"calrevia.gem.60,calrevia.gem.300\"}");
        idle(200);

        String dns = SDKManager.GetInstance().CallNativeReturnFunc(SDKEventDefine.SDK_EVENT_GET_HTTPDNS,
                "{\"type\":\"1700\",\"domain\":\"localhost\"}");
        System.out.println("SDKManager HTTP DNS for localhost: " + dns);

        // guest login against the stand-in server that the manifest's Calrevia.Domain names
        URL domain = new URL(CalreviaConf.getInstance().getMetaInfo("Calrevia.Domain"));
        // URL.getPort gives -1 when the domain names no port, so Calrevia.Domain must carry one
        // for the server to bind.
        CalreviaServer server = new CalreviaServer(domain.getPort());
        server.start();
        // A one-element array lets the anonymous listener hand its result back out of the
        // callback.
        final String[] login = new String[1];
        CalreviaProxy.getInstance().registerLoginCallback(new CalreviaListener.LoginListener() {
            @Override
            public void onComplete(CalreviaListener.ResultDefine result, String msg) {
                login[0] = result + " " + msg;
            }
        });
        CalreviaProxy.getInstance().login();
        // Waits at most 200 rounds of 50 ms, about ten seconds plus idling; if no answer comes,
        // null is printed.
        for (int i = 0; i < 200 && login[0] == null; i++) {
            idle(50);
        }
        server.stop();
        System.out.println("guest login: " + login[0]);

        System.out.println("log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (SHOWN_TAGS.contains(item.tag)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * The sleep gives background threads time to finish, and then the queued main-looper tasks,
     * such as callbacks those threads posted, are run.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
