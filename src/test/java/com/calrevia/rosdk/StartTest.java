package com.calrevia.rosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.calrevia.SdkTestSupport;
import com.calrevia.sdk.CalreviaProxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends SdkTestSupport {

    @Test
    public void launchLoadsThePluginsAndAsksOnlyForPermissionsNotYetGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        launch();

        assertTrue(currentActivity() == activity);
        assertTrue(logged("PluginUtils", "GemPlugin"));
        assertTrue(logged("GCloudAppLifecycle", "onResume"));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void initLoadsFirebaseAndThePaymentOfThePayChannel() {
        launchAndInit("{\"googleSkuList\":\"" + SKUS + "\"}");

        assertTrue(logged("FirebaseSDK", "init"));
        assertTrue(logged("GoogleIAP", "init with data：" + SKUS));
        assertTrue(CalreviaProxy.getInstance().getLang().length() > 0);
    }
}
