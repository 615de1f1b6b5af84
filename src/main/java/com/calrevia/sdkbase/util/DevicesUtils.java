/*
 * Gathers device and install facts as strings. It keeps a random install id in
 * SharedPreferencesUtils, reads network and carrier state from system services, and reports build
 * fields, locale, screen sizes and the Android id. Several getters turn a null service or value
 * into "" or "none". The advertising id is different: it is fetched on a worker thread and stored
 * in CalreviaConf later, so code that reads it right after getGoogleADID may still see the earlier
 * value.
 */
package com.calrevia.sdkbase.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calrevia.sdkbase.CalreviaConf;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with login and shown to the user-centre page.
 */
public class DevicesUtils {

    /**
     * Preferences file and key that hold the install id.
     */
    private static final String TABLE_NAME = "deviceInfo";
    private static final String UUID_KEY = "uuid";

    /**
     * Made once per install and kept in preferences, so it stays the same until the app is
     * removed.
     */
    public static String getUUID(Context context) {
        // A missing key reads as "", and that is what marks the first call after install.
        String uuid = SharedPreferencesUtils.readString(context, TABLE_NAME, UUID_KEY);
        if ("".equals(uuid)) {
            // randomUUID gives a random 36-character id with hyphens.
            uuid = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so a second call in the same
            // process reads this id back instead of making another.
            SharedPreferencesUtils.writeString(context, TABLE_NAME, UUID_KEY, uuid);
        }
        return uuid;
    }

    /**
     * "wifi", "mobile", "other" or "none".
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is treated as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected still counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet, give "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // A missing telephony service or a null name gives "".
        return name == null ? "" : name;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        // The API level as a decimal string, for example "28".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The size apps may draw in, as "WxH".
     */
    public static String getRatio(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager(context).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The whole screen, system bars included, as "WxH".
     */
    public static String getRealRatio(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so this can be larger than getRatio on the same
        // device.
        windowManager(context).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id from Settings becomes "".
        return id == null ? "" : id;
    }

    public static String getLanguage() {
        // The language code only, for example "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The advertising id is fetched off the main thread, as Google's client requires, and handed
     * to CalreviaConf. Without Google Play services it stays "".
     */
    public static void getGoogleADID(final Activity activity) {
        // The application context is used so the thread does not keep the activity alive.
        final Context context = activity.getApplicationContext();
        // Each call starts a new thread, and the thread is never joined.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This call blocks and can throw, for example when Play services are missing.
                    // Any exception is logged, and CalreviaConf keeps its earlier value.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A null id also leaves CalreviaConf unchanged.
                    if (info.getId() != null) {
                        CalreviaConf.getInstance().setGoogleADID(info.getId());
                    }
                } catch (Exception e) {
                    JoyLogger.e(DevicesUtils.class, "getGoogleADID()", e);
                }
            }
        }).start();
    }
}
