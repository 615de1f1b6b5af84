/*
 * Checks what launching MainActivity and calling CalreviaProxy.init do, by reading logs and the
 * permission request recorded on the activity.
 */
package com.calrevia.rosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.calrevia.SdkTestSupport;
import com.calrevia.sdk.CalreviaProxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class StartTest extends SdkTestSupport {

    @Test
    public void launchLoadsThePluginsAndAsksOnlyForPermissionsNotYetGranted() throws Exception {
        // READ_PHONE_STATE is granted in advance, so it must not appear in the request checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        launch();

        // MainActivity.onCreate must have stored this exact activity in SDKManager.
        assertTrue(currentActivity() == activity);
        assertTrue(logged("PluginUtils", "GemPlugin"));
        assertTrue(logged("GCloudAppLifecycle", "onResume"));
        // Holds the latest requestPermissions call made by the activity.
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The array must match in content and in order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO}, requested);
        // a device refuses, without asking, a permission that the manifest does not declare
        List<String> declared = Arrays.asList(activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Every requested permission must also be declared in the package's manifest.
        for (String permission : requested) {
            assertTrue(permission, declared.contains(permission));
        }
    }

    @Test
    public void initLoadsFirebaseAndThePaymentOfThePayChannel() {
        // Only googleSkuList is set in the init JSON.
        launchAndInit("{\"googleSkuList\":\"" + SKUS + "\"}");

        assertTrue(logged("FirebaseSDK", "init"));
        // GoogleIAP logs the SKU string exactly as it was passed in.
        assertTrue(logged("GoogleIAP", "init with data：" + SKUS));
        // After init, CalreviaProxy reports a non-empty language code.
        assertTrue(CalreviaProxy.getInstance().getLang().length() > 0);
    }
}
