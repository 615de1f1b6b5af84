/*
 * Before each test it resets the program's singletons in place, clears static fields of the
 * libraries used, and starts a CalreviaServer. After each test it stops that server. Tests launch
 * MainActivity through an ActivityController, may then call CalreviaProxy.init, and wait by
 * pumping the main looper until a condition holds. Results come from two sources: listeners made
 * here add strings to results, and messages meant for Unity are read back from log entries tagged
 * "Unity".
 */
package com.calrevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.calrevia.rosdk.MainActivity;
import com.calrevia.rosdk.SDKManager;
import com.calrevia.sdk.CalreviaProxy;
import com.calrevia.sdkbase.CalreviaConf;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.server.CalreviaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the tests: a new process state for each test (Robolectric keeps the program's static
 * singletons between tests), the stand-in server on the manifest's Calrevia.Domain, and the game's
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    /**
     * Two comma-separated product ids, sent as googleSkuList in the init JSON and expected back in
     * GoogleIAP's init log.
     */
    protected static final String SKUS = "calrevia.gem.60,calrevia.gem.300";

    /**
     * Started fresh in freshProcess and stopped in stopServer.
     */
    protected CalreviaServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** What a listener of the SDK was handed, in order. */
    protected final List<String> results = new ArrayList<String>();

    @Before
    public void freshProcess() throws Exception {
        // The reset runs before the server starts, so no state left by the previous test reaches
        // this one.
        restartProcess();
        // These are library classes on the test classpath; setStatic sets each of these fields to
        // null.
        setStatic("com.android.billingclient.api.BillingClient", "owned", null);
        setStatic("com.google.android.gms.auth.api.signin.GoogleSignIn", "lastSignedIn", null);
        setStatic("com.google.android.vending.expansion.downloader.impl.DownloadsDB", "db", null);
        setStatic("com.tencent.msdk.api.WGPlatform", "record", null);
        // The port is fixed, so each test's server must be stopped in stopServer before the next
        // test can start another.
        server = new CalreviaServer(18321);
        server.start();
    }

    /** The program's state as a new process has it; what it stored stays. */
    protected static void restartProcess() throws Exception {
        // renew copies a new object's instance fields into the existing singleton, so references
        // other code already holds see the reset values. Stored preferences and files are not
        // touched.
        renew("com.calrevia.sdk.CalreviaProxy");
        renew("com.calrevia.sdkbase.CalreviaConf");
        renew("com.calrevia.sdk.AccountManager");
        renew("com.calrevia.sdk.googlebilling.GoogleIAP");
        renew("com.calrevia.sdk.onestore.OneStoreIAP");
        renew("com.calrevia.rosdk.SDKManager");
        // metaBundle is a Bundle, so setStatic clears the existing one in place and ignores the
        // new Bundle passed here.
        setStatic("com.calrevia.sdkbase.CalreviaConf", "metaBundle", new Bundle());
        // These are static fields, which renew does not copy, so they are reset one by one.
        setStatic("com.calrevia.sdk.googlebilling.GoogleIAP", "mIsConnect", false);
        setStatic("com.calrevia.sdk.onestore.OneStoreIAP", "mIsConnect", false);
        setStatic("com.calrevia.sdk.onestore.OneStoreIAP", "mPurchaseClient", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the game's activity as Android launches its launcher activity. */
    protected MainActivity launch() {
        // setup runs create, start, postCreate, resume and visible, so every SDK's LoadLibrary and
        // OnCreate through OnResume have run when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // GCloud's permission request is the first thing the game's activity starts
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Launches the game and makes its first call, CalreviaProxy.init. */
    protected MainActivity launchAndInit(String initJson) {
        launch();
        CalreviaProxy.getInstance().init(activity, initJson);
        // Runs the work that init posted to the main looper.
        idle();
        return activity;
    }

    protected void guestLogin() {
        // The toast count is taken before login, so any later toast, not an earlier one, ends the
        // wait.
        final int toasts = ShadowToast.shownToastCount();
        CalreviaProxy.getInstance().registerLoginCallback(null);
        CalreviaProxy.getInstance().login();
        // the welcome toast is the login's last step
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once at least one toast has been shown since the snapshot.
                return ShadowToast.shownToastCount() > toasts;
            }
        });
    }

    protected CalreviaListener.LoginListener loginListener() {
        return new CalreviaListener.LoginListener() {
            @Override
            public void onComplete(CalreviaListener.ResultDefine result, String msg) {
                record(result, msg);
            }
        };
    }

    protected CalreviaListener.PurchaseListener purchaseListener() {
        return new CalreviaListener.PurchaseListener() {
            @Override
            public void onComplete(CalreviaListener.ResultDefine result, String msg) {
                record(result, msg);
            }
        };
    }

    /**
     * Each entry is the result's string form, a space, then the message: result X with message m
     * gives "X m".
     */
    protected void record(Object result, String msg) {
        // The lock guards the list because both record and the wait condition in awaitResults use
        // it.
        synchronized (results) {
            results.add(result + " " + msg);
        }
    }

    /** Runs the main looper until the listeners have been handed count results. */
    protected List<String> awaitResults(final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (results) {
                    return results.size() >= count;
                }
            }
        });
        return results;
    }

    /** Runs the main looper, as Android would, until the condition holds. */
    protected static void await(Callable<Boolean> condition) {
        // Each wait gets 15 seconds from its start.
        long deadline = System.currentTimeMillis() + 15000;
        try {
            // The condition is checked before any sleep, so a condition that already holds returns
            // after a single idle.
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    // Every captured log line is printed before failing, so the timeout shows what
                    // the program did.
                    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                        System.out.println(item.tag + ": " + item.msg);
                    }
                    fail("timed out");
                }
                // The sleep lets worker threads progress, and idle then runs what they posted to
                // the main looper.
                Thread.sleep(10);
                idle();
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception, so it passes through
            // unchanged; exceptions thrown by the condition are wrapped.
            throw new AssertionError(e);
        }
        // A final idle runs work posted after the condition became true.
        idle();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages that reached Unity's UnitySendMessage, as "method: message". */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Keeps the text after the first dot, so a message "Obj.PayCallback: {}" becomes
            // "PayCallback: {}". With no dot, indexOf gives -1 and the whole message is kept.
            messages.add(item.msg.substring(item.msg.indexOf('.') + 1));
        }
        return messages;
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring anywhere in any message with that tag counts as a match.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static Activity currentActivity() {
        return SDKManager.GetInstance().CurrentActivity;
    }

    protected static String token() {
        return CalreviaConf.getInstance().getToken();
    }

    /**
     * The class needs a no-argument constructor, which may be private. Its singleton is the static
     * field whose type is exactly the class; if several fields match, the last one found is used.
     */
    private static void renew(String className) throws Exception {
        Class<?> cls = Class.forName(className);
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        Object current = null;
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                field.setAccessible(true);
                current = field.get(null);
            }
        }
        // Final instance fields are overwritten too, which reflection allows after setAccessible.
        // For SDKManager this swaps in the new instance's freshly built SDK list.
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(current, field.get(fresh));
            }
        }
    }

    private static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        if (field.getType() == Bundle.class) {
            ((Bundle) field.get(null)).clear();
        } else if (field.getType() == List.class) {
            ((List<?>) field.get(null)).clear();
        } else {
            // For any field that is not a Bundle or a List, the given value is stored as is, null
            // included.
            field.set(null, value);
        }
    }
}
